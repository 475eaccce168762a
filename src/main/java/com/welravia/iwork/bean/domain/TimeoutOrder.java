/*
 * Plain data holder for one order record with eight string fields, set and read through matching
 * getters and setters with no checking or conversion.
 */
package com.welravia.iwork.bean.domain;

public class TimeoutOrder {
	/**
	 * Every field stays null until its setter is called.
	 */
	private String city;
	private String orderNum;
	private String orderState;
	private String serialNum;
	private String jobNum;
	/**
	 * reqTime, finishTime and longTime are kept as raw strings, so any time formatting or
	 * arithmetic belongs to the caller.
	 */
	private String reqTime;
	private String finishTime;
	private String longTime;
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	public String getJobNum() {
		return jobNum;
	}
	public void setJobNum(String jobNum) {
		this.jobNum = jobNum;
	}
	public String getReqTime() {
		return reqTime;
	}
	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}
	public String getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
	public String getLongTime() {
		return longTime;
	}
	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}
	
	
}

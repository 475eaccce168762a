/*
 * Plain holder for one flow step's ten string attributes, read and written through getters and
 * setters, with deepCopy producing a separate instance that carries the same values.
 */
package com.welravia.iwork.bean.domain;

public class FlowInfo {
	/**
	 * All fields stay null until set, and nothing here checks or parses them, so values such as
	 * time and flowIndex remain raw strings.
	 */
	private String name;
	private String content;;
	private String time;
	private String assess;
	private String tchId;
	private String action;
	private String flowMod;
	private String formPath;
	private String notice;
	private String flowIndex;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getAssess() {
		return assess;
	}
	public void setAssess(String assess) {
		this.assess = assess;
	}
	public String getTchId() {
		return tchId;
	}
	public void setTchId(String tchId) {
		this.tchId = tchId;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getFlowMod() {
		return flowMod;
	}
	public void setFlowMod(String flowMod) {
		this.flowMod = flowMod;
	}
	public String getFormPath() {
		return formPath;
	}
	public void setFormPath(String formPath) {
		this.formPath = formPath;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getFlowIndex() {
		return flowIndex;
	}
	public void setFlowIndex(String flowIndex) {
		this.flowIndex = flowIndex;
	}
	
	/**
	 * 复制对象
	 * @return
	 */
	public FlowInfo deepCopy(){
		// Every field is an immutable String, so copying the references one field at a time gives
		// a copy that shares no mutable state with this one; a field added to the class must also
		// be added to this list or the copy will leave it null.
		FlowInfo nFlowInfo = new FlowInfo();
		nFlowInfo.setAction(this.getAction());
		nFlowInfo.setAssess(this.getAssess());
		nFlowInfo.setContent(this.getContent());
		nFlowInfo.setFlowMod(this.getFlowMod());
		nFlowInfo.setFormPath(this.getFormPath());
		nFlowInfo.setName(this.getName());
		nFlowInfo.setNotice(this.getNotice());
		nFlowInfo.setTchId(this.getTchId());
		nFlowInfo.setTime(this.getTime());
		nFlowInfo.setFlowIndex(this.getFlowIndex());
		return nFlowInfo;
	}
}

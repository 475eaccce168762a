/*
 * Plain data holder for one alarm entry: host name, integer usage value, colour string, alarmId,
 * neId, kpiId and a show flag. Each field has a getter and setter with no checks, and starts at
 * its Java default (null, 0 or false) until set.
 */
package com.welravia.iwork.activity.dataset;

public class AlarmDataSet{
	
	private String hostName;
	private int useageVal;
	private String color;
	private long alarmId;
	private long neId;
	private long kpiId;
	private boolean isShow;

	/**
	 * The flag field is read and written through isShow and setShow.
	 */
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getHostName() {
		return hostName;
	}
	
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
	public int getUseageVal() {
		return useageVal;
	}
	
	public void setUseageVal(int useageVal) {
		this.useageVal = useageVal;
	}
	
	public String getColor() {
		return color;
	}
	
	public void setColor(String color) {
		this.color = color;
	}

	public long getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(long alarmId) {
		this.alarmId = alarmId;
	}

	public long getNeId() {
		return neId;
	}

	public void setNeId(long neId) {
		this.neId = neId;
	}

	public long getKpiId() {
		return kpiId;
	}

	public void setKpiId(long kpiId) {
		this.kpiId = kpiId;
	}

}

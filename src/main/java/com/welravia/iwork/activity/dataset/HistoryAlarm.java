/*
 * Holds one entry of an alarm's history: its creation time, kept as text, and the alarm list id as
 * a long.
 */
package com.welravia.iwork.activity.dataset;

/**
 * One row of an alarm's history (CREATE_TIME, NE_ALARM_LIST_ID).
 */
public class HistoryAlarm {

	private String createTime;
	private long alarmId;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(long alarmId) {
		this.alarmId = alarmId;
	}
}

/*
 * Pairs a notification count, zero until set, with a title in a plain getter and setter holder.
 */
package com.welravia.iwork.bean.domain;

/**
 * @Description:通知消息
 */
public class NotificationMessageInfo {
	private int count;
	private String title;

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}

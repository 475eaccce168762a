/*
 * Holds one system notice: its id, its title, its date kept as the string it was given, and a read
 * flag.
 */
package com.welravia.iwork.bean.domain;

/**
 * @Description:系统通知
 */
public class SysNotice {
	private int noticeId;
	private String noticeTitle;
	private String noticeDate;
	private boolean read;

	public int getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}
	public String getNoticeTitle() {
		return noticeTitle;
	}
	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}
	public String getNoticeDate() {
		return noticeDate;
	}
	public void setNoticeDate(String noticeDate) {
		this.noticeDate = noticeDate;
	}
	/** IS_READ: "0BT" 为已读 */
	public void setRead(String read) {
		// Only the exact string "0BT" marks the notice read; null or any other value leaves it
		// unread. The literal-first equals keeps a null argument from throwing.
		this.read = "0BT".equals(read);
	}
	public boolean isRead() {
		return read;
	}
}

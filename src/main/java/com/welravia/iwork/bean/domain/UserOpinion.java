/*
 * Holds one opinion as a numeric id paired with its text, exposed through plain getters and
 * setters.
 */
package com.welravia.iwork.bean.domain;

/**
 * @Description:领导批示
 */
public class UserOpinion {
	private int opinionId;
	private String userOpinion;
	public int getOpinionId() {
		return opinionId;
	}
	public void setOpinionId(int opinionId) {
		this.opinionId = opinionId;
	}
	public String getUserOpinion() {
		return userOpinion;
	}
	public void setUserOpinion(String userOpinion) {
		this.userOpinion = userOpinion;
	}
	
	
}

/*
 * Keeps the logged-in employee in one eagerly created instance that every caller reaches through
 * getInstance, so a value set anywhere is seen everywhere. The private constructor means no other
 * instance can exist. setStaff fills the id, name, phone and department from the login reply's row
 * node, while the user name, password and session id are set separately through their own setters.
 */
package com.welravia.iwork.bean.domain;

import org.dom4j.Node;

import com.welravia.iwork.bean.common.CommonUtil;

/**
 * @Description:当前登录员工信息(单例)
 */
public class StaffInfo {
	private static final StaffInfo instance = new StaffInfo();
	private long staffId;
	private String staffName;
	private String userName;
	private String userPwd;
	private String phoneNum;
	private String depName;
	private String jSessionId;

	private StaffInfo() {
	}

	public static StaffInfo getInstance() {
		return instance;
	}

	/**
	 * 从登录返回的 /root/rowSet 节点取员工信息
	 */
	public void setStaff(Node rowSet) {
		// A null node returns before any field is touched, so values from an earlier call stay.
		if (rowSet == null) {
			return;
		}
		// 0 is passed to getNodeLongVal as the fallback argument for the staff id.
		staffId = CommonUtil.getNodeLongVal(rowSet, "STAFF_ID", 0);
		staffName = CommonUtil.getNodeText(rowSet, "STAFF_NAME");
		phoneNum = CommonUtil.getNodeText(rowSet, "CELLPHONE");
		depName = CommonUtil.getNodeText(rowSet, "DEP_NAME");
	}

	public long getStaffId() {
		return staffId;
	}
	public String getStaffName() {
		return staffName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getDepName() {
		return depName;
	}
	public void setDepName(String depName) {
		this.depName = depName;
	}
	public String getjSessionId() {
		return jSessionId;
	}
	public void setjSessionId(String jSessionId) {
		this.jSessionId = jSessionId;
	}
}

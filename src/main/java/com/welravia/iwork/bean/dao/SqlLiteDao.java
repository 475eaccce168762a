/*
 * Reads the terminal settings and a host's IP addresses from SQLite tables, returning each cursor
 * converted to XML.
 */
package com.welravia.iwork.bean.dao;

import android.database.Cursor;

import com.welravia.iwork.bean.common.ExcuteResult;

/**
 * SQL Lite 公用Dao
 */
public class SqlLiteDao extends TemplateDao {

	/**
	 * Column aliases SYS_VAR and SYS_VAR_VALUE name the fields in the XML.
	 */
	public final static String GET_TERMINAL_CFG="SELECT T.VAR_NAME SYS_VAR,T.VAR_VALUE SYS_VAR_VALUE FROM C_TERMINAL_CFG T";
    public final static String GET_HOST_IP_BY_ID="SELECT T.HOST_IP,T.DEBUG_HOST_IP FROM C_HOST_MANAGE T WHERE T.HOST_ID = ?";

	public String getTerminalCfg(){
		String rsXml = null;
		Cursor cur = null;
		try {
			dbUtil.open();
            // No filter, so every row of C_TERMINAL_CFG is returned.
            cur = dbUtil.query(GET_TERMINAL_CFG);
			rsXml = ExcuteResult.toXml(cur);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				dbUtil.colse(cur);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return rsXml;
	}

    /**
     * 获取主机IP
     */
	public String getHostIP(String hostId){
		String rsXml = null;
		Cursor cur = null;
		try {
			dbUtil.open();
            String[] args = new String[1];
            args[0] = hostId;
			// Gives HOST_IP and DEBUG_HOST_IP for hostId; errors are printed and leave null.
			cur = dbUtil.query(GET_HOST_IP_BY_ID,args);
			rsXml = ExcuteResult.toXml(cur);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				dbUtil.colse(cur);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return rsXml;
	}


}

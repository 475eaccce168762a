/*
 * Wraps SqlLiteDao: the terminal config is passed straight through, and getHostIP parses the DAO's
 * XML row to pick the debug or release host address.
 */
package com.welravia.iwork.bean.services;

import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.dao.SqlLiteDao;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

/**
 * 服务类
 * 
 */
public class SqlLiteService {

	private SqlLiteDao sqlLiteDao = new SqlLiteDao();

	public String getTerminalCfg() {
		return sqlLiteDao.getTerminalCfg();
	}
	
	public String  getHostIP(String hostId,String model){
		String hostIp = null;
		try{
		    String rsXml=  sqlLiteDao.getHostIP(hostId);
	        Document	doc = DocumentHelper.parseText(rsXml);
	        // Any model other than debug or release, or a parse failure, returns null.
	        if("debug".equals(model)){
	        	hostIp =CommonUtil.getNodeText(doc,"/root/rowSet/DEBUG_HOST_IP");
	        }else if("release".equals(model)){
	        	hostIp = CommonUtil.getNodeText(doc,"/root/rowSet/HOST_IP");
	        }
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return hostIp;
	}
	
}

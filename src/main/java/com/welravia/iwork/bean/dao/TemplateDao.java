/*
 * Parent of the DAOs; each instance creates its own DBUtil.
 */
package com.welravia.iwork.bean.dao;

import com.welravia.iwork.bean.common.DBUtil;

/**
 * Dao公共父类,用于获取连接
 */
public class TemplateDao {

	protected DBUtil dbUtil = new DBUtil();

}

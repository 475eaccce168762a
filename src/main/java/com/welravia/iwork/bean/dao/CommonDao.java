/*
 * Looks up rows of C_TEMP_VAR_CFG matching a variable name, key and value together, and returns
 * them as XML.
 */
package com.welravia.iwork.bean.dao;

import android.database.Cursor;

import com.welravia.iwork.bean.common.ExcuteResult;

/**
 * 常用查询dao
 */
public class CommonDao extends TemplateDao {
    /**
     * The three placeholders are bound in order: name, key, value.
     */
    public final static String SELECT_TEMP_VAR="select C.VAR_NAME,C.VAR_VALUE,C.VAR_KEY,C.REMARK  from C_TEMP_VAR_CFG C where c.var_name = ? and c.VAR_KEY=?and c.var_value=? ";

    /**
     * 获取系统临时变量信息
     * @param varName 系统变量名
     * @param varKey  系统变量key
     * @param varValue 系统变量值
     * @return 系统变量信息
     */
    public String getSysTempVar(String varName, String varKey, String varValue) {
        String rsXml = null;
        Cursor cur = null;
        try {
            dbUtil.open();
            String[] args = new String[3];
            args[0] = varName;
            args[1] = varKey;
            args[2] = varValue;
            // An exception is printed and leaves null; the cursor is closed in finally either way.
            cur = dbUtil.query(SELECT_TEMP_VAR, args);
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

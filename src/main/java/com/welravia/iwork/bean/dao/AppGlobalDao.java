/*
 * Reads the icon, start theme, APK name and remark for one host from C_APP_GLOBAL_CFG, falling
 * back to the HOST_ID '999' row for each value. The result is the cursor turned into XML by
 * ExcuteResult.toXml.
 */
package com.welravia.iwork.bean.dao;

import android.database.Cursor;

import com.welravia.iwork.bean.common.ExcuteResult;

/**
 * 与app相关的dao,主要获取 icon,主题,apk名字
 */
public class AppGlobalDao extends TemplateDao {
    /**
     * The '999' row is the left side of the join, so rows come back only if it exists. Each CASE
     * takes the host's value unless it is null, e.g. a null host APK_NAME yields the default
     * APK_NAME.
     */
    private final static String SQL_SELECT_APP_GLOBAL_BYID = "SELECT " +
            " CASE WHEN  B.APK_ICO IS NULL THEN A.APK_ICO ELSE B.APK_ICO END APK_ICO," +
            " CASE WHEN  B.SYS_START_THEME IS NULL THEN A.SYS_START_THEME ELSE B.SYS_START_THEME END SYS_START_THEME," +
            " CASE WHEN  B.APK_NAME IS NULL THEN A.APK_NAME ELSE B.APK_NAME END APK_NAME," +
            " CASE WHEN  B.REMARK IS NULL THEN A.REMARK ELSE B.REMARK END REMARK" +
            " FROM  (SELECT HOST_ID, APK_ICO, SYS_START_THEME, APK_NAME, REMARK FROM C_APP_GLOBAL_CFG WHERE HOST_ID = '999') A" +
            " LEFT JOIN (SELECT HOST_ID, APK_ICO, SYS_START_THEME, APK_NAME, REMARK " +
            " FROM  C_APP_GLOBAL_CFG WHERE HOST_ID = ?) B ";


    public String getAppGlobalByID(String hostId) {
        String rsXml = null;
        Cursor cur = null;
        try {
            dbUtil.open();
            String[] args = new String[1];
            args[0] = hostId;
            // hostId fills the one placeholder; on an exception the result stays null, and finally
            // closes the cursor either way.
            cur = dbUtil.query(SQL_SELECT_APP_GLOBAL_BYID, args);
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

/*
 * Performs a login round trip. It wraps the user name and URL-encoded password in request XML and
 * posts it to the agent-wrapped URL. On a reply whose /root/isLogin is 1, it stores the returned
 * session id both in the StaffInfo singleton and in GlobalValue under J_SESSION_ID. The Context
 * given to the constructor is used only to reach GlobalValue.
 */
package com.welravia.iwork.bean.services;

import android.content.Context;
import android.util.Log;

import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.GlobalValue;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.domain.StaffInfo;

import java.net.URLEncoder;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

/**
 * @Description:登录工具类
 */
public class LoginUtils {

    private Context context;
    
    public LoginUtils(Context context){
        this.context=context;
    }
    /**
     * 生成用户信息XML串
     * 
     * @param userName
     * @param userPwd
     * @return
     */
    public String createUserInfoXml(String userName, String userPwd) {
        StringBuffer sb = new StringBuffer();
        sb.append("<UserInfor>");
        sb.append("<UserName>").append(userName).append("</UserName>");
        sb.append("<UserPassword>").append(userPwd).append("</UserPassword>");
        // The Device element is always sent with empty Type and Token children, and the assembled
        // body then goes through CommonUtil.buildReqXml.
        sb.append("<Device><Type/><Token/></Device>");
        sb.append("</UserInfor>");

        String loginXml = CommonUtil.buildReqXml(sb.toString());
        return loginXml;
    }
    
    /**
     * 登录校验
     * 
     * @param httpUrl
     * @param userName
     * @param userPwd
     * @return
     */
    public boolean checkLogin(String httpUrl,String userName, String userPwd) {
        // Any failure, whether in encoding, the network, parsing or a missing isLogin node, lands
        // in the catch and leaves the result false.
        boolean isLogin = false;
        String jessionId;
        String rsXml;
        try {
            // 采用Http(Post),密码经URL编码
            String encodedPwd = URLEncoder.encode(userPwd,"UTF-8");
            String agentUrl =CommonUtil.buildClientAgent(httpUrl);
            String userXml = createUserInfoXml(userName,encodedPwd);
            rsXml = HttpClientUtil.sendHttpRequest(agentUrl, userXml);
            if (rsXml != null && rsXml.length() > 0) {
                Document rsDoc = DocumentHelper.parseText(rsXml);
                // Only the exact text 1 counts as logged in; any other value returns false without
                // touching the stored session id.
                if (rsDoc.selectSingleNode("/root/isLogin").getText().equals("1")) {
                    isLogin = true;
                    jessionId = CommonUtil.getNodeText(rsDoc, "/root/jsessionid");
                    // /保存全局变量
                    StaffInfo.getInstance().setjSessionId(jessionId);
                    GlobalValue.getInstance(context).putStringValue("J_SESSION_ID", jessionId);
                } 
            } 
        } catch (Exception e) {
            Log.i("UserService.checkLogin", "登录服务器失败，无法连接服务器");
        }
        return isLogin;
    }
}

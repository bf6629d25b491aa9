/*
 * Builds a POST to user/changeTelephone.json that moves a user to a new mobile number, backed by
 * the old number and password. The constructor passes user id, old mobile, password and new mobile
 * to the Request in that order. getRequestBody sends them under mobile, password, user_id and
 * newMobile, and getAlias links changeTelephone_result to a Response that holds only code and msg.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过旧密码换绑手机号!!! 注意：该接口是平台管理员专用！
 */
public class TelephoneChange extends HttpParam
{

    public TelephoneChange(String user_id, String mobile, String password, String newMobile)
    {
        super("user/changeTelephone.json", new Request(user_id, mobile, password, newMobile), new Response(), "POST");
    }

    public static class Response extends HttpParam.Response
    {
        private int code;
        private String msg;

        public int getCode()
        {
            return code;
        }

        @Override
        public void setCode(int code)
        {
            this.code = code;
        }

        public String getMsg()
        {
            return msg;
        }

        @Override
        public void setMsg(String msg)
        {
            this.msg = msg;
        }

    }

    public static class Request extends HttpParam.Request
    {
        /**
         * Fields are declared in a different order from the constructor parameters, which start
         * with user_id; callers must follow the parameter order, not this one.
         */
        private String mobile;
        private String password;
        private String user_id;
        private String newMobile;

        /**
         * <pre>
         * 个人信息修改(无论是否新注册都需要登录)
         * URL: user/changeTelephone.json
         * </pre>
         *
         * @param user_id 用户id
         * @param mobile 用户旧手机
         * @param password 明文加密密码
         * @param newMobile 新手机号码
         */
        public Request(String user_id, String mobile, String password, String newMobile)
        {
            // Every one of the four values is required; a single null leaves all fields null.
            if (mobile == null || password == null || user_id == null || newMobile == null) return;
            this.mobile = mobile;
            this.password = password;        //加密密码
            this.user_id = user_id;     //用户id
            this.newMobile = newMobile;    //新的手机号码
        }

        @Override
        public Map<String, String> getRequestBody()
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", mobile);
            map.put("password", password);
            map.put("user_id", user_id);
            map.put("newMobile", newMobile);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("changeTelephone_result", TelephoneChange.Response.class);
        }
    }
}

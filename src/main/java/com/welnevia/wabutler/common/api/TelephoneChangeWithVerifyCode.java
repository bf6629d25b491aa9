/*
 * Builds a POST to user/changeTelephoneWithVerifyCode.json that changes a user's mobile number,
 * adding an SMS code check to the password. transaction_id identifies the code that was sent, and
 * code is the value entered. The constructor forwards its six strings, in the same order, to the
 * Request. getRequestBody sends them under their field names, and getAlias links
 * changeTelephoneWithVerifyCode_result to a Response carrying code and msg.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机的时候，旧手机号通过短信验证码 接口地址：user/changeTelephoneWithVerifyCode.json REQUEST METHOD:
 * POST
 */
public class TelephoneChangeWithVerifyCode extends HttpParam
{
    public TelephoneChangeWithVerifyCode(String user_id, String mobile, String password, String newMobile, String transaction_id, String code)
    {
        super("user/changeTelephoneWithVerifyCode.json", new Request(user_id, mobile, password, newMobile, transaction_id, code), new Response(), "POST");
    }

    public static class Response extends HttpParam.Response
    {
        /**
         * This int code is the reply's status and is separate from the Request's String code, the
         * verification value sent out.
         */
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
        private String mobile;
        private String password;
        private String user_id;
        private String newMobile;

        private String transaction_id;
        private String code;

        /**
         * 个人信息修改(无论是否新注册都需要登录)
         *
         * @param mobile 旧手机号码
         * @param password 加密密码
         * @param user_id 用户id
         * @param newMobile 新手机号
         * @param transaction_id 验证码唯一标识
         * @param code 验证码
         */
        public Request(String user_id, String mobile, String password, String newMobile, String transaction_id, String code)
        {

            // All six values are required; a single null, for example a missing transaction_id,
            // returns early and leaves every field null, so the body becomes six null entries.
            if (mobile == null || password == null || user_id == null || newMobile == null || transaction_id == null || code == null)
                return;
            this.mobile = mobile;
            this.password = password;
            this.user_id = user_id;
            this.newMobile = newMobile;
            this.transaction_id = transaction_id;
            this.code = code;
        }

        @Override
        public Map<String, String> getRequestBody()
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", mobile);
            map.put("password", password);
            map.put("user_id", user_id);
            map.put("newMobile", newMobile);
            map.put("transaction_id", transaction_id);
            map.put("code", code);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("changeTelephoneWithVerifyCode_result", TelephoneChangeWithVerifyCode.Response.class);
        }
    }
}

/*
 * Builds the request that replaces the password of the person with a given mobile number and holds
 * the answer. The mobile, the new password and the token are stored once at construction. They are
 * copied into a fresh map on every getRequestBody call, and the answer carries only code and msg.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a new password for the person with this mobile number ("ht/resetPassword.json"). token is
 * CheckVerify's value.
 */
public class ResetPassword extends HttpParam {

    public ResetPassword(String mobile, String password, String token) {
        super("ht/resetPassword.json", new Request(mobile, password, token), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String mobile;
        private String password;
        private String token;

        /**
         * No argument is checked; a null value is kept and later put as a key with a null value.
         */
        public Request(String mobile, String password, String token) {
            this.mobile = mobile;
            this.password = password;
            this.token = token;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", mobile);
            map.put("password", password);
            map.put("token", token);
            return map;
        }

        /**
         * ht_resetPassword_result pairs with this class's Response, not Regist's, though the two
         * have the same fields.
         */
        @Override
        public Alias getAlias() {
            return new Alias("ht_resetPassword_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        @Override
        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}

/*
 * Posts a password change for one person to "ht/changePassword.json", with the old password sent
 * beside the new one. The reply carries only a code and a message, so no user object or token
 * comes back.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes a person's password when the old one matches ("ht/changePassword.json").
 */
public class ChangePassword extends HttpParam {

    /**
     * oldPassword comes before newPassword. Both are Strings, so swapping them compiles and sends
     * the new password as the old one.
     */
    public ChangePassword(String userId, String oldPassword, String newPassword) {
        super("ht/changePassword.json", new Request(userId, oldPassword, newPassword), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String userId;
        private String oldPassword;
        private String newPassword;

        public Request(String userId, String oldPassword, String newPassword) {
            this.userId = userId;
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            // The key is userId, not the accountId that the shop-account calls use, so this call
            // is aimed at the person and not at one shop account.
            map.put("userId", userId);
            map.put("oldPassword", oldPassword);
            map.put("newPassword", newPassword);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_changePassword_result", Response.class);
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

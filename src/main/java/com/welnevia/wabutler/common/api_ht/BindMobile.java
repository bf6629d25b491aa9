/*
 * Posts a mobile binding to "ht/bindMobile.json" and returns the person as an HtUser in obj. The
 * calls must run in order: the number is checked with CheckVerify first, and its value is passed
 * here as the token.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr_ht.HtUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a mobile number to a shop account that has none ("ht/bindMobile.json"): the account's
 * number and password prove the account, token (CheckVerify's value) proves the mobile. obj is the
 * person the account now belongs to.
 */
public class BindMobile extends HttpParam {

    public BindMobile(String mobile, String password, String token, String accountId) {
        // The arguments run mobile, password, token, accountId. All four are Strings, so a swapped
        // pair still compiles.
        super("ht/bindMobile.json", new Request(mobile, password, token, accountId), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String mobile;
        private String password;
        private String token;
        private String accountId;

        public Request(String mobile, String password, String token, String accountId) {
            this.mobile = mobile;
            this.password = password;
            this.token = token;
            this.accountId = accountId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", mobile);
            // The password goes into the same string map as the other fields, and this class makes
            // no change to it.
            map.put("password", password);
            map.put("token", token);
            map.put("accountId", accountId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_bindMobile_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * obj has a getter only, and nothing in this class assigns it, so it stays null unless it
         * is set from outside.
         */
        private HtUser obj;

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

        public HtUser getObj() {
            return obj;
        }
    }
}

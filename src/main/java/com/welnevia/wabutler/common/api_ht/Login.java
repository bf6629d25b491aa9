/*
 * Builds the request for one login attempt and holds the server's answer. The constructor turns
 * its four arguments into a Request and hands it to HttpParam, along with the path, an empty
 * Response and "POST". Request turns its fields into the form body and names the result type.
 * Response receives code and msg through the overridden setters. Request has no setters, so a new
 * Login is built for each attempt.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr_ht.HtUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in with a mobile number (an owner, 11 digits) or a shop account number (staff, 6 digits)
 * through "ht/login.json". obj is the person; it is null for a shop account that has no mobile bound
 * yet, which the caller then binds. type "1" is the app; deviceId is the push device the server
 * sends this person's notices to.
 */
public class Login extends HttpParam {

    public Login(String loginId, String password, String type, String deviceId) {
        super("ht/login.json", new Request(loginId, password, type, deviceId), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String loginId;
        private String password;
        private String type;
        private String deviceId;

        public Request(String loginId, String password, String type, String deviceId) {
            this.loginId = loginId;
            this.password = password;
            this.type = type;
            this.deviceId = deviceId;
        }

        /**
         * Makes a fresh map on every call, and all four keys are always put. A HashMap accepts
         * null values, so a null argument still leaves its key in the map.
         */
        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("loginId", loginId);
            map.put("password", password);
            map.put("type", type);
            map.put("deviceId", deviceId);
            return map;
        }

        /**
         * A new Alias is built on each call; it pairs the name ht_login_result with this file's
         * own Response class.
         */
        @Override
        public Alias getAlias() {
            return new Alias("ht_login_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * obj has only a getter, and nothing in this class assigns it.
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

/*
 * Builds the request that logs a person out of one device and holds the server's answer. The
 * constructor hands the path, a Request with the user id and device id, an empty Response and
 * "POST" to HttpParam. Response carries only code and msg, both set through the overridden
 * setters.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the person out of this device through "ht/logout.json", so notices stop coming to it.
 */
public class Logout extends HttpParam {

    public Logout(String userId, String deviceId) {
        super("ht/logout.json", new Request(userId, deviceId), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String userId;
        private String deviceId;

        public Request(String userId, String deviceId) {
            this.userId = userId;
            this.deviceId = deviceId;
        }

        /**
         * Both keys are always present. A null userId or deviceId still puts its key, since
         * HashMap accepts null values.
         */
        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            map.put("deviceId", deviceId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_logout_result", Response.class);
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

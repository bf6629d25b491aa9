/*
 * Request description for pay/alipayParam.json: orderId, type and version go out as three body
 * entries, and the answer is read as Alipayparam.Response under the alias alipayParam_result.
 * Response keeps code and msg through the overridden setters, plus a nested Result whose param
 * string holds the signed order.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the signed Alipay order string for a mall order; result.param is handed to the pay task.
 */
public class Alipayparam extends HttpParam {
    public Alipayparam(String orderId, String type, String version) {
        super("pay/alipayParam.json", new Request(orderId, type, version), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String orderId;
        private String type;
        private String version;

        public Request(String orderId, String type, String version) {
            this.orderId = orderId;
            this.type = type;
            this.version = version;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("orderId", orderId);
            map.put("type", type);
            // All three values are strings, so the version is sent as text exactly as the caller
            // passed it.
            map.put("version", version);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("alipayParam_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Starts null; this class has no setter for it.
         */
        private Result result;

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

        public Result getResult() {
            return result;
        }
    }

    /**
     * The signed order string.
     */
    public static class Result {
        /**
         * Starts null, and no method here sets it.
         */
        private String param;

        public String getParam() {
            return param;
        }
    }
}

/*
 * Sends a scanned code with the shop id and reads the matching member into a ShopUser. Unlike most
 * calls here, the wrapper key carries an um_ prefix, and it must stay as written for setResponse
 * to unwrap the reply.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the shop's member behind a scanned member code; obj is the member.
 */
public class MultipleUserCheck extends HttpParam {
    /**
     * code comes first and shopId second. Both are Strings, so swapping them compiles unnoticed.
     */
    public MultipleUserCheck(String code, String shopId) {
        super("um/multipleUserCheck.json", new Request(code, shopId), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String code;
        private String shopId;

        public Request(String code, String shopId) {
            this.code = code;
            this.shopId = shopId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("code", code);
            map.put("shopId", shopId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("um_multipleUserCheck_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null when the reply lacks obj or on the code -1 fallback, so test getCode() before
         * reading the member.
         */
        private ShopUser obj;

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

        public ShopUser getObj() {
            return obj;
        }
    }
}

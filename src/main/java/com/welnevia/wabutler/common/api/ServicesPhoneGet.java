/*
 * Builds the request for the customer service phone lookup. The constructor hands the endpoint
 * path, an empty request and a blank response to HttpParam, and the phone number comes back in
 * Response.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the customer service phone number.
 */
public class ServicesPhoneGet extends HttpParam {
    public ServicesPhoneGet() {
        super("common/getServicesPhone.json", new Request(), new Response());
    }

    public static class Request extends HttpParam.Request {
        public Request() {
        }

        /**
         * Returns a new empty map on each call, because the lookup takes no parameters.
         */
        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            return map;
        }

        @Override
        public Alias getAlias() {
            // Pairs the result name with Response.class each time it is called.
            return new Alias("getServicesPhone_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Read only through getPhone. Unlike code and msg, it has no setter in this class.
         */
        private String phone;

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

        public String getPhone() {
            return phone;
        }
    }
}

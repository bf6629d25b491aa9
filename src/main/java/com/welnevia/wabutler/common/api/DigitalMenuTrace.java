/*
 * Sends one scanned code and reads back a url. The wrapper key menuTrace_result differs from the
 * path name trace, and it must stay as written for setResponse to unwrap the reply.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a scanned digital-menu code (the t= value of a public code) to the page url to open.
 */
public class DigitalMenuTrace extends HttpParam {
    public DigitalMenuTrace(String code) {
        super("menu/trace.json", new Request(code), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String code;

        public Request(String code) {
            this.code = code;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("code", code);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("menuTrace_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        /**
         * This int is the reply status, unrelated to the String code sent in the request.
         */
        private int code;
        private String msg;
        /**
         * Gson fills this from the url key. It stays null on the code -1 fallback, so test
         * getCode() before opening it.
         */
        private String url;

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

        public String getUrl() {
            return url;
        }
    }
}

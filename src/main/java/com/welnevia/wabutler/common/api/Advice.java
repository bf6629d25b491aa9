/*
 * Request description for the feedback call. The constructor pairs the relative path
 * common/advice.json with a Request holding the four fields and an empty Response for the result.
 * getRequestBody sends the fields under their own names. getAlias names the result advice_result
 * and maps it to Response, whose code and msg are filled through the setters.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's feedback, with the contact they left.
 */
public class Advice extends HttpParam {
    public Advice(String content, String type, String source, String contact) {
        super("common/advice.json", new Request(content, type, source, contact), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String content;
        private String type;
        private String source;
        private String contact;

        public Request(String content, String type, String source, String contact) {
            this.content = content;
            this.type = type;
            this.source = source;
            this.contact = contact;
        }

        @Override
        public Map<String, String> getRequestBody() {
            // A null field goes into the map as a null value; it is not left out.
            Map<String, String> map = new HashMap<>();
            map.put("content", content);
            map.put("type", type);
            map.put("source", source);
            map.put("contact", contact);
            return map;
        }

        @Override
        public Alias getAlias() {
            // A new Alias is built on every call; it ties the name advice_result to
            // Response.class.
            return new Alias("advice_result", Response.class);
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

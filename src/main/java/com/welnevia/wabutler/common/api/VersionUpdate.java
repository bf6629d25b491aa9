/*
 * Asks for the latest app version. The constructor sends an empty request, and the reply carries
 * the version details in Response.obj with code and msg.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.VersionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the latest app version; obj describes it.
 */
public class VersionUpdate extends HttpParam {
    public VersionUpdate() {
        super("common/versionUpdate.json", new Request(), new Response());
    }

    public static class Request extends HttpParam.Request {
        public Request() {
        }

        @Override
        public Map<String, String> getRequestBody() {
            // Always empty, because the check takes no parameters. A new map is made on each call.
            Map<String, String> map = new HashMap<>();
            return map;
        }

        @Override
        public Alias getAlias() {
            // Pairs the result name with Response.class on every call.
            return new Alias("versionUpdate_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null until filled, with no setter or default here. Callers must check it before reading
         * version details.
         */
        private VersionInfo obj;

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

        public VersionInfo getObj() {
            return obj;
        }
    }
}

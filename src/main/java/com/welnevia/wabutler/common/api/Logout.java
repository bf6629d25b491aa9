/*
 * Sends the account id to the logout endpoint and reads back only a code and message.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs an account out of the server.
 */
public class Logout extends HttpParam {
    public Logout(String user_id) {
        super("user/logout.json", new Request(user_id), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String user_id;

        public Request(String user_id) {
            this.user_id = user_id;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // The only form key, user_id, is a literal. A null id is stored as a null value.
            map.put("user_id", user_id);
            return map;
        }

        @Override
        public Alias getAlias() {
            // logout_result names the wrapper object that setResponse unwraps. Without it, the
            // reply's top level is parsed.
            return new Alias("logout_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        /**
         * 0 on success, -1 when setResponse could not parse the reply.
         */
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

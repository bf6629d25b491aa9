/*
 * Sends one message id to set that message's status and reads back only a code and message.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks a message as read.
 */
public class MessageStatusUpdate extends HttpParam {
    public MessageStatusUpdate(String msgId) {
        super("shop/messageStatusUpdate.json", new Request(msgId), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String msgId;

        public Request(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // msgId is passed as given, and a null id goes in as a null map value.
            map.put("msgId", msgId);
            return map;
        }

        @Override
        public Alias getAlias() {
            // The wrapper key differs from MenuMessageHandle's, so each call unwraps only its own
            // result object.
            return new Alias("messageStatusUpdate_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        /**
         * Filled from the reply's msg key, or set to the fixed failure text when parsing fails.
         */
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

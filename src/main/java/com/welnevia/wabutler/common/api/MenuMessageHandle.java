/*
 * Sends a message id to take the message up and reads back a nested MenuMessage. Gson maps the
 * reply's obj object onto that class's three fields, so their names must match the reply keys.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes up a digital-menu message; obj names the order and table it belongs to.
 */
public class MenuMessageHandle extends HttpParam {
    public MenuMessageHandle(String msgId) {
        // Uses the same shop/ path prefix as the status update, but this call returns order
        // details, not just a code.
        super("shop/messageHandle.json", new Request(msgId), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String msgId;

        public Request(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("msgId", msgId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("messageHandle_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null when the reply has no obj key or on the code -1 fallback, so check getCode() first.
         */
        private MenuMessage obj;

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

        public MenuMessage getObj() {
            return obj;
        }
    }

    /**
     * The order a menu message is about.
     */
    public static class MenuMessage {
        /**
         * These fields are Strings with no setters. Only Gson fills them, and a missing key leaves
         * a field null.
         */
        private String orderNo;
        private String tableId;
        private String orderId;

        public String getOrderNo() {
            return orderNo;
        }

        public String getTableId() {
            return tableId;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}

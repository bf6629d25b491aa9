/*
 * Builds the request that asks for a shop's pending print log id and holds the answer. The only
 * input is shopId, which becomes the single key of the body. The answer's code and msg are set
 * through the overridden setters, while value is read through getValue.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * The id of a shop's print log waiting to be printed ("ht/printLogId.json"); value is the id.
 */
public class PrintLogId extends HttpParam {

    public PrintLogId(String shopId) {
        super("ht/printLogId.json", new Request(shopId), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;

        public Request(String shopId) {
            this.shopId = shopId;
        }

        /**
         * Only shopId is sent; a null shopId still puts the key with a null value.
         */
        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("shopId", shopId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_printLogId_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * value has no setter here, so nothing in this class assigns it.
         */
        private String value;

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

        public String getValue() {
            return value;
        }
    }
}

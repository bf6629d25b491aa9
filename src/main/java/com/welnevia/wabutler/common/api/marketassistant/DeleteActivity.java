/*
 * Deletes one share activity by posting the shop, the marketing program and the activity id to
 * "mk/deleteActivity.json". The reply carries only a code and a message. The constructor builds
 * the Request itself, so a caller passes just the three ids.
 */
package com.welnevia.wabutler.common.api.marketassistant;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes a share activity of a marketing program.
 */
public class DeleteActivity extends HttpParam {
    public DeleteActivity(String shopId, String marketingId, String id) {
        super("mk/deleteActivity.json", new Request(shopId, marketingId, id), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String marketingId;
        private String id;

        public Request(String shopId, String marketingId, String id) {
            this.shopId = shopId;
            this.marketingId = marketingId;
            this.id = id;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            map.put("marketingId", marketingId);
            // id chooses the activity within marketingId. All three ids are sent as plain strings
            // with no check here, so a null argument reaches the map as a null value.
            map.put("id", id);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("deleteActivity_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        /**
         * Both fields stay 0 and null until the setters run, because nothing else in this class
         * assigns them.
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

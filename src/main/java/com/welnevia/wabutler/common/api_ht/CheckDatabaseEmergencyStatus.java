/*
 * Posts a shop id to "ht/checkDatabaseEmergencyStatus.json" and gets its answer from the reply
 * code alone. Response has no data field, so the code is the whole result.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether a shop's data is under emergency upkeep ("ht/checkDatabaseEmergencyStatus.json"):
 * code 0 when it is not, code 1 when it is (the app then shows the emergency page).
 */
public class CheckDatabaseEmergencyStatus extends HttpParam {

    public CheckDatabaseEmergencyStatus(String shopId) {
        super("ht/checkDatabaseEmergencyStatus.json", new Request(shopId), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;

        public Request(String shopId) {
            this.shopId = shopId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("shopId", shopId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_checkDatabaseEmergencyStatus_result", Response.class);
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
            // getCode returns what this stores, and the caller branches on that value. For
            // example, 1 leads to the emergency page and 0 does not.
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

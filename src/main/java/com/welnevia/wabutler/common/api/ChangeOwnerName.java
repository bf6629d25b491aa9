/*
 * Sends a shop id and a new keeper name and gets back only a code and message. setResponse swaps
 * the empty Response given here for the parsed one, so callers must read getResponse() after the
 * call rather than keep this instance.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the shop keeper's name.
 */
public class ChangeOwnerName extends HttpParam {
    public ChangeOwnerName(String shopId, String shopkeeperName) {
        super("shop/changeOwnerName.json", new Request(shopId, shopkeeperName), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String shopkeeperName;

        public Request(String shopId, String shopkeeperName) {
            this.shopId = shopId;
            this.shopkeeperName = shopkeeperName;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            map.put("shopkeeperName", shopkeeperName);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("changeOwnerName_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        /**
         * Gson fills code and msg by field name. A reply object without code leaves it at 0, which
         * callers read as success.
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

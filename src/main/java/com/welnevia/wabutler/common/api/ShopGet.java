/*
 * Fetches one shop. The shopId from the constructor becomes the body's only key, and the shop
 * comes back in Response.obj alongside code and msg.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.Shop;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one shop's full profile; obj is the Shop.
 */
public class ShopGet extends HttpParam {
    public ShopGet(String shopId) {
        super("shop/get.json", new Request(shopId), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String shopId;

        public Request(String shopId) {
            this.shopId = shopId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // The key is shopId in camel case. A null shopId is stored as a null value, since
            // HashMap allows it.
            map.put("shopId", shopId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("shop_get_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Left null when not filled, as Response has no setter or default for it.
         */
        private Shop obj;

        /**
         * Returns 0 if setCode was never called, which is the default of an int field.
         */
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

        public Shop getObj() {
            return obj;
        }
    }
}

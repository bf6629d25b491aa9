/*
 * Lists a shop's top-up events. The shopId from the constructor is the one body key, and the
 * events come back as a list in Response.data.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists a shop's top-up events (the counterpart of UmShopEventUpdate).
 */
public class UmShopEventListGet extends HttpParam {
    public UmShopEventListGet(String shopId) {
        super("um/shopEventListGet.json", new Request(shopId), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String shopId;

        public Request(String shopId) {
            this.shopId = shopId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // A new map on each call. A null shopId is kept as a null value, not dropped.
            map.put("shopId", shopId);
            return map;
        }

        @Override
        public Alias getAlias() {
            // The um_ prefix makes this result name differ from other shop result names such as
            // shop_get_result.
            return new Alias("um_shopEventListGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null until filled. There is no setter or default here.
         */
        private List<ShopEvent> data;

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

        public List<ShopEvent> getData() {
            return data;
        }
    }
}

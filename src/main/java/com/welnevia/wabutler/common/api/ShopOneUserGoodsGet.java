/*
 * Lists the goods one member holds at one shop. shopId, userId and loadType pass from the
 * constructor into three body keys, and the member's goods come back as a list in Response.data.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopUserGoods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the goods one member holds at a shop.
 */
public class ShopOneUserGoodsGet extends HttpParam {
    public ShopOneUserGoodsGet(String shopId, String userId, String loadType) {
        super("um/shopOneUserGoodsGet.json", new Request(shopId, userId, loadType), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String userId;
        /**
         * A free string sent as given. This class sets no allowed values and no default for it.
         */
        private String loadType;

        public Request(String shopId, String userId, String loadType) {
            this.shopId = shopId;
            this.userId = userId;
            this.loadType = loadType;
        }

        @Override
        public Map<String, String> getRequestBody() {
            // A new map on each call. Null arguments are kept as null values instead of being
            // dropped, so all three keys are always present.
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            map.put("userId", userId);
            map.put("loadType", loadType);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("shopOneUserGoodsGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null until filled, with no setter here. Callers must treat a missing list separately
         * from an empty one.
         */
        private List<ShopUserGoods> data;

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

        public List<ShopUserGoods> getData() {
            return data;
        }
    }
}

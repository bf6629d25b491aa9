/*
 * Deletes one shop goods item. The id from the constructor is sent as the single body key, and the
 * reply holds only code and msg.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes one of a shop's goods (coupon, ticket or adoption goods) by id.
 */
public class ShopGoodsDelete extends HttpParam {
    public ShopGoodsDelete(String id) {
        super("um/deleteShopGoods.json", new Request(id), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String id;

        public Request(String id) {
            this.id = id;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // A new map per call holds this one key. A null id is kept as a null value.
            map.put("id", id);
            return map;
        }

        @Override
        public Alias getAlias() {
            // The result name is shopGoodsDelete_result, distinct from the card delete one, so
            // each delete pairs its own name with its own Response class.
            return new Alias("shopGoodsDelete_result", Response.class);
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

/*
 * Fetches one goods a member holds in a shop and reads it into ShopUserGoods. All four Strings go
 * into the form body, and type picks which of id and scCode identifies the goods.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopUserGoods;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one goods a member holds: by its id (type "1", a scanned card) or by the coupon's
 * write-off code scCode (type "0").
 */
public class OneShopUserGoodsGet extends HttpParam {
    /**
     * Both id and scCode are always put in the body whatever type is, and a null one goes in as a
     * null value.
     */
    public OneShopUserGoodsGet(String shopId, String id, String scCode, String type) {
        super("um/oneShopUserGoodsGet.json", new Request(shopId, id, scCode, type), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String id;
        private String scCode;
        private String type;

        public Request(String shopId, String id, String scCode, String type) {
            this.shopId = shopId;
            this.id = id;
            this.scCode = scCode;
            this.type = type;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            map.put("id", id);
            map.put("scCode", scCode);
            map.put("type", type);
            return map;
        }

        @Override
        public Alias getAlias() {
            // Carries the um_ prefix, as in the member check. This literal must match the reply's
            // wrapper key, or the top level is parsed instead.
            return new Alias("um_oneShopUserGoodsGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null when the reply lacks obj or on the code -1 fallback.
         */
        private ShopUserGoods obj;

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

        public ShopUserGoods getObj() {
            return obj;
        }
    }
}

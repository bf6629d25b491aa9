/*
 * Lists a shop's adoption goods for one tab. shopId and pageType travel from the constructor into
 * Request and out as two body keys, and the goods come back as a list in Response.data.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopGoods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists a shop's adoption goods for one tab of the adoption screen (pageType).
 */
public class ShopGoodsGetForRaise extends HttpParam {
    public ShopGoodsGetForRaise(String shopId, String pageType) {
        super("um/shopGoodsGetForRaise.json", new Request(shopId, pageType), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        /**
         * A string rather than a number or enum, so any tab value is passed on as given without a
         * check here.
         */
        private String pageType;

        public Request(String shopId, String pageType) {
            this.shopId = shopId;
            this.pageType = pageType;
        }

        @Override
        public Map<String, String> getRequestBody() {
            // HashMap gives no key order, so whatever encodes the body may see these two keys in
            // either order.
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            map.put("pageType", pageType);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("shopGoodsGetForRaise_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null until filled. There is no setter or default here.
         */
        private List<ShopGoods> data;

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

        public List<ShopGoods> getData() {
            return data;
        }
    }
}

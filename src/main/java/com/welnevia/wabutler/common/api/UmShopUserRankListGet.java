/*
 * Lists a shop's member ranks. shopId passes from the constructor into the single body key, and
 * the ranks return as a list in Response.data alongside code and msg.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopUserRank;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists a shop's member ranks (the counterpart of UmShopUserRankUpdate).
 */
public class UmShopUserRankListGet extends HttpParam {
    public UmShopUserRankListGet(String shopId) {
        super("um/shopUserRankListGet.json", new Request(shopId), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String shopId;

        public Request(String shopId) {
            this.shopId = shopId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // Built new on each call. A null shopId goes in as a null value.
            map.put("shopId", shopId);
            return map;
        }

        @Override
        public Alias getAlias() {
            // This result name is distinct from UmShopEventListGet's, though both requests send
            // only shopId.
            return new Alias("um_shopUserRankListGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null until filled. There is no setter or default in this class.
         */
        private List<ShopUserRank> data;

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

        public List<ShopUserRank> getData() {
            return data;
        }
    }
}

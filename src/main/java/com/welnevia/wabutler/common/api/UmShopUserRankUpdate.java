/*
 * Builds a POST call to "um/shopUserRankUpdate.json" from one ShopUserRank. Request checks the
 * rank and, when it is accepted, copies six of its values into the body, while Response holds only
 * code and msg. The constructor creates both and hands them with the path and "POST" to HttpParam.
 * getAlias pairs "um_shopUserRankUpdate_result" with Response.class.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopUserRank;

import java.util.HashMap;
import java.util.Map;

/**
 * Update a shop user rank
 */
public class UmShopUserRankUpdate extends HttpParam {
    public UmShopUserRankUpdate(ShopUserRank shopUserRank) {
        super(
                "um/shopUserRankUpdate.json",
                new UmShopUserRankUpdate.Request(shopUserRank),
                new UmShopUserRankUpdate.Response(),
                "POST"
        );
    }

    public static class Request extends HttpParam.Request {
        private ShopUserRank sur;

        /**
         * Keeps the rank only when it and its shopId, rankId, name, discount and status are all
         * non-null. Otherwise sur stays null and the request sends an empty body. levelup is not
         * checked and may be null.
         */
        public Request(ShopUserRank shopUserRank) {
            if (shopUserRank == null
                    || shopUserRank.getShopId() == null
                    || shopUserRank.getRankId() == null
                    || shopUserRank.getName() == null
                    || shopUserRank.getDiscount() == null
                    || shopUserRank.getStatus() == null) {
                return;
            }
            sur = shopUserRank;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> requestBody = new HashMap<>();
            // A rejected rank leaves sur null. This early return then yields an empty map and
            // never reaches the getters below.
            if (null == sur) {
                return requestBody;
            }
            // The body calls sur's getters each time this method runs rather than copying the
            // values at construction.
            requestBody.put("shopId", sur.getShopId());
            requestBody.put("rankId", sur.getRankId());
            requestBody.put("name", sur.getName());
            requestBody.put("discount", sur.getDiscount());
            // levelup is put even when it is null, because the constructor never checks it. The
            // key is then present with a null value.
            requestBody.put("levelup", sur.getLevelup());
            requestBody.put("status", sur.getStatus());
            return requestBody;
        }

        @Override
        public Alias getAlias() {
            return new Alias("um_shopUserRankUpdate_result", Response.class);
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

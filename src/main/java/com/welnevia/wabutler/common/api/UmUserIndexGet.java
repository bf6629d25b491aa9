/*
 * Looks up one shop member. shopId, userId and tel go from either constructor into three body
 * keys. The reply brings the member in obj and a string in value. The two-argument constructor
 * fills tel with an empty string, so it serves lookups by userId.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up one member of a shop by user id or, when the id is empty, by phone number. obj is the
 * member; value tells whether a consume needs the member's pay password.
 */
public class UmUserIndexGet extends HttpParam {
    public UmUserIndexGet(String shopId, String userId, String tel) {
        super("um/userIndexGet.json", new Request(shopId, userId, tel), new Response());
    }

    public UmUserIndexGet(String shopId, String userId) {
        // Sends an empty tel rather than null, so the tel key is present with an empty value.
        this(shopId, userId, "");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String userId;
        private String tel;

        public Request(String shopId, String userId, String tel) {
            this.shopId = shopId;
            this.userId = userId;
            this.tel = tel;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            // A lookup by phone uses the three-argument constructor, with an empty userId and the
            // number in tel.
            map.put("userId", userId);
            map.put("tel", tel);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("um_userIndexGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private ShopUser obj;
        /**
         * A plain string, not a boolean. It is returned as received, with no parsing in this
         * class.
         */
        private String value;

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

        public ShopUser getObj() {
            return obj;
        }

        public String getValue() {
            return value;
        }
    }
}

/*
 * Fetches a shop's member-card settings. The shopId from the constructor is the only body key, and
 * the single settings object returns in Response.obj.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopUserSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a shop's member-card settings (the counterpart of UmShopUserSettingUpdate).
 */
public class UmShopUserSettingGet extends HttpParam {
    public UmShopUserSettingGet(String shopId) {
        super("um/shopUserSettingGet.json", new Request(shopId), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String shopId;

        public Request(String shopId) {
            this.shopId = shopId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // HashMap keeps a null shopId as a null value. The map is new on each call.
            map.put("shopId", shopId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("um_shopUserSettingGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * A single object rather than a list, unlike the rank and event lookups that take the same
         * shopId. It stays null until filled.
         */
        private ShopUserSetting obj;

        /**
         * Reads 0 if setCode never ran.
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

        public ShopUserSetting getObj() {
            return obj;
        }
    }
}

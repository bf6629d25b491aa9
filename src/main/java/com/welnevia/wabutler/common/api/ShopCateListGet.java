/*
 * Lists shop categories under a parent. parentId flows from the constructor into Request and out
 * as the one body key, and the categories come back as a list in Response.data.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopCate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the shop categories under parentId ("0" gives the first-level ones).
 */
public class ShopCateListGet extends HttpParam {
    public ShopCateListGet(String parentId) {
        super("shop/cateListGet.json", new Request(parentId), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String parentId;

        public Request(String parentId) {
            this.parentId = parentId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // Sent as a string under the key parentId. A null parent is kept as a null map value.
            map.put("parentId", parentId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("cateListGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Stays null until something fills it, since this class has no setter or default for it.
         * Callers iterating it must allow for null.
         */
        private List<ShopCate> data;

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

        public List<ShopCate> getData() {
            return data;
        }
    }
}

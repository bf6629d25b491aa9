/*
 * Describes a POST call to um/shopNoticeSampleGet.json that sends only a shop id and reads back
 * notice samples. The outer constructor gives the superclass the path, a Request holding shopId,
 * an empty Response and the method name. Request.getAlias pairs shopNoticeSampleGet_result with
 * Response, which keeps a ShopNoticeSample list and a PageInfo object next to code and msg.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.PageInfo;
import com.welnevia.wabutler.common.attr.ShopNoticeSample;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopNoticeSampleGet extends HttpParam {
    public ShopNoticeSampleGet(String shopId) {
        super("um/shopNoticeSampleGet.json", new Request(shopId), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;

        public Request(String shopId) {
            // A null id returns early, leaving shopId null; the body still contains the shopId key
            // mapped to null.
            if (null == shopId) {
                return;
            }
            this.shopId = shopId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("shopNoticeSampleGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;

        /**
         * Both data and obj stay null until their setters run.
         */
        private List<ShopNoticeSample> data;
        private PageInfo obj;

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

        public List<ShopNoticeSample> getData() {
            return data;
        }

        public void setData(List<ShopNoticeSample> data) {
            this.data = data;
        }

        public PageInfo getObj() {
            return obj;
        }

        public void setObj(PageInfo obj) {
            this.obj = obj;
        }
    }

}

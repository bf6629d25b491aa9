/*
 * Describes a POST query to um/shopGoodsGet.json that filters a shop's goods by type, status and
 * typeGroup. The outer constructor hands the path, a Request holding the four filters, an empty
 * Response and the method name to the superclass. Request.getAlias links shopGoodsGet_result to
 * Response, which exposes a list of ShopGoods together with a PageInfo object besides code and
 * msg.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.PageInfo;
import com.welnevia.wabutler.common.attr.ShopGoods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopGoodsGet extends HttpParam {
    public ShopGoodsGet(String shopId, String type, String status, String typeGroup) {
        super("um/shopGoodsGet.json", new Request(shopId, type, status, typeGroup), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String type;
        private String status;
        private String typeGroup;

        public Request(String shopId, String type, String status, String typeGroup) {
            // shopId is the only required value; when it is null all four fields stay null, while
            // a null type, status or typeGroup is stored and sent as a null entry.
            if (null == shopId) {
                return;
            }
            this.shopId = shopId;
            this.type = type;
            this.status = status;
            this.typeGroup = typeGroup;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            map.put("type", type);
            map.put("status", status);
            map.put("typeGroup", typeGroup);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("shopGoodsGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;

        /**
         * data carries the returned goods and obj the accompanying PageInfo; both remain null
         * until set.
         */
        private List<ShopGoods> data;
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

        public List<ShopGoods> getData() {
            return data;
        }

        public void setData(List<ShopGoods> data) {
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

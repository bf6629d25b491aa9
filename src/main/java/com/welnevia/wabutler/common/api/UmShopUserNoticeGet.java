/*
 * Builds a paged POST call to "um/shopUserNoticeGet.json". The outer constructor packs shopId,
 * rowNum, pageNum and loadType into a Request, adds an empty Response, and passes both with the
 * path and "POST" to HttpParam. Request supplies the body map and an Alias pairing
 * "um_shopUserNoticeGet_result" with Response.class. Response holds code, msg, a list of
 * ShopUserNotice in data and a PageInfo in obj.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.PageInfo;
import com.welnevia.wabutler.common.attr.ShopUserNotice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Get current shop's user notices
 */
public class UmShopUserNoticeGet extends HttpParam {
    public UmShopUserNoticeGet(String shopId, String rowNum, String pageNum, String loadType) {
        super(
                "um/shopUserNoticeGet.json",
                new Request(shopId, rowNum, pageNum, loadType),
                new Response(),
                "POST"
        );
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String rowNum;
        private String pageNum;
        private String loadType;

        public Request(String shopId, String rowNum, String pageNum, String loadType) {
            // Only shopId is required. When it is null, the return skips every assignment, so
            // rowNum, pageNum and loadType are dropped too.
            if (shopId == null) {
                return;
            }
            this.shopId = shopId;
            this.rowNum = rowNum;
            this.pageNum = pageNum;
            this.loadType = loadType;
        }

        @Override
        public Map<String, String> getRequestBody() {
            // The four keys go in on every call. Because HashMap allows null values, a key whose
            // field is null is still present in the map.
            Map<String, String> requestBody = new HashMap<>();
            requestBody.put("shopId", shopId);
            requestBody.put("rowNum", rowNum);
            requestBody.put("pageNum", pageNum);
            requestBody.put("loadType", loadType);
            return requestBody;
        }

        @Override
        public Alias getAlias() {
            return new Alias("um_shopUserNoticeGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * data and obj stay null until their setters run, so callers should not assume either is
         * filled.
         */
        private List<ShopUserNotice> data;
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

        public List<ShopUserNotice> getData() {
            return data;
        }

        public void setData(List<ShopUserNotice> data) {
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

/*
 * Builds a paged POST call to "um/shopUserListGet.json". The outer constructor wraps shopId,
 * rowNum, pageNum and loadType in a Request, adds an empty Response, and hands both to HttpParam
 * with the path and "POST". Request turns its four strings into the body map and supplies an Alias
 * pairing "um_shopUserListGet_result" with Response.class. Response carries code and msg, a list
 * of ShopUser in data and a PageInfo in obj.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.PageInfo;
import com.welnevia.wabutler.common.attr.ShopUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Get current shop's user list
 */
@Deprecated
public class UmShopUserListGet extends HttpParam {
    public UmShopUserListGet(String shopId, String rowNum, String pageNum, String loadType) {
        super(
                "um/shopUserListGet.json",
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
            // A null shopId leaves all four fields null, even when rowNum, pageNum or loadType
            // were given, so the body then maps every key to null.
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
            // Each call builds a fresh HashMap. HashMap accepts null values, so all four keys are
            // present whatever the fields hold.
            Map<String, String> requestBody = new HashMap<>();
            requestBody.put("shopId", shopId);
            requestBody.put("rowNum", rowNum);
            requestBody.put("pageNum", pageNum);
            requestBody.put("loadType", loadType);
            return requestBody;
        }

        @Override
        public Alias getAlias() {
            return new Alias("um_shopUserListGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<ShopUser> data;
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

        public List<ShopUser> getData() {
            return data;
        }

        public void setData(List<ShopUser> data) {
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

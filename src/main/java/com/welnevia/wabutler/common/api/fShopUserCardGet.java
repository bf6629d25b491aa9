/*
 * Builds a paged POST call to "um/shopSaledCardGet.json" keyed by shopId, rowNum, pageNum and
 * loadType. The constructor wraps these in a Request, adds an empty Response, and gives both with
 * the path and "POST" to HttpParam. Request turns the four values into the body, and getAlias
 * pairs "shopSaledCardGet_result" with Response.class. Response carries code, msg, a String value,
 * a list of ShopUserCard in data and a PageInfo in obj.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.PageInfo;
import com.welnevia.wabutler.common.attr.ShopUserCard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class fShopUserCardGet extends HttpParam {
    public fShopUserCardGet(String shopId, String rowNum, String pageNum, String loadType) {
        super(
                "um/shopSaledCardGet.json",
                new fShopUserCardGet.Request(shopId, rowNum, pageNum, loadType),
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
            // As in the other paged calls, a null shopId skips every assignment. The paging values
            // are then discarded and the body maps all four keys to null.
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
            // A new map is built on each call. The four keys are always present, with null values
            // where fields are unset.
            Map<String, String> requestBody = new HashMap<>();
            requestBody.put("shopId", shopId);
            requestBody.put("rowNum", rowNum);
            requestBody.put("pageNum", pageNum);
            requestBody.put("loadType", loadType);
            return requestBody;
        }

        @Override
        public Alias getAlias() {
            return new Alias("shopSaledCardGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private String value;
        private List<ShopUserCard> data;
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

        public List<ShopUserCard> getData() {
            return data;
        }

        public void setData(List<ShopUserCard> data) {
            this.data = data;
        }

        public PageInfo getObj() {

            return obj;
        }

        public void setObj(PageInfo obj) {
            this.obj = obj;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

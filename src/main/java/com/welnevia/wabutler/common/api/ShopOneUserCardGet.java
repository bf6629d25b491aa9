/*
 * Describes a POST call to um/shopOneUserCardGet.json for one user of one shop, whose response
 * carries ShopUserCard entries; the class is marked deprecated. The outer constructor passes the
 * path, a Request built from shopId, userId and loadType, an empty Response and the method name to
 * the superclass. Request.getAlias links shopOneUserCardGet_result to Response, which holds a
 * ShopUserCard list and a PageInfo object besides code and msg.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.PageInfo;
import com.welnevia.wabutler.common.attr.ShopUserCard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ShopOneUserCardGet extends HttpParam {
    public ShopOneUserCardGet(String shopId, String userId, String loadType) {
        super("um/shopOneUserCardGet.json", new Request(shopId, userId, loadType), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String userId;
        private String loadType;

        public Request(String shopId, String userId, String loadType) {
            // Both shopId and userId must be non-null for anything to be stored; loadType is
            // optional and kept even when null. If either id is missing, all three keys go out
            // mapped to null.
            if (null == shopId || null == userId) {
                return;
            }
            this.shopId = shopId;
            this.userId = userId;
            this.loadType = loadType;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            map.put("userId", userId);
            map.put("loadType", loadType);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("shopOneUserCardGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;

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
    }

}

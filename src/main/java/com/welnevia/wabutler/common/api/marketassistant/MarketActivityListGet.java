/*
 * Describes one paged request for a shop's marketing activities. The outer constructor builds a
 * Request from its five string arguments and an empty Response, then hands both to HttpParam with
 * the path "mk/activityList.json" and the method string "GET". The Request turns its fields into a
 * flat string map. The Response holds the returned code, message, value, obj and a list of
 * ShopMarketingActivity items. Row and page numbers are passed as strings, so the caller formats
 * them.
 */
package com.welnevia.wabutler.common.api.marketassistant;

import android.text.TextUtils;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr.marketassistant.ShopMarketingActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketActivityListGet extends HttpParam {
    public MarketActivityListGet(String shopId, String marketingId, String rowNum, String pageNum, String
            loadType) {
        super("mk/activityList.json", new MarketActivityListGet.Request(shopId, marketingId, rowNum,
                pageNum, loadType),
                new MarketActivityListGet.Response(), "GET");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String marketingId;
        private String rowNum;
        private String pageNum;
        private String loadType;

        public Request(String shopId, String marketingId, String rowNum, String pageNum, String
                loadType) {
            // TextUtils.isEmpty is true for null or for a zero-length string. loadType is not
            // checked here. If any of the four checked values fails, no field is set, so all five
            // stay null, even a valid loadType.
            if (!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(marketingId) &&
                    !TextUtils.isEmpty(rowNum) &&
                    !TextUtils.isEmpty(pageNum)) {
                this.shopId = shopId;
                this.marketingId = marketingId;
                this.rowNum = rowNum;
                this.pageNum = pageNum;
                this.loadType = loadType;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            // A new map is built on each call, and all five keys are present even when their
            // values are null. For example, after Request("s1", "", "10", "1", "0") every value in
            // the map is null.
            Map<String, String> result = new HashMap<String, String>();
            result.put("shopId", shopId);
            result.put("marketingId", marketingId);
            result.put("rowNum", rowNum);
            result.put("pageNum", pageNum);
            result.put("loadType", loadType);

            return result;
        }

        @Override
        public Alias getAlias() {
            // Pairs the result name "activityList_result" with this class's own Response type.
            return new Alias("activityList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {

        /**
         * Stays 0 until setCode runs, because int fields default to zero.
         */
        private int code;
        private String msg;
        private String value;
        private Object obj;
        private List<ShopMarketingActivity> data;

        public int getCode() {
            return code;
        }

        /**
         * Only setCode and setMsg override HttpParam.Response; the other setters exist only in
         * this class.
         */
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

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }

        public List<ShopMarketingActivity> getData() {
            return data;
        }

        public void setData(List<ShopMarketingActivity> data) {
            this.data = data;
        }
    }
}

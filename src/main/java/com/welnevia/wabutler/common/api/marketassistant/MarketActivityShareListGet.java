/*
 * Describes one paged request for the shares of a single marketing activity. The constructor
 * builds a Request from six strings and an empty Response, then passes them to HttpParam with the
 * path "mk/activityShareList.json" and the method string "GET". The Request flattens its fields
 * into a string map. The Response carries the code, message, value, obj and a list of
 * ShopMarketingActivityShare items. It works like MarketActivityListGet, with activityId added to
 * narrow the listing to one activity.
 */
package com.welnevia.wabutler.common.api.marketassistant;

import android.text.TextUtils;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr.marketassistant.ShopMarketingActivityShare;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketActivityShareListGet extends HttpParam {

    public MarketActivityShareListGet(String shopId, String marketingId, String activityId,String
            rowNum,String pageNum, String loadType) {
        super("mk/activityShareList.json", new MarketActivityShareListGet.Request(shopId,
                marketingId,activityId,rowNum, pageNum, loadType), new
                MarketActivityShareListGet.Response(), "GET");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String marketingId;
        private String activityId;
        private String rowNum;
        private String pageNum;
        private String loadType;

        public Request(String shopId, String marketingId,String activityId,String rowNum,String
                pageNum, String loadType) {
            // Five values must be non-null and non-empty: shopId, marketingId, activityId, rowNum
            // and pageNum. If any one fails, every field stays null, loadType included. For
            // example, an empty activityId leaves the whole request blank.
            if (!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(marketingId) &&
                    !TextUtils.isEmpty(activityId) &&!TextUtils.isEmpty(rowNum) &&
                    !TextUtils.isEmpty(pageNum)) {
                this.shopId = shopId;
                this.marketingId = marketingId;
                this.activityId = activityId;
                this.rowNum = rowNum;
                this.pageNum = pageNum;
                this.loadType = loadType;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            // Every key is always put, so a request that failed the constructor check still sends
            // six keys, all with null values.
            Map<String, String> result = new HashMap<String, String>();
            result.put("shopId", shopId);
            result.put("marketingId", marketingId);
            result.put("activityId", activityId);
            result.put("rowNum",rowNum);
            result.put("pageNum", pageNum);
            result.put("loadType", loadType);

            return result;
        }

        @Override
        public Alias getAlias() {
            // The alias name is "activityList_result", paired with this file's Response class, not
            // with the one in MarketActivityListGet.
            return new Alias("activityList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {

        private int code;
        private String msg;
        private String value;
        private Object obj;
        /**
         * Holds share entries rather than activities; it is null until setData runs.
         */
        private List<ShopMarketingActivityShare> data;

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

        public List<ShopMarketingActivityShare> getData() {
            return data;
        }

        public void setData(List<ShopMarketingActivityShare> data) {
            this.data = data;
        }
    }


}

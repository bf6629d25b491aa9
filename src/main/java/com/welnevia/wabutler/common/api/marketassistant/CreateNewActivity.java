/*
 * Builds a share-activity request for "mk/createActivity.json". The constructor wraps its seven
 * strings in a Request and hands it to HttpParam with an empty Response. getRequestBody turns the
 * stored strings into form fields, and getAlias pairs the result name with Response. Response
 * keeps only the returned code and message.
 */
package com.welnevia.wabutler.common.api.marketassistant;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a share activity of a marketing program: visitors who reach shareTimes shares win
 * the goods.
 */
public class CreateNewActivity extends HttpParam {
    public CreateNewActivity(String shopId, String marketingId, String startDate, String endDate, String shareTimes, String goodsId, String condition) {
        // Unlike the classes that pass "GET", "POST" or "post_multipart", this passes no method
        // string, so it uses the three-argument HttpParam constructor.
        super("mk/createActivity.json", new Request(shopId, marketingId, startDate, endDate, shareTimes, goodsId, condition), new Response());
    }

    /**
     * The fields are set once in the constructor and read only by getRequestBody, so there is no
     * other way to see or change them after construction.
     */
    public static class Request extends HttpParam.Request {
        private String shopId;
        private String marketingId;
        private String startDate;
        private String endDate;
        private String shareTimes;
        private String goodsId;
        private String condition;

        public Request(String shopId, String marketingId, String startDate, String endDate, String shareTimes, String goodsId, String condition) {
            this.shopId = shopId;
            this.marketingId = marketingId;
            this.startDate = startDate;
            this.endDate = endDate;
            this.shareTimes = shareTimes;
            this.goodsId = goodsId;
            this.condition = condition;
        }

        @Override
        public Map<String, String> getRequestBody() {
            // Builds a new map on each call, so editing the returned map never touches the stored
            // fields. HashMap allows null values, so an argument passed as null becomes a null
            // entry and is not dropped.
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            map.put("marketingId", marketingId);
            map.put("startDate", startDate);
            map.put("endDate", endDate);
            map.put("shareTimes", shareTimes);
            map.put("goodsId", goodsId);
            map.put("condition", condition);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("createActivity_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        /**
         * These fields change only through the setters. getCode returns this class's own field,
         * which setCode stores.
         */
        private int code;
        private String msg;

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
    }
}

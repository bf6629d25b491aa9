/*
 * Builds the request that lists a shop's printers of one type and holds the answer. shopId and
 * type go into the body unchanged. The answer's code and msg come in through the overridden
 * setters, and the list is read through getData.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr_ht.OtherPhysicalPrinter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The printers set up for a shop on the server ("ht/queryOtherPrinter.json"); type "3" asks
 * for those the app prints on.
 */
public class QueryOtherPrinter extends HttpParam {

    public QueryOtherPrinter(String shopId, String type) {
        super("ht/queryOtherPrinter.json", new Request(shopId, type), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String type;

        public Request(String shopId, String type) {
            this.shopId = shopId;
            this.type = type;
        }

        /**
         * type is sent exactly as given; this class does not check it against "3" or any other
         * value.
         */
        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("shopId", shopId);
            map.put("type", type);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_queryOtherPrinter_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * data has no setter here, so nothing in this class assigns it. It is null, not an empty
         * list, until it is filled, so callers should test for null before looping.
         */
        private List<OtherPhysicalPrinter> data;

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

        public List<OtherPhysicalPrinter> getData() {
            return data;
        }
    }
}

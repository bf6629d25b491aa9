/*
 * Asks for the received-coupon breakdown of one account and reads it as a list of ReceivedPie
 * slices. It sends a single user_id key like the analysis report, but the reply holds only a
 * data_amount list.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ReceivedPie;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches how an account's coupons were received, one slice per type.
 */
public class CouponsReceivedPie extends HttpParam {
    public CouponsReceivedPie(String user_id) {
        super("coupon/receivedPie.json", new Request(user_id), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String user_id;

        public Request(String user_id) {
            this.user_id = user_id;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", user_id);
            return map;
        }

        @Override
        public Alias getAlias() {
            // receivedPie_result names the reply's wrapper object. A reply without that key is
            // parsed from its top level instead.
            return new Alias("receivedPie_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * A JSON array under data_amount becomes this list. An absent key, or the code -1
         * fallback, leaves it null, so check it before drawing.
         */
        private List<ReceivedPie> data_amount;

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

        public List<ReceivedPie> getData_amount() {
            return data_amount;
        }
    }
}

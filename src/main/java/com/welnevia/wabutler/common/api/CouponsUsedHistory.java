/*
 * Pages backward through an account's coupon write-offs. Each call sends a page size and a cursor,
 * and the reply's data list is parsed into CouponDetail rows. To continue, pass the used_time of
 * the last row received as the next cursor.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.CouponDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the coupons an account wrote off, newest first: row_num rows used before lastest_value
 * (a used_time; null for the newest page).
 */
public class CouponsUsedHistory extends HttpParam {
    public CouponsUsedHistory(String user_id, int row_num, String lastest_value) {
        super("coupon/getUsedHistory.json", new Request(user_id, row_num, lastest_value), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String user_id;
        private int row_num;
        private String lastest_value;

        public Request(String user_id, int row_num, String lastest_value) {
            this.user_id = user_id;
            this.row_num = row_num;
            this.lastest_value = lastest_value;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", user_id);
            // A row_num of 10 is sent as "10".
            map.put("row_num", String.valueOf(row_num));
            // For the first page lastest_value is null, which HashMap stores as a null value. How
            // that entry is sent depends on the code that reads this map.
            map.put("lastest_value", lastest_value);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getUsedHistory_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null when the reply lacks data or on the code -1 fallback. Gson fills it by field name.
         */
        private List<CouponDetail> data;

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

        public List<CouponDetail> getData() {
            return data;
        }
    }
}

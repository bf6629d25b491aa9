/*
 * Requests the coupon analysis for one account id and reads two CouponsAnalysis objects from the
 * reply, one per measure. The only form key is user_id.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.CouponsAnalysis;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the coupon analysis of an account's shop: data_amount by counts, data_money by money.
 */
public class CouponsAnalysisReport extends HttpParam {
    public CouponsAnalysisReport(String user_id) {
        super("coupon/reportCouponsAnalysis.json", new Request(user_id), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String user_id;

        public Request(String user_id) {
            this.user_id = user_id;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // The key is the literal string here, not the field name, so renaming the field leaves
            // the request unchanged.
            map.put("user_id", user_id);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("reportCouponsAnalysis_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * These fields carry underscores because Gson matches them by name to the reply keys
         * data_amount and data_money. Renaming either one leaves it null.
         */
        private CouponsAnalysis data_amount;
        private CouponsAnalysis data_money;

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

        public CouponsAnalysis getData_amount() {
            return data_amount;
        }

        public CouponsAnalysis getData_money() {
            return data_money;
        }
    }
}

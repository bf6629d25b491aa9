/*
 * Describes a POST call to coupon/releaseVariationTendency.json that sends a single user_id and
 * reads back two lists of ReleaseVariation. The outer constructor passes the path, a Request built
 * from the id, an empty Response and the method name to the superclass. Request.getAlias ties the
 * name releaseVariationTendency_result to Response, which holds code, msg, data_money and
 * data_amount.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ReleaseVariation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家发券趋势
 */
public class ReleaseVariationTendency extends HttpParam {
    public ReleaseVariationTendency(String user_id) {
        super("coupon/releaseVariationTendency.json", new Request(user_id), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String user_id;

        public Request(String user_id) {
            // A null id leaves the field unset, so the body holds the user_id key with a null
            // value rather than leaving the key out.
            if (null == user_id) {
                return;
            }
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
            return new Alias("releaseVariationTendency_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;

        /**
         * Two parallel series of ReleaseVariation entries; both stay null until their setters are
         * called.
         */
        private List<ReleaseVariation> data_money;
        private List<ReleaseVariation> data_amount;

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

        public List<ReleaseVariation> getData_amount() {
            return data_amount;
        }

        public void setData_amount(List<ReleaseVariation> data_amount) {
            this.data_amount = data_amount;
        }

        public List<ReleaseVariation> getData_money() {
            return data_money;
        }

        public void setData_money(List<ReleaseVariation> data_money) {
            this.data_money = data_money;
        }
    }
}

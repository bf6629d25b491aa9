/*
 * Describes a POST call to coupon/ruVariationTendency.json that sends one user_id and reads back
 * RuVariation series plus a single total. The outer constructor gives the superclass the path, a
 * Request wrapping the id, an empty Response and the method name. Request.getAlias pairs
 * ruVariationTendency_result with Response, whose fields code, msg, data_money, data_amount and
 * allUsedMoney are set through its setters.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.RuVariation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家回流趋势
 */
public class RuVariationTendency extends HttpParam {
    public RuVariationTendency(String user_id) {
        super("coupon/ruVariationTendency.json", new Request(user_id), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String user_id;

        public Request(String user_id) {
            // With a null id the early return keeps user_id null, and getRequestBody still puts
            // the key with a null value.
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
            return new Alias("ruVariationTendency_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;

        private List<RuVariation> data_money;
        private List<RuVariation> data_amount;

        /**
         * A plain int, so it reads 0 when never set, unlike the two lists, which read null.
         */
        private int allUsedMoney;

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

        public List<RuVariation> getData_amount() {
            return data_amount;
        }

        public void setData_amount(List<RuVariation> data_amount) {
            this.data_amount = data_amount;
        }

        public List<RuVariation> getData_money() {
            return data_money;
        }

        public void setData_money(List<RuVariation> data_money) {
            this.data_money = data_money;
        }

        public int getAllUsedMoney() {
            return allUsedMoney;
        }

        public void setAllUsedMoney(int allUsedMoney) {
            this.allUsedMoney = allUsedMoney;
        }
    }

}

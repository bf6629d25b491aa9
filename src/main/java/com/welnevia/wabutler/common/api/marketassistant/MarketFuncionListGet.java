/*
 * Fetches the marketing programs for one shop from "mk/functionList.json". It is the only class
 * among the marketing calls that passes "GET". The shop id is the only input, and the reply adds a
 * data list of ShopMarketing entries to the usual code and message.
 */
package com.welnevia.wabutler.common.api.marketassistant;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr.marketassistant.ShopMarketing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the marketing programs a shop can run.
 */
public class MarketFuncionListGet extends HttpParam {
    public MarketFuncionListGet(String shopId) {
        // "GET" is passed as the fourth argument, yet the body map still carries shopId. How that
        // map is placed in a GET request is decided by HttpParam.
        super("mk/functionList.json", new Request(shopId), new Response(), "GET");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;

        public Request(String shopId) {
            this.shopId = shopId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("functionList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * data has a getter but no setter, and nothing in this class assigns it. A caller should
         * therefore allow for null as well as an empty list.
         */
        private List<ShopMarketing> data;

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

        public List<ShopMarketing> getData() {
            return data;
        }
    }
}

/*
 * Posts a person and a shop to "ht/myFunctionList.json" and returns the functions that person has
 * in that shop as a list of Function. It is keyed by userId and shopId, whereas GetMyAuthList is
 * keyed by accountId and one function key.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr_ht.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The functions (F_MEMBER, F_MENU, ...) a person has in a shop ("ht/myFunctionList.json").
 */
public class GetMyFunctionList extends HttpParam {

    public GetMyFunctionList(String userId, String shopId) {
        // userId comes first and shopId second. Both are Strings, so a swap compiles.
        super("ht/myFunctionList.json", new Request(userId, shopId), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String userId;
        private String shopId;

        public Request(String userId, String shopId) {
            this.userId = userId;
            this.shopId = shopId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            map.put("shopId", shopId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_myFunctionList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * data is only read here, and nothing in this class assigns it, so expect null as well as
         * an empty list.
         */
        private List<Function> data;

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

        public List<Function> getData() {
            return data;
        }
    }
}

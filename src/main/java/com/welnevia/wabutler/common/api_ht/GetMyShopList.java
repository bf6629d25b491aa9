/*
 * Posts one person's id to "ht/myShopList.json". One MyShopListInfo object in obj brings back both
 * the shops and the invitations that are waiting, so a single call fills both lists.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr_ht.MyShopListInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A person's shops and the invitations waiting for his answer ("ht/myShopList.json").
 */
public class GetMyShopList extends HttpParam {

    public GetMyShopList(String userId) {
        super("ht/myShopList.json", new Request(userId), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String userId;

        public Request(String userId) {
            this.userId = userId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            // Only userId is sent, so no shop or account narrows the result.
            map.put("userId", userId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_myShopList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * obj is one object, not a list. Nothing in this class assigns it, so it can be null.
         */
        private MyShopListInfo obj;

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

        public MyShopListInfo getObj() {
            return obj;
        }
    }
}

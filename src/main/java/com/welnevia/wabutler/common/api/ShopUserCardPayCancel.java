/*
 * Cancels an unpaid card sale. The id from ShopUserCardCreate's reply goes in as the one body key,
 * and the reply holds only code and msg.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Cancels an unpaid card sale.
 */
public class ShopUserCardPayCancel extends HttpParam {
    public ShopUserCardPayCancel(String id) {
        super("um/shopUserCardPayCancel.json", new Request(id), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String id;

        /**
         * Takes the id of the sold ShopUserCard, not the cardId that was sent to
         * ShopUserCardCreate.
         */
        public Request(String id) {
            this.id = id;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            return map;
        }

        @Override
        public Alias getAlias() {
            // Has its own result name, separate from the pay-over one, though both replies carry
            // the same two fields.
            return new Alias("shopUserCardPayCancel_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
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

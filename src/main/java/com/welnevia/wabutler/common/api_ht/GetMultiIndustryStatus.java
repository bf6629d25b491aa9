/*
 * Posts a shop id to "ht/multiIndustryStatus.json" and reads the alliance status from the value
 * string in the reply. To decide whether to ask for a recommend code and then call
 * CheckRecommendCode, a caller looks at that string, not at the code.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether a shop belongs to a multi-industry alliance ("ht/multiIndustryStatus.json"): value
 * "0" asks the cashier for a recommend code on top-ups.
 */
public class GetMultiIndustryStatus extends HttpParam {

    public GetMultiIndustryStatus(String shopId) {
        super("ht/multiIndustryStatus.json", new Request(shopId), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;

        public Request(String shopId) {
            this.shopId = shopId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("shopId", shopId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_multiIndustryStatus_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * value is a String, so compare it with the literal. "0".equals(value) also copies with
         * null: "0".equals(null) is false, whereas value.equals("0") would throw. Nothing in this
         * class assigns value.
         */
        private String value;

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

        public String getValue() {
            return value;
        }
    }
}

/*
 * Posts a shop id and a recommend code to "ht/checkRecommendCode.json". The reply code alone says
 * whether the code passed, and no data comes back. The call pairs with GetMultiIndustryStatus,
 * whose value "0" is the case in which the cashier asks for a code.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks a recommend code given on a top-up ("ht/checkRecommendCode.json").
 */
public class CheckRecommendCode extends HttpParam {

    public CheckRecommendCode(String shopId, String recommendCode) {
        super("ht/checkRecommendCode.json", new Request(shopId, recommendCode), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String recommendCode;

        public Request(String shopId, String recommendCode) {
            this.shopId = shopId;
            this.recommendCode = recommendCode;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("shopId", shopId);
            // The code is sent exactly as typed, with no trimming or case change here, so a stray
            // space reaches the server.
            map.put("recommendCode", recommendCode);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_checkRecommendCode_result", Response.class);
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

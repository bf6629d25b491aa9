/*
 * Posts one mobile number to "ht/checkMobileExist.json". It answers through the reply code alone,
 * because Response has no data field.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether a mobile number has a person already ("ht/checkMobileExist.json"): code 0 when
 * it has, code 2 when it is free.
 */
public class CheckMobileExist extends HttpParam {

    public CheckMobileExist(String mobile) {
        super("ht/checkMobileExist.json", new Request(mobile), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String mobile;

        public Request(String mobile) {
            // The number is stored exactly as given, with no format check here.
            this.mobile = mobile;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", mobile);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_checkMobileExist_result", Response.class);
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
            // Here 0 means the number already has a person. A sign-up flow should therefore go on
            // when the code is 2, not when it is 0.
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

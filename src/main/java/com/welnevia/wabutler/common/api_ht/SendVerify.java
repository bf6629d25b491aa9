/*
 * Builds the request that sends a verification code to one mobile number and holds the answer. The
 * mobile is the whole body. The answer's code and msg come in through the overridden setters, and
 * value is read through getValue.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to text a verification code to a mobile number ("ht/sendVerify.json").
 * value is the transaction the code belongs to; CheckVerify sends it back with the code. Code 3 means
 * the number is not a mobile number.
 */
public class SendVerify extends HttpParam {

    public SendVerify(String mobile) {
        super("ht/sendVerify.json", new Request(mobile), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String mobile;

        public Request(String mobile) {
            this.mobile = mobile;
        }

        /**
         * The number is put as given; this class does not check it, and a bad one is reported back
         * by code 3.
         */
        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", mobile);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_sendVerify_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * value has no setter here, so nothing in this class assigns it.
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

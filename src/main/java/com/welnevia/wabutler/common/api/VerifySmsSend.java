/*
 * Sends a verification SMS. The mobile number is the one body key, and the reply returns code, msg
 * and a transaction_id. That id must be kept and passed to VerifyCode, together with the same
 * mobile and the received code.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an SMS verification code to a mobile number; transaction_id names the code for the check
 * that follows.
 */
public class VerifySmsSend extends HttpParam {
    public VerifySmsSend(String mobile) {
        super("user/sendVerifySms.json", new Request(mobile), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String mobile;

        public Request(String mobile) {
            this.mobile = mobile;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // Sent as given. This class does not check the number's format.
            map.put("mobile", mobile);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("sendVerifySms_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null until the reply fills it, since there is no setter or default here. VerifyCode
         * would then receive a null transaction_id.
         */
        private String transaction_id;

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

        public String getTransaction_id() {
            return transaction_id;
        }
    }
}

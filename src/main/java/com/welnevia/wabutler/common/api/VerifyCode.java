/*
 * Checks an SMS code. mobile, code and transaction_id go into three body keys, and the reply holds
 * only code and msg. It runs after VerifySmsSend, whose Response.getTransaction_id supplies the
 * transaction_id this constructor needs.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the SMS code sent to a mobile number under transaction_id.
 */
public class VerifyCode extends HttpParam {
    public VerifyCode(String mobile, String code, String transaction_id) {
        super("user/verifyCode.json", new Request(mobile, code, transaction_id), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String mobile;
        /**
         * The SMS code as typed, kept as a string so leading zeros survive. It is separate from
         * Response.code, the int result.
         */
        private String code;
        private String transaction_id;

        public Request(String mobile, String code, String transaction_id) {
            this.mobile = mobile;
            this.code = code;
            this.transaction_id = transaction_id;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", mobile);
            map.put("code", code);
            map.put("transaction_id", transaction_id);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("verifyCode_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;

        /**
         * Returns the result code of the check, or 0 if it was never set. It is unrelated to the
         * code string the request sent.
         */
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

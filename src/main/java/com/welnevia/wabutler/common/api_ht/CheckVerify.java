/*
 * Posts the mobile number, the code the person typed and the transaction the code belongs to, to
 * "ht/checkVerify.json". The value in the reply is what the later calls need, so a flow keeps it
 * after this call and passes it on as their token.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks a texted code against its transaction ("ht/checkVerify.json"). value is the token that
 * Regist, ResetPassword and BindMobile send to prove the number.
 */
public class CheckVerify extends HttpParam {

    public CheckVerify(String mobile, String verifyCode, String transaction) {
        // transaction comes last. All three arguments are Strings, so their order is not checked.
        super("ht/checkVerify.json", new Request(mobile, verifyCode, transaction), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String mobile;
        private String verifyCode;
        private String transaction;

        public Request(String mobile, String verifyCode, String transaction) {
            this.mobile = mobile;
            this.verifyCode = verifyCode;
            this.transaction = transaction;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", mobile);
            map.put("verifyCode", verifyCode);
            map.put("transaction", transaction);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_checkVerify_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * value has a getter only, and nothing in this class assigns it. Check code before using
         * value, because value can be null.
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

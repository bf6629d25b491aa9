/*
 * Sends a coupon serial number with the account id to write the coupon off. The reply has only a
 * code and message, so the caller learns the outcome from getCode() on the response that
 * setResponse installs.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes off a coupon by its serial number.
 */
public class CouponsUse extends HttpParam {
    /**
     * sn comes first and user_id second. Both are Strings, so reversing them compiles and sends
     * each value under the other key.
     */
    public CouponsUse(String sn, String user_id) {
        super("coupon/useCoupon.json", new Request(sn, user_id), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String sn;
        private String user_id;

        public Request(String sn, String user_id) {
            this.sn = sn;
            this.user_id = user_id;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("sn", sn);
            map.put("user_id", user_id);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("useCoupon_result", Response.class);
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

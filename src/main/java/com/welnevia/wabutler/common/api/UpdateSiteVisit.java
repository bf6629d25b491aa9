/*
 * Refreshes the site's visit figures. shop_id, siteKey, the account fields and the current
 * csrfToken go from the constructor into six body keys. The reply returns code, msg and a new
 * csrfToken. It takes the same user_id, wayeAccount, wayePassword and csrfToken as ShopListGet,
 * and the token from one reply is the one to pass into the next call.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Refreshes the visit figures of the shop's site; csrfToken is the token to send next time.
 */
public class UpdateSiteVisit extends HttpParam {
    public UpdateSiteVisit(String shop_id, String siteKey, String user_id, String wayeAccount, String wayePassword, String csrfToken) {
        super("vc/updateSiteVisit.json", new Request(shop_id, siteKey, user_id, wayeAccount, wayePassword, csrfToken), new Response());
    }

    public static class Request extends HttpParam.Request {
        /**
         * shop_id keeps its underscore and is sent as shop_id, while siteKey is camel case. The
         * put strings, not the field names, set the body keys.
         */
        private String shop_id;
        private String siteKey;
        private String user_id;
        private String wayeAccount;
        private String wayePassword;
        /**
         * Pass the token from the latest reply. Reusing an earlier one sends a token that a later
         * reply has replaced.
         */
        private String csrfToken;

        public Request(String shop_id, String siteKey, String user_id, String wayeAccount, String wayePassword, String csrfToken) {
            this.shop_id = shop_id;
            this.siteKey = siteKey;
            this.user_id = user_id;
            this.wayeAccount = wayeAccount;
            this.wayePassword = wayePassword;
            this.csrfToken = csrfToken;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("shop_id", shop_id);
            map.put("siteKey", siteKey);
            map.put("user_id", user_id);
            map.put("wayeAccount", wayeAccount);
            map.put("wayePassword", wayePassword);
            map.put("csrfToken", csrfToken);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("updateSiteVisit_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private String csrfToken;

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

        public String getCsrfToken() {
            return csrfToken;
        }
    }
}

/*
 * Logs in to the account's web shop and lists its shops. The constructor's four strings become
 * four body keys, and the reply brings back the shops in data plus a new csrfToken. Callers pass
 * the token along: each reply's csrfToken becomes the next request's argument. That next request
 * may be another ShopListGet or UpdateSiteVisit, which takes the same account fields. Calls must
 * therefore go in order, keeping the latest token.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs in to the account's web shop and lists its shops; csrfToken is the token to send next time.
 */
public class ShopListGet extends HttpParam {
    public ShopListGet(String user_id, String wayeAccount, String wayePassword, String csrfToken) {
        super("user/getShopList.json", new Request(user_id, wayeAccount, wayePassword, csrfToken), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String user_id;
        private String wayeAccount;
        private String wayePassword;
        /**
         * Sent back as received. On a call with no token yet, whatever the caller passes, null
         * included, goes into the body as is.
         */
        private String csrfToken;

        public Request(String user_id, String wayeAccount, String wayePassword, String csrfToken) {
            this.user_id = user_id;
            this.wayeAccount = wayeAccount;
            this.wayePassword = wayePassword;
            this.csrfToken = csrfToken;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", user_id);
            map.put("wayeAccount", wayeAccount);
            // The password goes into the body map as given. Nothing in this class alters it.
            map.put("wayePassword", wayePassword);
            map.put("csrfToken", csrfToken);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getShopList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<ShopItem> data;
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

        public List<ShopItem> getData() {
            return data;
        }

        public String getCsrfToken() {
            return csrfToken;
        }
    }
}

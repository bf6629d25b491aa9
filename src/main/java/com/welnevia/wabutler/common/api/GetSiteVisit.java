/*
 * Requests site-visit figures for a shop over one period type. The Request carries seven String
 * fields, including account, password and csrfToken values supplied by the caller, all copied into
 * the form body. The reply returns the period type and a list of SiteVisit rows.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.SiteVisit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the visits of the shop's site for one period type (Y, M, W or D); the reply echoes type.
 */
public class GetSiteVisit extends HttpParam {
    /**
     * Seven String parameters in a fixed order, so swapping any two compiles and sends values
     * under the wrong keys. Keep this order in step with the Request constructor.
     */
    public GetSiteVisit(String shop_id, String siteKey, String user_id, String wayeAccount, String wayePassword, String csrfToken, String type) {
        super("vc/getSiteVisit.json", new Request(shop_id, siteKey, user_id, wayeAccount, wayePassword, csrfToken, type), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String shop_id;
        private String siteKey;
        private String user_id;
        private String wayeAccount;
        private String wayePassword;
        private String csrfToken;
        private String type;

        public Request(String shop_id, String siteKey, String user_id, String wayeAccount, String wayePassword, String csrfToken, String type) {
            this.shop_id = shop_id;
            this.siteKey = siteKey;
            this.user_id = user_id;
            this.wayeAccount = wayeAccount;
            this.wayePassword = wayePassword;
            this.csrfToken = csrfToken;
            this.type = type;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // The keys mix shop_id and user_id with camelCase siteKey and wayeAccount. Each
            // literal must stay as the server reads it, whatever the field is called.
            map.put("shop_id", shop_id);
            map.put("siteKey", siteKey);
            map.put("user_id", user_id);
            map.put("wayeAccount", wayeAccount);
            map.put("wayePassword", wayePassword);
            map.put("csrfToken", csrfToken);
            map.put("type", type);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getSiteVisit_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Read from the reply, so it can be compared with the type that was sent to pair a result
         * with its period.
         */
        private String type;
        /**
         * Null when the reply lacks data or on the code -1 fallback.
         */
        private List<SiteVisit> data;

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

        public String getType() {
            return type;
        }

        public List<SiteVisit> getData() {
            return data;
        }
    }
}

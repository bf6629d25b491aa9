/*
 * Sends a shop's authentication to "shop/authUpload.json" as a "post_multipart" request, and the
 * reply carries only a code and a message. The constructor takes both photos as strings.
 * getRequestBody puts those strings into the same string map as the text fields, so HttpParam
 * decides how a string becomes a file part.
 */
package com.welnevia.wabutler.common.api.upload;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a shop's real-name authentication: the owner's name and id-card number with the id-card
 * photo (auth_card) and the business licence photo (business_licence), as files.
 */
public class AuthUpload extends HttpParam {
    public AuthUpload(String shopId, String authName, String authCardNo, String authCard, String businessLicence) {
        // No other class here passes "post_multipart"; the rest pass "GET", "POST" or no method
        // string.
        super("shop/authUpload.json", new Request(shopId, authName, authCardNo, authCard, businessLicence), new Response(), "post_multipart");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String authName;
        private String authCardNo;
        private String authCard;
        private String businessLicence;

        public Request(String shopId, String authName, String authCardNo, String authCard, String businessLicence) {
            this.shopId = shopId;
            this.authName = authName;
            this.authCardNo = authCardNo;
            this.authCard = authCard;
            this.businessLicence = businessLicence;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            map.put("authName", authName);
            map.put("authCardNo", authCardNo);
            // The photo keys are snake_case while the text keys are camelCase. The keys are
            // literals, so renaming the authCard or businessLicence field leaves the sent name
            // unchanged, while editing a literal changes what the server receives.
            map.put("auth_card", authCard);
            map.put("business_licence", businessLicence);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("authUpload_result", Response.class);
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

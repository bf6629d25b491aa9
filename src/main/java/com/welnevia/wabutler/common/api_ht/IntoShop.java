/*
 * Posts an entry into a shop to "ht/intoShop.json" and returns the shop and the account together
 * in ShopAccount. The same Request serves both ways in. All three keys are always put, and the ids
 * the chosen way does not use still go into the body.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr_ht.Account;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Enters a shop ("ht/intoShop.json"), either as a person in one of his shops (userId and shopId)
 * or through a shop account number (accountId). obj holds the shop and the account used.
 */
public class IntoShop extends HttpParam {

    public IntoShop(String userId, String shopId, String accountId) {
        // All three arguments are Strings in a fixed order, so swapping userId and accountId
        // compiles but sends each one as the other.
        super("ht/intoShop.json", new Request(userId, shopId, accountId), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String userId;
        private String shopId;
        private String accountId;

        public Request(String userId, String shopId, String accountId) {
            this.userId = userId;
            this.shopId = shopId;
            this.accountId = accountId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            map.put("shopId", shopId);
            map.put("accountId", accountId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_intoShop_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * obj is the nested ShopAccount below, not a Shop or an Account on its own. Nothing in
         * this class assigns it, so getObj can return null.
         */
        private ShopAccount obj;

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

        public ShopAccount getObj() {
            return obj;
        }
    }

    /** The shop entered and the account it was entered with. */
    public static class ShopAccount implements Serializable {
        /**
         * With a fixed serialVersionUID, stored copies stay readable after edits that keep the
         * fields compatible. Java serialization also requires Shop and Account to be Serializable,
         * because they are non-transient fields.
         */
        private static final long serialVersionUID = 1L;
        private Shop shop;
        private Account account;

        public Shop getShop() {
            return shop;
        }

        public Account getAccount() {
            return account;
        }
    }
}

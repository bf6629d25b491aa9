/*
 * Sells a card to a customer. shopId, cardId and userMobile go from the constructor into three
 * body keys, and the new sale returns in Response.obj. The create call has to return before
 * ShopUserCardPayOver or ShopUserCardPayCancel can be built, since both take that object's id.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopUserCard;

import java.util.HashMap;
import java.util.Map;

/**
 * Sells a shop card to a customer by mobile: the sold card is created unpaid and comes back as a
 * ShopUserCard (its id is the one ShopUserCardPayOver/PayCancel take).
 */
public class ShopUserCardCreate extends HttpParam {
    public ShopUserCardCreate(String shopId, String cardId, String userMobile) {
        super("um/createShopUserCard.json", new Request(shopId, cardId, userMobile), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String cardId;
        /**
         * The customer is named by mobile number, not by user id. It is sent exactly as given,
         * with no format check here.
         */
        private String userMobile;

        public Request(String shopId, String cardId, String userMobile) {
            this.shopId = shopId;
            this.cardId = cardId;
            this.userMobile = userMobile;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            map.put("cardId", cardId);
            map.put("userMobile", userMobile);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("createShopUserCard_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private ShopUserCard obj;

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

        public ShopUserCard getObj() {
            return obj;
        }

        /**
         * Unlike most responses in this package, obj has a public setter, so other code can
         * replace the sale object after the reply arrives.
         */
        public void setObj(ShopUserCard obj) {
            this.obj = obj;
        }
    }
}

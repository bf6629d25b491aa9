/*
 * Sends the details of one goods sale to the member-management path and reads back the new user
 * goods. The constructor hands HttpParam three things: the path, a Request that turns its nine
 * fields into form pairs, and an empty Response. setResponse later replaces that Response with one
 * parsed from the reply, unwrapped from the buyGoods_result object when present.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.BuyGoodsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Sells one of the shop's goods to a member (found by userId or userMobile, created if new); obj
 * holds the new user goods.
 */
public class BuyGoods extends HttpParam {
    /**
     * All nine arguments are Strings passed on by position, so swapping two of them, say carNo and
     * carType, still compiles and sends each value under the other's key.
     */
    public BuyGoods(String goodsId, String userId, String userMobile, String carNo, String carType, String carRegTime, String optAccountId, String price, String payType) {
        super("um/buyGoods.json", new Request(goodsId, userId, userMobile, carNo, carType, carRegTime, optAccountId, price, payType), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String goodsId;
        private String userId;
        private String userMobile;
        private String carNo;
        private String carType;
        private String carRegTime;
        private String optAccountId;
        /**
         * Kept as text, so the amount reaches the server exactly as the caller formatted it.
         */
        private String price;
        private String payType;

        public Request(String goodsId, String userId, String userMobile, String carNo, String carType, String carRegTime, String optAccountId, String price, String payType) {
            this.goodsId = goodsId;
            this.userId = userId;
            this.userMobile = userMobile;
            this.carNo = carNo;
            this.carType = carType;
            this.carRegTime = carRegTime;
            this.optAccountId = optAccountId;
            this.price = price;
            this.payType = payType;
        }

        @Override
        public Map<String, String> getRequestBody() {
            // Each key is a literal that the server reads. A null argument is stored as a null
            // value, since HashMap allows it.
            Map<String, String> map = new HashMap<>();
            map.put("goodsId", goodsId);
            map.put("userId", userId);
            map.put("userMobile", userMobile);
            map.put("carNo", carNo);
            map.put("carType", carType);
            map.put("carRegTime", carRegTime);
            map.put("optAccountId", optAccountId);
            map.put("price", price);
            map.put("payType", payType);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("buyGoods_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Gson fills this by field name from the reply's obj key. There is no setter, so renaming
         * the field leaves it null.
         */
        private BuyGoodsResult obj;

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

        public BuyGoodsResult getObj() {
            return obj;
        }
    }
}

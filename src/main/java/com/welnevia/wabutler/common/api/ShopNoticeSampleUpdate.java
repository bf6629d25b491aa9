/*
 * Turns a ShopNoticeSample into a POST call to um/shopNoticeSampleUpdate.json. The outer
 * constructor hands the superclass the path, a Request wrapping the sample, an empty Response and
 * the method name. The Request keeps a reference to the sample and reads its shopId, orderId and
 * content only when getRequestBody runs, so changes made to the sample after construction show up
 * in the body. Request.getAlias ties shopNoticeSampleUpdate_result to Response, which carries code
 * and msg.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopNoticeSample;

import java.util.HashMap;
import java.util.Map;

public class ShopNoticeSampleUpdate extends HttpParam {
    public ShopNoticeSampleUpdate(ShopNoticeSample sns) {
        super("um/shopNoticeSampleUpdate.json", new Request(sns), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private ShopNoticeSample sns;

        public Request(ShopNoticeSample sns) {
            // The object and its three fields must all be non-null, or the request keeps no
            // object and sends an empty body.
            if (null == sns || null == sns.getShopId() || null == sns.getOrderId() || null == sns.getContent()) {
                return;
            }
            this.sns = sns;
        }
        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // Covers the case the constructor rejected: without this guard the getter calls below
            // would throw a NullPointerException.
            if (null == sns) {
                return map;
            }
            map.put("shopId", sns.getShopId());
            map.put("orderId", sns.getOrderId());
            map.put("content", sns.getContent());
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("shopNoticeSampleUpdate_result", Response.class);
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

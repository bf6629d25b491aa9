/*
 * Removes a binding by posting the type, the shop, the code and, for a ticket, the goodsId to
 * "qrcode/unbind.json". The reply holds only a code and a message. The request has the same shape
 * as BindQRCode's but without siteKey, qrCodeNum and userId.
 */
package com.welnevia.wabutler.common.api.myqrcode;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Unbinds a QR code of the given type from the shop (goodsId for a ticket's code).
 */
public class UnBindQRCode extends HttpParam {
    /**
     * The argument order differs from BindQRCode: here qrCode is third and goodsId is fourth, with
     * no siteKey before them.
     */
    public UnBindQRCode(String type, String shopId, String qrCode, String goodsId) {
        super("qrcode/unbind.json", new Request(type, shopId, qrCode, goodsId), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String type;
        private String shopId;
        private String qrCode;
        private String goodsId;

        public Request(String type, String shopId, String qrCode, String goodsId) {
            this.type = type;
            this.shopId = shopId;
            this.qrCode = qrCode;
            this.goodsId = goodsId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("shopId", shopId);
            map.put("qrCode", qrCode);
            // goodsId is put even for types that do not use it. Passing null for it leaves a null
            // value under that key.
            map.put("goodsId", goodsId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("unbindQRCode_result", Response.class);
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

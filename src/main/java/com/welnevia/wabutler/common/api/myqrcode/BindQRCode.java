/*
 * Binds a scanned code to a shop by posting it to "qrcode/bind.json" and reads the bound code back
 * as value. One Request carries every field that any binding type might need. The caller fills the
 * field that its type uses, and the other fields are still put into the body.
 */
package com.welnevia.wabutler.common.api.myqrcode;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a scanned QR code to the shop: type 1 the shop page (siteKey), 2 a table code (qrCodeNum),
 * 3 a ticket's buy page (goodsId), 4 the pay code, 5 a member (userId). value is the bound code.
 */
public class BindQRCode extends HttpParam {
    /**
     * All seven arguments are Strings, so the compiler cannot catch swapped arguments. Keep the
     * order: type, shopId, siteKey, qrCode, qrCodeNum, goodsId, userId.
     */
    public BindQRCode(String type, String shopId, String siteKey, String qrCode, String qrCodeNum, String goodsId, String userId) {
        super("qrcode/bind.json", new Request(type, shopId, siteKey, qrCode, qrCodeNum, goodsId, userId), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String type;
        private String shopId;
        private String siteKey;
        private String qrCode;
        private String qrCodeNum;
        private String goodsId;
        private String userId;

        public Request(String type, String shopId, String siteKey, String qrCode, String qrCodeNum, String goodsId, String userId) {
            this.type = type;
            this.shopId = shopId;
            this.siteKey = siteKey;
            this.qrCode = qrCode;
            this.qrCodeNum = qrCodeNum;
            this.goodsId = goodsId;
            this.userId = userId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            // Every key is always put, even when the chosen type does not use that field. An
            // unused field passed as null becomes a null value here, because HashMap permits null
            // values.
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("shopId", shopId);
            map.put("siteKey", siteKey);
            map.put("qrCode", qrCode);
            map.put("qrCodeNum", qrCodeNum);
            map.put("goodsId", goodsId);
            map.put("userId", userId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("bindQRCode_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * value has a getter only, and nothing in this class assigns it, so it reads null unless
         * it is set from outside.
         */
        private String value;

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

        public String getValue() {
            return value;
        }
    }
}

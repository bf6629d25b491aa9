/*
 * Builds a call to "um/useGoods.json" from eight string arguments. Unlike the other calls here, it
 * uses the three-argument HttpParam constructor with path, Request and Response, and passes no
 * method string. Request copies the arguments into fields and emits each one under its own key in
 * the body, and getAlias pairs "useGoods_result" with Response.class. Response holds code and msg
 * plus loosely typed results: a String value, an Object obj and a List of Object in data.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UseGoods extends HttpParam {
    public UseGoods(String userGoodsId, String operator, String operatorType, String useNum, String sn, String verifyCode, String transactionId, String optAccountId) {

        super(
                "um/useGoods.json",
                new UseGoods.Request(userGoodsId, operator, operatorType, useNum, sn, verifyCode, transactionId, optAccountId),
                new UseGoods.Response()
        );
    }

    public static class Request extends HttpParam.Request {
        private String userGoodsId;
        private String operator;
        private String operatorType;
        private String useNum;
        private String sn;
        private String verifyCode;
        private String transactionId;
        private String optAccountId;

        public Request(String userGoodsId, String operator, String operatorType, String useNum, String sn, String verifyCode, String transactionId, String optAccountId) {
            // userGoodsId, optAccountId and operatorType are all required. If any of them is null,
            // the return leaves all eight fields null, so a missing operatorType also drops
            // useNum, sn and verifyCode.
            if (userGoodsId == null || optAccountId == null || operatorType == null) {
                return;
            }
            this.userGoodsId = userGoodsId;
            this.operator = operator;
            this.operatorType = operatorType;
            this.useNum = useNum;
            this.sn = sn;
            this.verifyCode = verifyCode;
            this.transactionId = transactionId;
            this.optAccountId = optAccountId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            // All eight keys are always put. A field left null by the constructor goes in as a
            // null value, which HashMap accepts.
            Map<String, String> requestBody = new HashMap<>();
            requestBody.put("userGoodsId", userGoodsId);
            requestBody.put("operator", operator);
            requestBody.put("operatorType", operatorType);
            requestBody.put("useNum", useNum);
            requestBody.put("sn", sn);
            requestBody.put("verifyCode", verifyCode);
            requestBody.put("transactionId", transactionId);
            requestBody.put("optAccountId", optAccountId);
            return requestBody;
        }

        @Override
        public Alias getAlias() {
            return new Alias("useGoods_result", Response.class);
        }

    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * value, obj and data are typed no further than String, Object and List of Object, so
         * callers have to cast or inspect what they receive.
         */
        private String value;
        private Object obj;
        private List<Object> data;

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

        public void setValue(String value) {
            this.value = value;
        }

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }

        public List<Object> getData() {
            return data;
        }

        public void setData(List<Object> data) {
            this.data = data;
        }
    }
}

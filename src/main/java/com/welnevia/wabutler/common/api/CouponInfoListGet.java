/*
 * Fetches one page of a shop's coupons. The Request turns its int paging values into strings for
 * the form body. The reply's data array is read into CouponInfo objects from inside the
 * getCouponInfoList_result wrapper.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.CouponInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists a shop's coupons one page at a time, narrowed by coupon type ("" for all).
 */
public class CouponInfoListGet extends HttpParam {
    /**
     * rowNum and pageNum are sent as given with no range check, so a zero or negative value
     * reaches the server unchanged.
     */
    public CouponInfoListGet(String shopId, int rowNum, int pageNum, String couponTypeId, int loadType) {
        super("coupon/getCouponInfoList.json", new Request(shopId, rowNum, pageNum, couponTypeId, loadType), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private int rowNum;
        private int pageNum;
        private String couponTypeId;
        private int loadType;

        public Request(String shopId, int rowNum, int pageNum, String couponTypeId, int loadType) {
            this.shopId = shopId;
            this.rowNum = rowNum;
            this.pageNum = pageNum;
            this.couponTypeId = couponTypeId;
            this.loadType = loadType;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            // String.valueOf turns, for example, rowNum 20 and pageNum 2 into "20" and "2";
            // loadType is converted the same way.
            map.put("rowNum", String.valueOf(rowNum));
            map.put("pageNum", String.valueOf(pageNum));
            map.put("couponTypeId", couponTypeId);
            map.put("loadType", String.valueOf(loadType));
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getCouponInfoList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Gson fills this from the reply's data array. It stays null, not empty, when the reply
         * has no data key or when setResponse falls back to code -1.
         */
        private List<CouponInfo> data;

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

        public List<CouponInfo> getData() {
            return data;
        }
    }
}

/*
 * Describes one POST call to "coupon/getCouponDetail.json" that looks up one CouponDetail by
 * coupon_id, by sn, or by both. The Request is passed to HttpParam with an empty Response, and its
 * body holds those two keys. Response returns the code, message and the detail object.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.CouponDetail;

import java.util.HashMap;
import java.util.Map;

public class CouponDetailGet extends HttpParam
{
    public CouponDetailGet(String coupon_id, String sn)
    {
        super("coupon/getCouponDetail.json",new Request(coupon_id,sn),new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String coupon_id;
        private String sn;

        public Request(String coupon_id, String sn)
        {
            // Uses && rather than ||: both fields are left unset only when both arguments are
            // null. When one argument is given, the other is stored as null, so coupon_id "12"
            // with sn null yields the body {coupon_id "12", sn null}.
            if (coupon_id == null && sn == null)
            {
                Log.d("parserResponse","invalid parameter!");
            }else{
                this.coupon_id = coupon_id;
                this.sn = sn;
            }

        }

        @Override
        public Map<String,String> getRequestBody()
        {
            // Both keys are always present, even when one value is null.
            Map<String,String> map = new HashMap<String, String>();
            map.put("coupon_id",coupon_id);
            map.put("sn",sn);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("getCouponDetail_result", Response.class);
        }

    }

    public static class Response extends HttpParam.Response
    {
        private int code;
        private String msg;
        /**
         * Null until setData is called.
         */
        private CouponDetail data;

        public int getCode()
        {
            return code;
        }

        @Override
        public void setCode(int code)
        {
            this.code = code;
        }

        public String getMsg()
        {
            return msg;
        }

        @Override
        public void setMsg(String msg)
        {
            this.msg = msg;
        }

        public CouponDetail getData()
        {
            return data;
        }

        public void setData(CouponDetail data)
        {
            this.data = data;
        }


    }

}

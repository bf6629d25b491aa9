/*
 * Describes one POST call to "coupon/createCoupon.json" that takes a coupon id, a client id and
 * wymobile. The constructor passes the Request and an empty Response to HttpParam. Request maps
 * its three fields into the body and pairs "createCoupon_result" with Response.class. Response
 * returns the code, message and an sn string.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CouponCreate extends HttpParam
{
    public CouponCreate(String coupon_id, String client_id, String wymobile)
    {
        super("coupon/createCoupon.json", new Request(coupon_id,client_id,wymobile),
                new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String coupon_id;
        private String client_id;
        private String wymobile;

        public Request(String coupon_id, String client_id, String wymobile)
        {
            // All three values are required together. A single null skips every assignment, so the
            // body then sends null for all three keys, not just for the missing one.
            if (coupon_id == null || client_id == null || wymobile == null)
            {
                Log.d("parserResponse","invalid parameter!");
            }else{
                this.coupon_id = coupon_id;
                this.client_id = client_id;
                this.wymobile = wymobile;
            }

        }

        @Override
        public Map<String,String> getRequestBody()
        {
            // Built fresh on each call, with exactly three entries.
            Map<String,String> map = new HashMap<String, String>();
            map.put("coupon_id",coupon_id);
            map.put("client_id",client_id);
            map.put("wymobile",wymobile);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("createCoupon_result", Response.class);
        }

    }

    public static class Response extends HttpParam.Response
    {
        private int code;
        private String msg;
        /**
         * Null until setSn is called.
         */
        private String sn;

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

        public String getSn()
        {
            return sn;
        }

        public void setSn(String sn)
        {
            this.sn = sn;
        }

    }

}

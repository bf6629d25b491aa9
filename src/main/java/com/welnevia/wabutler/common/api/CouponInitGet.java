/*
 * Describes one POST call to "coupon/getCouponInit.json" for a single user_id. The Request sends
 * only that id and pairs "getCouponInit_result" with Response.class. Response returns the code,
 * message and a list of CouponType held in a field named coupon_type.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.CouponType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponInitGet extends HttpParam
{
    public CouponInitGet(String user_id)
    {
        super("coupon/getCouponInit.json", new Request(user_id),new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String user_id;

        public Request(String user_id)
        {
            // Only logs; the id is assigned on the next line even when it is null.
            if (user_id == null)
            {
                Log.d("parserResponse","invalid parameter!");
            }
            this.user_id = user_id;
        }

        @Override
        public Map<String,String> getRequestBody()
        {
            // One entry, rebuilt on each call.
            Map<String,String> map = new HashMap<String, String>();
            map.put("user_id",user_id);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("getCouponInit_result", Response.class);
        }

    }

    public static class Response extends HttpParam.Response
    {
        private int code;
        private String msg;
        private List<CouponType> coupon_type;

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

        /**
         * getData and setData read and write coupon_type; the class has no separate data field.
         */
        public List<CouponType> getData()
        {
            return coupon_type;
        }

        public void setData(List<CouponType> coupon_type)
        {
            this.coupon_type = coupon_type;
        }

    }

}

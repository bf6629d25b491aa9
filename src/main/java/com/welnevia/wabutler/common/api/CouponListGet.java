/*
 * Describes one POST call to "coupon/getCouponList.json" that fetches a shop's coupons page by
 * page. The Request sends shop_id with row_num, page_num and in_duedate, all as strings. The
 * Response returns a list of CouponDetail plus row_num, page_num and allrecords_num as ints. The
 * constructor passes the Request and an empty Response to HttpParam.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.CouponDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListGet extends HttpParam
{
    public CouponListGet(String shop_id,String row_num,String page_num,String in_duedate)
    {
        super("coupon/getCouponList.json", new Request(shop_id,row_num,page_num,in_duedate),new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String shop_id;
        private String row_num;
        private String page_num;
        private String in_duedate;

        public Request(String shop_id,String row_num,String page_num,String in_duedate)
        {
            // Only shop_id is required. When it is null, the other three values are dropped as
            // well and all four keys go out as null. Otherwise the paging values and in_duedate
            // may each be null and are sent that way.
            if (shop_id == null)
            {
                Log.d("parserResponse","invalid parameter!");
            }else{
                this.shop_id = shop_id;
                this.row_num = row_num;
                this.page_num = page_num;
                this.in_duedate = in_duedate;
            }

        }

        @Override
        public Map<String,String> getRequestBody()
        {
            Map<String,String> map = new HashMap<String, String>();
            // The paging values pass through as given; nothing here checks that they hold numbers.
            map.put("shop_id",shop_id);
            map.put("row_num",row_num);
            map.put("page_num",page_num);
            map.put("in_duedate",in_duedate);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("getCouponList_result", Response.class);
        }

    }

    public static class Response extends HttpParam.Response
    {
        private int code;
        private String msg;
        /**
         * Null until setData is called; getData returns this same list reference.
         */
        private List<CouponDetail> data;
        /**
         * These fields share the names of Request fields but are ints here, where the Request
         * sends strings. Each reads 0 until its setter runs.
         */
        private int row_num;
        private int page_num;
        private int allrecords_num;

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

        public List<CouponDetail> getData()
        {
            return data;
        }

        public void setData(List<CouponDetail> data)
        {
            this.data = data;
        }

        public int getRow_num()
        {
            return row_num;
        }

        public void setRow_num(int row_num)
        {
            this.row_num = row_num;
        }

        public int getPage_num()
        {
            return page_num;
        }

        public void setPage_num(int page_num)
        {
            this.page_num = page_num;
        }

        public int getAllrecords_num()
        {
            return allrecords_num;
        }

        public void setAllrecords_num(int allrecords_num)
        {
            this.allrecords_num = allrecords_num;
        }

    }

}

/*
 * Describes one POST call to "common/getAnnualPrice.json" for a single user_id. The constructor
 * wraps the id in a Request and passes it to HttpParam with an empty Response, the path and the
 * method. Request sends only user_id in its body and pairs "getAnnualPrice_result" with
 * Response.class. Response carries the code and message plus a description, a double price, a
 * start time string and a list of AnnualChannel entries.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.AnnualChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnualPriceGet extends HttpParam
{
    public AnnualPriceGet(String user_id)
    {
        super("common/getAnnualPrice.json", new Request(user_id),new Response(), "POST");

    }

    public static class Request extends HttpParam.Request
    {
        private String user_id;

        public Request(String user_id)
        {
            // A null user_id is only logged; the field stays null and the body later maps
            // "user_id" to null.
            if (user_id == null)
            {
                Log.d("parserResponse","invalid parameter!");
            }else{
                this.user_id = user_id;
            }

        }

        @Override
        public Map<String,String> getRequestBody()
        {
            // This one-entry map is rebuilt on every call, so edits to a returned map never reach
            // the Request.
            Map<String,String> map = new HashMap<String, String>();
            map.put("user_id",user_id);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("getAnnualPrice_result", Response.class);
        }

    }

    public static class Response extends HttpParam.Response
    {
        private int code;
        private String msg;
        private String annualCostDesc;
        /**
         * Held as a binary double, so a price such as 99.9 is stored only approximately.
         */
        private double annualCostPrice;
        private String start_time;
        /**
         * Null until setChannelArr is called; getChannelArr returns the stored list reference
         * itself.
         */
        private List<AnnualChannel> channelArr;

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

        public String getAnnualCostDesc()
        {
            return annualCostDesc;
        }

        public void setAnnualCostDesc(String annualCostDesc)
        {
            this.annualCostDesc = annualCostDesc;
        }

        public double getAnnualCostPrice()
        {
            return annualCostPrice;
        }

        public void setAnnualCostPrice(double annualCostPrice)
        {
            this.annualCostPrice = annualCostPrice;
        }

        public String getStart_time()
        {
            return start_time;
        }

        public void setStart_time(String start_time)
        {
            this.start_time = start_time;
        }

        public List<AnnualChannel> getChannelArr()
        {
            return channelArr;
        }

        public void setChannelArr(List<AnnualChannel> channelArr)
        {
            this.channelArr = channelArr;
        }

    }

}

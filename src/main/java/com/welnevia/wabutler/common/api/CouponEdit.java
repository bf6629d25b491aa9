/*
 * Describes one POST call to "coupon/editCoupon.json" that carries a full coupon definition: user
 * and shop, name and type, three double amounts, an int count, a start and end date string, a
 * condition, a description and acc_id. The constructor passes a Request built from these fourteen
 * values to HttpParam with an empty Response. Request stores the numbers as primitives and turns
 * them into strings only when the body map is built. Response holds only the code and message.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CouponEdit extends HttpParam
{
    public CouponEdit(String user_id, String shop_id, String shop_name, String name, String type, double sale_money, double par_value, double discount, int amount, String due_date_start, String due_date_end, String condition, String description, String acc_id)
    {
        super("coupon/editCoupon.json", new Request(user_id,shop_id,shop_name,name,type,sale_money,par_value,discount,amount,due_date_start,due_date_end,condition,description,acc_id),
                new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String user_id;
        private String shop_id;
        private String shop_name;
        private String type;
        private String name;
        private double sale_money;
        private double par_value;
        private double discount;
        private int amount;
        private String due_date_start;
        private String due_date_end;
        private String condition;
        private String description;
        private String acc_id;

        public Request(String user_id, String shop_id, String shop_name, String name, String type, double sale_money, double par_value, double discount, int amount, String due_date_start, String due_date_end, String condition, String description, String acc_id)
        {
            // description is the only String parameter not checked here. The numeric parameters
            // are primitives and cannot be null. The check only logs, and all fourteen values are
            // stored either way.
            if (user_id == null || shop_id == null || shop_name == null || name == null || type == null || due_date_start == null || due_date_end == null || condition == null || acc_id == null)
            {
                Log.d("parserResponse","invalid parameter!");
            }
            this.user_id = user_id;
            this.shop_id = shop_id;
            this.shop_name = shop_name;
            this.type = type;
            this.name = name;
            this.sale_money = sale_money;
            this.par_value = par_value;
            this.discount = discount;
            this.amount = amount;
            this.due_date_start = due_date_start;
            this.due_date_end = due_date_end;
            this.condition = condition;
            this.description = description;
            this.acc_id = acc_id;
        }

        @Override
        public Map<String,String> getRequestBody()

        {
            // Every value is put in, even nulls, so the body always has fourteen keys.
            Map<String,String> map = new HashMap<String, String>();
            map.put("user_id",user_id);
            map.put("shop_id",shop_id);
            map.put("shop_name",shop_name);
            map.put("type",type);
            map.put("name",name);
            // String.valueOf on a double always gives a decimal point. For example, 20 becomes
            // "20.0" and 0.85 becomes "0.85", and values of ten million or more switch to exponent
            // form such as "1.0E7".
            map.put("sale_money",String.valueOf(sale_money));
            map.put("par_value",String.valueOf(par_value));
            map.put("discount",String.valueOf(discount));
            // The int amount is written in plain decimal, so 100 becomes "100".
            map.put("amount",String.valueOf(amount));
            map.put("due_date_start",due_date_start);
            map.put("due_date_end",due_date_end);
            map.put("condition",condition);
            // May be null, because description is never checked.
            map.put("description",description);
            map.put("acc_id",acc_id);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("editCoupon_result", Response.class);
        }

    }

    public static class Response extends HttpParam.Response
    {
        private int code;
        private String msg;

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

    }

}

/*
 * Sends the fields of one coupon template to coupon/editCouponTemplate.json by POST and reads back
 * only a code and a message. The constructor passes all sixteen arguments in the same order to
 * Request, which keeps them as fields. getRequestBody then flattens them into a string map,
 * turning the numbers into text and leaving out three optional keys when they are empty.
 */
package com.welnevia.wabutler.common.api;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CouponTemplateEdit extends HttpParam {

    public CouponTemplateEdit(
        String user_id,
		String shop_id, 
		String shop_name, 
		String name, 
		String type, 
		double sale_money, 
		double par_value, 
		double discount, 
		int    amount, 
		String due_date_start, 
		String due_date_end, 
		String condition, 
		String description, 
		String acc_id, 
		String id, 
		String acc_small_id
	) {
		// Argument order matters here: Request takes name before type, as this call does, while
		// its fields are declared type first. Swapping two String arguments would still compile
		// and would send each value under the other key.
		super(
			"coupon/editCouponTemplate.json", 
			new Request(user_id, shop_id, shop_name, name, type, sale_money, par_value, discount, amount, due_date_start, due_date_end, condition, description, acc_id, id, acc_small_id), 
			new Response(), 
			"POST"
		);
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
		private String id;
		
		private String acc_small_id;
		
		public Request(
			String user_id,
		    String shop_id, 
		    String shop_name, 
		    String name, 
		    String type, 
		    double sale_money, 
		    double par_value, 
		    double discount, 
		    int amount, 
		    String due_date_start, 
		    String due_date_end, 
		    String condition, 
		    String description, 
		    String acc_id, 
		    String id, 
		    String acc_small_id
		) {
			// The check on user_id, shop_id, shop_name and type only writes a debug log. Unlike
			// the single-id requests, the assignments below run either way, so any null values
			// still reach the body.
			if (null == user_id || null == shop_id || null == shop_name || null == type) {
				Log.d("parserResponse", "invalid parameter!");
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
			this.id = id;
			
			this.acc_small_id = acc_small_id;
	    }
		
		@Override
		public Map<String, String> getRequestBody() {
			
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("user_id",      user_id);
			map.put("shop_id",      shop_id);
			
			map.put("shop_name",    shop_name);
			
			map.put("type",         type);
			map.put("name",         name);
			
			// Concatenation with an empty string uses Java's default double text, so 12.5 becomes
			// "12.5" and 10 becomes "10.0". The int amount becomes "3" for 3.
			map.put("sale_money",   "" + sale_money);
			
			map.put("par_value",    "" + par_value);
			map.put("discount",     "" + discount);
			map.put("amount",       "" + amount);
			
			// TextUtils.isEmpty is true for both null and "", so each date key is sent only when
			// it holds text. A missing end date drops just that one key.
			if (!TextUtils.isEmpty(due_date_start)) {
				map.put("due_date_start", due_date_start);
			}
			
			if (!TextUtils.isEmpty(due_date_end)) {
				map.put("due_date_end",   due_date_end);
			}
			
			map.put("condition",    condition);
			map.put("description",  description);
			
			map.put("acc_id",       acc_id);
			// id follows the same rule, and a null or empty id leaves the key out of the body
			// entirely. acc_id and acc_small_id are always put, even when null.
			if (!TextUtils.isEmpty(id)) {
				map.put("id",       id);
			}
			
			map.put("acc_small_id", acc_small_id);
			
			return map;
		}

		@Override
		public Alias getAlias() {
			return new Alias("editCouponTemplate_result", Response.class);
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

/*
 * Creates a shop card through um/createShopCard.json by POST, sending ten string fields and
 * reading back a code and a message. The constructor forwards its arguments in order to Request
 * and then sets the system type to 1. Every value, including price, quantity and validMonths, is
 * already text, so getRequestBody copies the fields to keys with no conversion.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ShopCardCreate extends HttpParam {

	public ShopCardCreate(String shopId,String type,String image,String name,String desc,String price,String value,String quantity,String validMonths,String status) {
		super("um/createShopCard.json", new Request(shopId,type,image,name,desc,price,value,quantity,validMonths,status), new Response(),
				"POST");
		setSystemType(1);
	
	}

	public static class Request extends HttpParam.Request {
		private String shopId;
		private String type;
		private String image;
		private String name;
		private String desc;
		private String price;
		private String value;
		private String quantity;
		private String validMonths;
		private String status;

		public Request(String shopId,String type,String image,String name,String desc,String price,String value,String quantity,String validMonths,String status) {

			// A null shopId, type, price or quantity is only logged. The assignments still run,
			// and any null field is put into the body as a null value.
			if (null == shopId||null == type||null == price||null == quantity) {
				Log.d("parserResponse", "invalid parameter!");
			}

			this.shopId = shopId;
			this.type = type;
			this.image = image;
			this.name = name;
			this.desc = desc;
			this.price = price;
			this.value = value;
			this.quantity = quantity;
			this.validMonths = validMonths;
			this.status = status;

		}

		@Override
		public Map<String, String> getRequestBody() {

			// All ten keys are always present; none is skipped when empty, unlike the date and id
			// keys in the coupon template edit.
			Map<String, String> map = new HashMap<String, String>();
			map.put("shopId", shopId);
			map.put("type", type);
			map.put("image", image);
			map.put("name", name);
			map.put("desc", desc);
			map.put("price", price);
			map.put("value", value);
			map.put("quantity", quantity);
			map.put("validMonths", validMonths);
			map.put("status", status);

			return map;
		}

		@Override
		public Alias getAlias() {
			return new Alias("shopCardCreate_result", Response.class);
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

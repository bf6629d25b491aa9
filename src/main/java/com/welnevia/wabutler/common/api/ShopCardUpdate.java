/*
 * Edits an existing shop card through um/editShopCard.json by POST, taking the card id first and
 * then the same ten fields that the create call sends. The constructor passes them in order to
 * Request and sets the system type to 1. The reply carries only a code and a message.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ShopCardUpdate extends HttpParam {

	public ShopCardUpdate(String id,String shopId,String type,String image,String name,String desc,String price,String value,String quantity,String validMonths,String status) {
		super("um/editShopCard.json", new Request(id,shopId,type,image,name,desc,price,value,quantity,validMonths,status), new Response(),
				"POST");
		setSystemType(1);
	
	}

	public static class Request extends HttpParam.Request {

		private String id;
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

		public Request(String id,String shopId,String type,String image,String name,String desc,String price,String value,String quantity,String validMonths,String status) {

			// Only id is checked, and a null id is just logged. The fields are assigned
			// regardless, so the body may carry id mapped to null.
			if (null == id) {
				Log.d("parserResponse", "invalid parameter!");
			}

			this.id = id;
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

			// Every field is sent on each update, so a null argument reaches the server as a null
			// value for its key rather than being left out.
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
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
			return new Alias("shopCardUpdate_result", Response.class);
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

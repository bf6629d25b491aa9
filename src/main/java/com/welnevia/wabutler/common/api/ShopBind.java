/*
 * Builds a POST call to user/bindShop.json that sends a user id, shop id and shop name and reads
 * back only code and msg. Request flattens the three strings into the body map, and its alias
 * pairs bindShop_result with Response.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ShopBind extends HttpParam {

	public ShopBind(String user_id, String shop_id, String shop_name) {
		super("user/bindShop.json", new ShopBind.Request(user_id, shop_id, shop_name), new ShopBind.Response(),
				"POST");
	}

	public static class Request extends HttpParam.Request {
		private String user_id;
		private String shop_id;
		private String shop_name;

		public Request(String user_id, String shop_id, String shop_name) {
			super();
			// All three values are required. One null leaves all three fields null, so the body
			// sends null for every key, not just the missing one.
			if ((user_id == null) || (shop_id == null) || (shop_name == null)) {
				Log.d("parserResponse", "invalid parameter!");
			} else {
				this.user_id = user_id;
				this.shop_id = shop_id;
				this.shop_name = shop_name;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			params.put("shop_id", shop_id);
			params.put("shop_name", shop_name);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("bindShop_result", Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

	}

}

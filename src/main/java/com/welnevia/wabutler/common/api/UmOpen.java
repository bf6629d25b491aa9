/*
 * Describes a POST call to um/open.json for one shop id, whose Response carries only a code and a
 * message.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UmOpen extends HttpParam{

	public UmOpen(String shopId) {
		super("um/open.json", new UmOpen.Request(shopId), new UmOpen.Response(), "POST");
		// Runs after the super constructor, so it sets the system type to 1 on the already built
		// HttpParam, as UmShopIndexGet also does.
		setSystemType(1);
	}
	
	public static class Request extends HttpParam.Request {
		private String shopId;

		public Request(String shopId) {
			super();
			// A null shopId is only logged and leaves the field null, so the body then maps shopId
			// to null.
			if (shopId == null) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			} else {
				this.shopId = shopId;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("shopId", shopId);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("um_open_result", UmOpen.Response.class);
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

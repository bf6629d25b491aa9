/*
 * Describes a POST call to um/shopIndexGet.json for one shop id and, like UmOpen, sets system type
 * 1. Its Response carries a code, a message and a ShopIndex holding the shop's user, charge and
 * consume totals as strings.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.ShopIndex;

import java.util.HashMap;
import java.util.Map;

public class UmShopIndexGet extends HttpParam{

	public UmShopIndexGet(String shopId) {
		super("um/shopIndexGet.json", new UmShopIndexGet.Request(shopId), new UmShopIndexGet.Response(), "POST");
		setSystemType(1);
	}
	
	public static class Request extends HttpParam.Request {
		private String shopId;

		public Request(String shopId) {
			super();
			// A null shopId is only logged. The field stays null, and getRequestBody then sends
			// shopId with a null value.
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
			return new HttpParam.Alias("um_shopIndex_result", UmShopIndexGet.Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		/**
		 * The payload sits in obj, not in data as in the list-returning calls here.
		 */
		private ShopIndex obj;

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

		public ShopIndex getObj() {
			return obj;
		}

		public void setObj(ShopIndex obj) {
			this.obj = obj;
		}
	}
}

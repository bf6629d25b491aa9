/*
 * Lists the shop cards of one shop, filtered by type and status, from um/shopCardGet.json by POST
 * with system type 1. Request builds a three-entry body, and Response receives a ShopCard list and
 * a PageInfo in obj. The request itself sends no page number or row count.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.PageInfo;
import com.welnevia.wabutler.common.attr.ShopCard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCardGet extends HttpParam {

	public ShopCardGet(String shopId,String type,String status) {
		super("um/shopCardGet.json", new Request(shopId,type,status), new Response(),
				"POST");
		setSystemType(1);
	}

	public static class Request extends HttpParam.Request {

		private String shopId;
		private String type;
		private String status;

		public Request(String shopId,String type,String status) {

			// A null shopId skips all the assignments, so type and status are dropped as well and
			// the body holds three null values.
			if (null == shopId) {
				Log.d("parserResponse", "invalid parameter!");

			} else {
				this.shopId = shopId;
				this.type = type;
				this.status = status;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {

			Map<String, String> map = new HashMap<String, String>();
			map.put("shopId", shopId);
			map.put("type", type);
			map.put("status", status);

			return map;
		}

		@Override
		public Alias getAlias() {
			return new Alias("shopCardGet_result", Response.class);
		}

	}

	public static class Response extends HttpParam.Response {

		private int code;
		private String msg;
		private List<ShopCard> data;
		private PageInfo obj;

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

		public List<ShopCard> getData() {
			return data;
		}

		public void setData(List<ShopCard> data) {
			this.data = data;
		}

		public PageInfo getObj() {
			return obj;
		}

		public void setObj(PageInfo obj) {
			this.obj = obj;
		}

	}

}

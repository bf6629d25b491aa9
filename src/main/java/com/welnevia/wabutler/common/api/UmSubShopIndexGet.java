/*
 * Describes a POST call to um/subShopIndexGet.json with system type 1 that sends a shop id and a
 * user id. Request turns them into the form body. Response carries a status code, a failure
 * message and a ShopIndex object. Both setters for the code and message override the base
 * response, while setObj is this class's own.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.ShopIndex;

import java.util.HashMap;
import java.util.Map;

public class UmSubShopIndexGet extends HttpParam {

	public UmSubShopIndexGet(String shopId, String userId) {
		super("um/subShopIndexGet.json", new Request(shopId, userId), new Response(), "POST");
		setSystemType(1);
	}
	
	public static class Request extends HttpParam.Request {

		private String shopId;
        private String userId;

		public Request(String shopId, String userId) {
			// Both fields are set only when both ids are non-null. If either is null, neither is
			// stored, so both keys go into the body with null values.
			if (shopId != null && userId != null){
				this.shopId = shopId;
				this.userId = userId;
			} else {
				Log.d("parserResponse", "invalid parameter!");
			}
		}

		@Override
		public Map<String, String> getRequestBody() {

			Map<String, String> map = new HashMap<String, String>();
			map.put("shopId", this.shopId);
            map.put("userId", this.userId);

			return map;
		}

		@Override
		public Alias getAlias() {
			return new Alias("um_subShopIndex_result", Response.class);
		}
	}
	
	public static class Response extends HttpParam.Response {

		private int code;														//状态码
		private String msg;														//失败原因
		/**
		 * Stays null until setObj is called; getObj returns it as set.
		 */
		private ShopIndex obj; 										//返回对象
		
		public int getCode() {
			return this.code;
		}

		@Override
		public void setCode(int code) {
			this.code = code;
		}

		public String getMsg() {
			return this.msg;
		}

		@Override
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

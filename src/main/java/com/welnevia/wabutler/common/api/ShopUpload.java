/*
 * Builds a call to shop/upload.json that sends an upload type, a shop id and a local file path,
 * using the method name UP_LOAD_EX rather than POST. Request puts the three strings in a map, and
 * its alias pairs shop_upload_result with Response. Response carries code, msg and one
 * UploadResult.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.UploadResult;

import java.util.HashMap;
import java.util.Map;

public class ShopUpload extends HttpParam {

	/**
	 * These are the values meant for the type argument. They are plain strings, so nothing stops
	 * other text being passed.
	 */
	public static final String UPLOAD_TYPE_SHOP_PHOTO = "1";
	public static final String UPLOAD_TYPE_ID_CARD_PHOTO = "2";
	public static final String UPLOAD_TYPE_BUSINESS_LICENSE = "3";

	public ShopUpload(String type, String shopId, String filePath) {
		super("shop/upload.json", new ShopUpload.Request(type, shopId, filePath), new Response(), "UP_LOAD_EX");
	}

	public static class Request extends HttpParam.Request {
		private String type;
		private String shopId;
		private String filePath;

		public Request(String type, String shopId, String filePath) {
			super();
			if ((type == null) || (shopId == null) || (filePath == null)) {
				Log.d("parserResponse", "invalid parameter!");
			} else {
				this.type = type;
				this.shopId = shopId;
				this.filePath = filePath;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", type);
			params.put("shopId", shopId);
			params.put("filePath", filePath);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("shop_upload_result", Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		/**
		 * This field is named obj where the other responses in this package use data, so code
		 * reading the upload reply must call getObj.
		 */
		private UploadResult obj;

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

		public UploadResult getObj() {
			return obj;
		}

		public void setObj(UploadResult obj) {
			this.obj = obj;
		}

	}
}

/*
 * Fetches the coupon templates for one user by POST to coupon/getCouponTemplate.json and exposes
 * them as a list of CouponTemplate, along with a code and a message. Request holds the user id and
 * puts it into a one-entry body. Its Alias ties the result key to this file's Response class.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.CouponTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponTemplateGet extends HttpParam {

	public CouponTemplateGet(String user_id) {
		
		super("coupon/getCouponTemplate.json", new Request(user_id), new Response(), "POST");
	}

	public static class Request extends HttpParam.Request {

		private String user_id;
		
		public Request(String user_id) {
			
			// A null user_id is logged but still stored, so the body sends user_id with a null
			// value.
			if (null == user_id) {
			Log.d("parserResponse", "invalid parameter!");
			}
			
			this.user_id = user_id;
		}

		@Override
		public Map<String, String> getRequestBody() {

			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", user_id);
			return map;
		}

		@Override
		public Alias getAlias() {
			return new Alias("getCouponTemplate_result", Response.class);
		}

	}

	public static class Response extends HttpParam.Response {

		private int code;
		private String msg;
		/**
		 * The reply fills this list through setData; before that it stays null.
		 */
		private List<CouponTemplate> data;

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

		public List<CouponTemplate> getData() {
			return data;
		}

		public void setData(List<CouponTemplate> data) {
			this.data = data;
		}
		
	}

}

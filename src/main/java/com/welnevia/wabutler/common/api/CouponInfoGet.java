/*
 * Builds a POST call to coupon/getCouponInfo.json that sends one coupon id and reads back a code,
 * a message and one CouponInfo. The outer constructor creates the Request and an empty Response
 * and hands both, with the path and the method, to HttpParam. Request turns its one field into the
 * body map, and its Alias names the nested Response class.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.CouponInfo;

import java.util.HashMap;
import java.util.Map;

public class CouponInfoGet extends HttpParam {

	public CouponInfoGet(String couponId) {
		
		super("coupon/getCouponInfo.json", new Request(couponId), new Response(), "POST");
	}

	public static class Request extends HttpParam.Request {

		private String couponId;
		
		public Request(String couponId) {

			// A null id is only logged; the field keeps its default null, and the body then
			// carries couponId mapped to null, which a HashMap accepts.
			if (null == couponId) {
				Log.d("parserResponse", "invalid parameter!");

			} else {
				this.couponId = couponId;
			}
		
		}

		@Override
		public Map<String, String> getRequestBody() {

			Map<String, String> map = new HashMap<String, String>();
			map.put("couponId", couponId);

			return map;
		}

		@Override
		public Alias getAlias() {
			return new Alias("getCouponInfo_result", Response.class);
		}

	}

	/**
	 * setCode and setMsg override methods of HttpParam.Response, while setData and the getters are
	 * declared only here.
	 */
	public static class Response extends HttpParam.Response {

		private int code;
		private String msg;
		private CouponInfo data;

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

		public CouponInfo getData() {
			return data;
		}

		public void setData(CouponInfo data) {
			this.data = data;
		}

	}

}

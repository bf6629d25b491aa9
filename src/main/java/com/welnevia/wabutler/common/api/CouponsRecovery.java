/*
 * Posts a single coupon id to coupon/recoveryCoupon.json and reads back only a code and a message.
 * The id travels from the outer constructor into Request, which emits it as the only body entry.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CouponsRecovery extends HttpParam {

    public CouponsRecovery(String couponId) {

		super("coupon/recoveryCoupon.json", new Request(couponId), new Response(), "POST");
	}

	public static class Request extends HttpParam.Request {

        /**
         * The field is public, so code holding the Request can replace the id after construction
         * and before getRequestBody builds the map.
         */
        public String couponId;
		
		public Request(String couponId) {
			
			// A null id writes only a log line; the field keeps its default null.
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
			return new Alias("recoveryCoupon_result", Response.class);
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

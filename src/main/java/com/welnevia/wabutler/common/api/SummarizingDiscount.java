/*
 * Describes a POST call to coupon/discountSummarizing.json. The constructor builds a Request from
 * a time range and two ids, then passes it with an empty Response to HttpParam. The Request
 * supplies its body through getRequestBody and its result key through getAlias. The Response holds
 * a code, a message and a list of UsedCouponsDiscount.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.UsedCouponsDiscount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用总结优惠券api
 *
 */
public class SummarizingDiscount extends HttpParam {
	public SummarizingDiscount(String start_time, String end_time, String owner_id, String shop_id) {
		super("coupon/discountSummarizing.json", new SummarizingDiscount.Request(start_time, end_time, owner_id, shop_id),
				new SummarizingDiscount.Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		private String start_time;
		private String end_time;
		private String owner_id;
		private String shop_id;

		public Request(String start_time, String end_time, String owner_id, String shop_id) {
			super();
			// Needs owner_id or shop_id. If both are null, it logs and returns, so every field
			// stays null, the times too: ("a", "b", null, null) gives a body of four null values.
			if (owner_id == null && shop_id == null) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			} else {
				this.start_time = start_time;
				this.end_time = end_time;
				this.owner_id = owner_id;
				this.shop_id = shop_id;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {
			// All four keys are always put, even when their values are null, which HashMap
			// accepts.
			Map<String, String> params = new HashMap<String, String>();
			params.put("start_time", start_time);
			params.put("end_time", end_time);
			params.put("owner_id", owner_id);
			params.put("shop_id", shop_id);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("discountSummarizing_result", SummarizingDiscount.Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		private List<UsedCouponsDiscount> data;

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

		public List<UsedCouponsDiscount> getData() {
			return data;
		}

		public void setData(List<UsedCouponsDiscount> data) {
			this.data = data;
		}
	}
}

/*
 * Builds a POST call to coupon/reportUsedCoupons.json covering a start and end time plus client,
 * owner and shop ids. The constructor passes the path, a Request, an empty Response and the method
 * name to the superclass. Request sends its five strings as a flat body map. Its alias pairs
 * reportUsedCoupons_result with Response, which holds only code, msg and a list of
 * UsedCouponsAmount, with no paging fields.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.UsedCouponsAmount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 说明 优惠券使用报表接口。
 */
@Deprecated
public class CouponsUsedReport extends HttpParam {

	public CouponsUsedReport(String start_time, String end_time, String client_id, String owner_id, String shop_id) {
		super("coupon/reportUsedCoupons.json", new CouponsUsedReport.Request(start_time, end_time, client_id,
				owner_id, shop_id), new CouponsUsedReport.Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		private String start_time;
		private String end_time;
		private String client_id;
		private String owner_id;
		private String shop_id;

		public Request(String start_time, String end_time, String client_id, String owner_id, String shop_id) {
			super();
			// All five values must be non-null. If any one is null none are stored, so the body
			// holds null for every key, not just the missing one.
			if ((start_time == null) || (end_time == null) || (client_id == null) || (owner_id == null)
					|| (shop_id == null)) {
				Log.d("parserResponse", "invalid parameter!");
			} else {
				this.start_time = start_time;
				this.end_time = end_time;
				this.client_id = client_id;
				this.owner_id = owner_id;
				this.shop_id = shop_id;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("start_time", start_time);
			params.put("end_time", end_time);
			params.put("client_id", client_id);
			params.put("owner_id", owner_id);
			params.put("shop_id", shop_id);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("reportUsedCoupons_result", Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		private List<UsedCouponsAmount> data;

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

		public List<UsedCouponsAmount> getData() {
			return data;
		}

		public void setData(List<UsedCouponsAmount> data) {
			this.data = data;
		}

	}

}

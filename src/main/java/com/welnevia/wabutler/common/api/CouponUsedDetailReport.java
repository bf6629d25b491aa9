/*
 * Builds a POST call to coupon/reportUsedCouponDetail.json that asks for one page of usage details
 * for a coupon. The outer constructor hands the superclass four things: the relative path, a
 * Request holding the four query values, an empty Response and the method name. Request turns its
 * fields into a flat string map for the body. Its alias pairs the name
 * reportUsedCouponDetail_result with Response, which carries code, msg, a list of CouponUsedDetail
 * and the paging counters.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.CouponUsedDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponUsedDetailReport extends HttpParam {

	/**
	 * row_num and page_num arrive as strings and are sent unchanged, while Response holds its
	 * paging values as ints.
	 */
	public CouponUsedDetailReport(String coupon_id, String operator_mobile, String row_num, String page_num) {
		super("coupon/reportUsedCouponDetail.json", new CouponUsedDetailReport.Request(coupon_id, operator_mobile,
				row_num, page_num), new CouponUsedDetailReport.Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		private String coupon_id;
		private String operator_mobile;
		private String row_num;
		private String page_num;

		public Request(String coupon_id, String operator_mobile, String row_num, String page_num) {
			super();
			// Only coupon_id is checked. When it is null the constructor logs and returns with
			// every field left null, even operator_mobile and the paging values, so the body then
			// maps all four keys to null.
			if (coupon_id == null) {
				Log.d("parserResponse", "invalid parameter!");
			} else {
				this.coupon_id = coupon_id;
				this.operator_mobile = operator_mobile;
				this.row_num = row_num;
				this.page_num = page_num;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("coupon_id", coupon_id);
			params.put("operator_mobile", operator_mobile);
			params.put("row_num", row_num);
			params.put("page_num", page_num);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("reportUsedCouponDetail_result", Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		private List<CouponUsedDetail> data;
		private int row_num;
		private int page_num;
		private int allrecords_num;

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

		public List<CouponUsedDetail> getData() {
			return data;
		}

		public void setData(List<CouponUsedDetail> data) {
			this.data = data;
		}

		public int getRow_num() {
			return row_num;
		}

		public void setRow_num(int row_num) {
			this.row_num = row_num;
		}

		public int getPage_num() {
			return page_num;
		}

		public void setPage_num(int page_num) {
			this.page_num = page_num;
		}

		public int getAllrecords_num() {
			return allrecords_num;
		}

		public void setAllrecords_num(int allrecords_num) {
			this.allrecords_num = allrecords_num;
		}

	}

}

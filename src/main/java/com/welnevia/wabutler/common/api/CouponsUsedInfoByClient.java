/*
 * Builds a POST call to coupon/couponsUsedinfoByClient.json that asks for one page of a client's
 * coupons, with a used value sent along. The constructor passes the path, a Request, an empty
 * Response and the method name to the superclass. Request flattens its four strings into the body
 * map. Its alias pairs couponsUsedinfoByClient_result with Response, which holds code, msg, a list
 * of CouponDetail and the paging counters.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.CouponDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponsUsedInfoByClient extends HttpParam {

	public CouponsUsedInfoByClient(String client_id, String used, String row_num, String page_num) {
		super("coupon/couponsUsedinfoByClient.json", new CouponsUsedInfoByClient.Request(client_id, used, row_num,
				page_num), new CouponsUsedInfoByClient.Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		private String client_id;
		private String used;
		private String row_num;
		private String page_num;

		public Request(String client_id, String used, String row_num, String page_num) {
			super();
			// A null client_id is only logged and no exception is thrown. used, row_num and
			// page_num are dropped with it, so getRequestBody puts null under all four keys, which
			// HashMap accepts.
			if (client_id == null) {
				Log.d("parserResponse", "invalid parameter!");
			} else {
				this.client_id = client_id;
				this.used = used;
				this.row_num = row_num;
				this.page_num = page_num;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("client_id", client_id);
			params.put("used", used);
			params.put("row_num", row_num);
			params.put("page_num", page_num);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("couponsUsedinfoByClient_result", Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		/**
		 * Unlike the int paging fields, this list stays null if setData is never called.
		 */
		private List<CouponDetail> data;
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

		public List<CouponDetail> getData() {
			return data;
		}

		public void setData(List<CouponDetail> data) {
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

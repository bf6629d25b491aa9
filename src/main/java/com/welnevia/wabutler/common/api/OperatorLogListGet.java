/*
 * Requests one page of shop log entries filtered by shop, operator and user from
 * um/operatorLogListGet.json by POST. The constructor builds Request from the six arguments,
 * passes it with an empty Response, and then sets the system type to 1. The reply fills a list of
 * ShopLog and a PageInfo kept in obj, beside the code and the message. rowNum, pageNum and
 * loadType are passed through as strings without any change.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.PageInfo;
import com.welnevia.wabutler.common.attr.ShopLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperatorLogListGet extends HttpParam {

	public OperatorLogListGet(String shopId,String operatorId,String userId,String rowNum,String pageNum,String loadType) {
		super("um/operatorLogListGet.json", new Request(shopId,operatorId,userId,rowNum,pageNum,loadType), new Response(),
				"POST");
		// setSystemType must come after super, because Java runs the superclass constructor first.
		// Every um/ and comm/ call in these files passes the same value, 1, while the coupon calls
		// never set it.
		setSystemType(1);
	}

	public static class Request extends HttpParam.Request {

		private String shopId;
		private String userId;
		private String operatorId;
		private String rowNum;
		private String pageNum;
		private String loadType;

		public Request(String shopId,String operatorId,String userId,String rowNum,String pageNum,String loadType) {

			// If any of the three ids is null, nothing is stored, not even the paging values, so
			// every key in the body maps to null.
			if (null == shopId||null == operatorId||null == userId) {
				Log.d("parserResponse", "invalid parameter!");

			} else {
				this.shopId = shopId;
				this.userId = userId;
				this.operatorId = operatorId;
				this.rowNum = rowNum;
				this.pageNum = pageNum;
				this.loadType = loadType;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {

			Map<String, String> map = new HashMap<String, String>();
			map.put("shopId", shopId);
			map.put("userId", userId);
			map.put("operatorId", operatorId);
			map.put("rowNum", rowNum);
			map.put("pageNum", pageNum);
			map.put("loadType", loadType);

			return map;
		}

		@Override
		public Alias getAlias() {
			return new Alias("operatorLogListGet_result", Response.class);
		}

	}

	public static class Response extends HttpParam.Response {

		private int code;
		private String msg;
		/**
		 * The list and obj are filled separately, so one may be set while the other stays null.
		 */
		private List<ShopLog> data;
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

		public List<ShopLog> getData() {
			return data;
		}

		public void setData(List<ShopLog> data) {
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

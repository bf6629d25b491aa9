/*
 * Describes a POST call to common/getTradeTypeList.json that takes no parameters. Its Response
 * holds a code, a message and a list of TradeType entries, and getAlias pairs the key
 * getTradeTypeList_result with that Response class.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.TradeType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeTypeListGet extends HttpParam{

	public TradeTypeListGet() {
		super("common/getTradeTypeList.json", new TradeTypeListGet.Request(), new TradeTypeListGet.Response(), "POST");
	}
	
	public static class Request extends HttpParam.Request {
		
		public Request() {
			super();
		}

		@Override
		public Map<String, String> getRequestBody() {
			// No parameters are sent, so each call returns a fresh empty map.
			Map<String, String> params = new HashMap<String, String>();
			return params;
		}

		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("getTradeTypeList_result", TradeTypeListGet.Response.class);
		}
	}
	
	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		private List<TradeType> data;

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

		public List<TradeType> getData() {
			return data;
		}

		public void setData(List<TradeType> data) {
			this.data = data;
		}
	}
}

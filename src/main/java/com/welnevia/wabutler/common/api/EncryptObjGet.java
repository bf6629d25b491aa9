/*
 * Builds a POST call to common/getEncryptObj.json from an amount, app id, channel, client IP and
 * currency, and reads back one Encrypt object. Request flattens these values into a string map,
 * and its alias pairs getEncryptObj_result with Response. Response holds code, msg and that single
 * object rather than a list.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.Encrypt;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明 订单支付的接口
 */
public class EncryptObjGet extends HttpParam {

	public EncryptObjGet(double amount, String app_id, String channel, String client_ip, String currency) {
		super("common/getEncryptObj.json", new EncryptObjGet.Request(amount, app_id, channel, client_ip, currency),
				new EncryptObjGet.Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		private double amount;
		private String app_id;
		private String channel;
		private String client_ip;
		private String currency;

		public Request(double amount, String app_id, String channel, String client_ip, String currency) {
			// No check runs here: each value is stored as given, nulls included.
			super();
			this.amount = amount;
			this.app_id = app_id;
			this.channel = channel;
			this.client_ip = client_ip;
			this.currency = currency;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			// Concatenation uses Double.toString, so 12.5 becomes "12.5", 10 becomes "10.0" and
			// 12000000 becomes "1.2E7", and that text is what the body carries.
			params.put("amount", amount + "");
			params.put("app_id", app_id);
			params.put("channel", channel);
			params.put("client_ip", client_ip);
			params.put("currency", currency);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("getEncryptObj_result", Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		private Encrypt data;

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

		public Encrypt getData() {
			return data;
		}

		public void setData(Encrypt data) {
			this.data = data;
		}
	}

}

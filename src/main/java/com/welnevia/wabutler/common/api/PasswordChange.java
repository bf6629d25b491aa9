/*
 * Builds a POST call to user/changePassword.json from a mobile number, current password, new
 * password and type string, and reads back only code and msg. Request uses type to decide which
 * values are required and flattens all four into the body map. Its alias pairs
 * changePassword_result with Response.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PasswordChange extends HttpParam {

	public PasswordChange(String mobile, String password, String newPassword, String type) {
		super("user/changePassword.json", new PasswordChange.Request(mobile, password, newPassword, type),
				new PasswordChange.Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		private String mobile;
		private String password;
		private String newPassword;
		private String type;

		public Request(String mobile, String password, String newPassword, String type) {
			super();
			// type is read before any null check, so a null type throws NullPointerException here.
			// Type "3" also requires the current password, while any other type lets password be
			// null.
			if (type.equals("3")) {
				if ((mobile == null) || (password == null) || (newPassword == null)) {
					Log.d("parserResponse", "invalid parameter!");
					// Returning early skips every assignment below, so a rejected request sends
					// null for all four keys, type included.
					return;
				}
			} else {
				if ((mobile == null) || (newPassword == null)) {
					Log.d("parserResponse", "invalid parameter!");
					return;
				}
			}
			this.mobile = mobile;
			this.password = password;
			this.newPassword = newPassword;
			this.type = type;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("password", password);
			params.put("newPassword", newPassword);
			params.put("type", type);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("changePassword_result", Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;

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

	}

}

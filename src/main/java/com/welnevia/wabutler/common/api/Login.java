/*
 * Builds a POST call to user/login.json from a login name, password, integer type and a token
 * string, and pairs login_result with Response. Request turns its fields into a string map,
 * converting type to text. Response exposes code and msg along with the account data the server
 * returns: user, owner and shop ids, shop name, role, privilege and paid status, all as strings.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Login extends HttpParam {

	public Login(String loginName, String password, int type, String umeng_token) {
		super("user/login.json", new Login.Request(loginName, password, type, umeng_token), new Login.Response(),
				"POST");
	}

	public static class Request extends HttpParam.Request {
		private String loginName;
		private String password;
		private int type;
		private String umeng_token;

		public Request(String loginName, String password, int type, String umeng_token) {
			super();
			// loginName and password are both required. If either is null the constructor only
			// logs and leaves every field at its default, so the body later carries null strings
			// and type 0 even when a type was given.
			if ((loginName == null) || (password == null)) {
				Log.d("parserResponse", "invalid parameter!");
			} else {
				this.loginName = loginName;
				this.password = password;
				this.type = type;
				this.umeng_token = umeng_token;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("loginName", loginName);
			params.put("password", password);
			// The int becomes text by concatenation, so type 2 is sent as "2". After a rejected
			// constructor it is sent as "0".
			params.put("type", type + "");
			params.put("umeng_token", umeng_token);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("login_result", Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		private String user_id;
		private String userRole;
		private String privilege;
		private String paid;
		private String owner_id;
		private String shop_id;
		private String shop_name;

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

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getUserRole() {
			return userRole;
		}

		public void setUserRole(String userRole) {
			this.userRole = userRole;
		}

		public String getPrivilege() {
			return privilege;
		}

		public void setPrivilege(String privilege) {
			this.privilege = privilege;
		}

		public String getPaid() {
			return paid;
		}

		public void setPaid(String paid) {
			this.paid = paid;
		}

		public String getOwner_id() {
			return owner_id;
		}

		public void setOwner_id(String owner_id) {
			this.owner_id = owner_id;
		}

		public String getShop_id() {
			return shop_id;
		}

		public void setShop_id(String shop_id) {
			this.shop_id = shop_id;
		}

		public String getShop_name() {
			return shop_name;
		}

		public void setShop_name(String shop_name) {
			this.shop_name = shop_name;
		}

	}

}

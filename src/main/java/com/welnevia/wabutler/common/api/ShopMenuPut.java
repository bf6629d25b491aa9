/*
 * Describes a POST call to comm/addmenu.json with system type 1, carrying a login id and a menu
 * id. The constructor pairs the Request with an empty Response. Request maps its two fields to the
 * form body, and Response holds the returned code and message.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ShopMenuPut extends HttpParam {

	public ShopMenuPut(String loginId, String menuId) {
		super("comm/addmenu.json", new Request(loginId, menuId), new Response(), "POST");
		setSystemType(1);
	}

	public static class Request extends HttpParam.Request {

		private String loginId;
		private String menuId;

		public Request(String loginId, String menuId) {
			// Null input is logged but still assigned, so the body map then holds null for that
			// key.
			if (loginId == null || menuId == null){
				Log.d("parserResponse", "invalid parameter!");
			}
			this.loginId = loginId;
			this.menuId = menuId;
		}

		@Override
		public Map<String, String> getRequestBody() {

			Map<String, String> map = new HashMap<String, String>();
			map.put("loginId", this.loginId);
			map.put("menuId", this.menuId);

			return map;
		}

		@Override
		public Alias getAlias() {
			// The alias string names the result and is bound to this class's Response type.
			return new Alias("shopMenuPut_result", Response.class);
		}
	}

	public static class Response extends HttpParam.Response {

		private int code;
		private String msg;

		public int getCode() {
			return this.code;
		}

		@Override
		public void setCode(int code) {
			this.code = code;
		}

		public String getMsg() {
			return this.msg;
		}

		@Override
		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
}

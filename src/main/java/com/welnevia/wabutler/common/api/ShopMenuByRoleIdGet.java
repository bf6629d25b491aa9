/*
 * Fetches a list of ShopMenu entries from comm/rolemenu.json by POST with system type 1. It sends
 * the same loginId and roleId pair as the login-id menu call, with its own path and the result key
 * getMenuListByRole_result.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.ShopMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopMenuByRoleIdGet extends HttpParam {

	public ShopMenuByRoleIdGet(String loginId,String roleId) {
		super("comm/rolemenu.json", new Request(loginId,roleId), new Response(),
				"POST");
		setSystemType(1);
	}

	public static class Request extends HttpParam.Request {

		private String loginId;
		private String roleId;

		public Request(String loginId,String roleId) {

			// If either id is null, neither one is stored, so both keys go out with null values.
			if (null == loginId||null == roleId) {
				Log.d("parserResponse", "invalid parameter!");

			} else {
				this.loginId = loginId;
				this.roleId = roleId;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {

			Map<String, String> map = new HashMap<String, String>();
			map.put("loginId", loginId);
			map.put("roleId", roleId);

			return map;
		}

		@Override
		public Alias getAlias() {
			return new Alias("getMenuListByRole_result", Response.class);
		}

	}

	public static class Response extends HttpParam.Response {

		private int code;
		private String msg;
		/**
		 * The menu list is filled through setData from the reply and stays null until then.
		 */
		private List<ShopMenu> data;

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

		public List<ShopMenu> getData() {
			return data;
		}

		public void setData(List<ShopMenu> data) {
			this.data = data;
		}

	}

}

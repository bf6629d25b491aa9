/*
 * Builds a POST call to vc/siteVisitCapacity.json from a type, shop id, account name, password,
 * csrfToken, user id and public site id, and reads back visit data. Request puts all seven strings
 * in a map, and its alias pairs siteVisitCapacity_result with Response. Response returns code,
 * msg, a type string, a csrfToken and a list of SiteVisit.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.SiteVisit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteVisitCapacity extends HttpParam {

	/**
	 * publicSiteId and csrfToken share their names with fields of PublicShopUrlGet.Response, but
	 * nothing shown passes values between them.
	 */
	public SiteVisitCapacity(String type, String shop_id, String wayeAccount, String wayePassword, String csrfToken,
			String user_id, String publicSiteId) {
		super("vc/siteVisitCapacity.json", new SiteVisitCapacity.Request(type, shop_id, wayeAccount, wayePassword,
				csrfToken, user_id, publicSiteId), new SiteVisitCapacity.Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		private String type;
		private String shop_id;
		private String wayeAccount;
		private String wayePassword;
		private String csrfToken;
		private String user_id;
		private String publicSiteId;

		public Request(String type, String shop_id, String wayeAccount, String wayePassword, String csrfToken,
				String user_id, String publicSiteId) {
			super();
			// Six values are checked and csrfToken is left out. A failed check only logs and the
			// assignments below still run, so the request keeps whatever was passed, nulls
			// included.
			if ((type == null) || (shop_id == null) || (wayeAccount == null) || (wayePassword == null)
					|| (user_id == null) || (publicSiteId == null)) {
				Log.d("parserResponse", "invalid parameter!");
			}
			this.type = type;
			this.shop_id = shop_id;
			this.wayeAccount = wayeAccount;
			this.wayePassword = wayePassword;
			this.csrfToken = csrfToken;
			this.user_id = user_id;
			this.publicSiteId = publicSiteId;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", type);
			params.put("shop_id", shop_id);
			params.put("wayeAccount", wayeAccount);
			params.put("wayePassword", wayePassword);
			params.put("csrfToken", csrfToken);
			params.put("user_id", user_id);
			params.put("publicSiteId", publicSiteId);
			// The map always has these seven keys, and any of their values may be null, which a
			// HashMap stores without complaint.
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("siteVisitCapacity_result", Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		private String type;
		private List<SiteVisit> data;
		private String csrfToken;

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

		public List<SiteVisit> getData() {
			return data;
		}

		public void setData(List<SiteVisit> data) {
			this.data = data;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getCsrfToken() {
			return csrfToken;
		}

		public void setCsrfToken(String csrfToken) {
			this.csrfToken = csrfToken;
		}

	}

}

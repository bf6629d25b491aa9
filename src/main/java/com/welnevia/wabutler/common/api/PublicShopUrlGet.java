/*
 * Builds a POST call to user/getPublicShopUrl.json from a user id, account name, password and
 * csrfToken. Request puts the four values in a string map, and its alias pairs
 * getPublicShopUrl_result with Response. Response returns code and msg together with a csrfToken
 * of its own, plus the public site URL, preview URL, site id and site image as strings.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PublicShopUrlGet extends HttpParam {

	public PublicShopUrlGet(String user_id, String wayeAccount, String wayePassword, String csrfToken) {
		super("user/getPublicShopUrl.json", new PublicShopUrlGet.Request(user_id, wayeAccount, wayePassword,
				csrfToken), new PublicShopUrlGet.Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		private String user_id;
		private String wayeAccount;
		private String wayePassword;
		private String csrfToken;

		public Request(String user_id, String wayeAccount, String wayePassword, String csrfToken) {
			super();
			// Unlike the coupon requests, a null user_id, wayeAccount or wayePassword is only
			// logged, and the fields below are still assigned. The call then goes ahead with
			// whatever was passed. csrfToken is never checked and may be null.
			if ((user_id == null) || (wayeAccount == null) || (wayePassword == null)) {
				Log.d("parserResponse", "invalid parameter!");
			}
			this.user_id = user_id;
			this.wayeAccount = wayeAccount;
			this.wayePassword = wayePassword;
			this.csrfToken = csrfToken;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			params.put("wayeAccount", wayeAccount);
			params.put("wayePassword", wayePassword);
			// A null csrfToken is stored as a null map value, which HashMap permits.
			params.put("csrfToken", csrfToken);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("getPublicShopUrl_result", Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		/**
		 * This field is separate from the request's csrfToken, and nothing shown copies one into
		 * the other.
		 */
		private String csrfToken;
		private String publicsite_url;
		private String previewUrl;
		private String publicSiteId;
		private String siteImage;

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

		public String getCsrfToken() {
			return csrfToken;
		}

		public void setCsrfToken(String csrfToken) {
			this.csrfToken = csrfToken;
		}

		public String getPublicsite_url() {
			return publicsite_url;
		}

		public void setPublicsite_url(String publicsite_url) {
			this.publicsite_url = publicsite_url;
		}

		public String getPreviewUrl() {
			return previewUrl;
		}

		public void setPreviewUrl(String previewUrl) {
			this.previewUrl = previewUrl;
		}

		public String getPublicSiteId() {
			return publicSiteId;
		}

		public void setPublicSiteId(String publicSiteId) {
			this.publicSiteId = publicSiteId;
		}

		public String getSiteImage() {
			return siteImage;
		}

		public void setSiteImage(String siteImage) {
			this.siteImage = siteImage;
		}

	}

}

/*
 * Requests one page of all log entries for a shop from um/shopAllLogListGet.json by POST, and sets
 * the system type to 1 after construction. Request carries the shop id plus the three paging
 * strings into a four-entry body. Response receives a ShopLog list, and a PageInfo in obj.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.PageInfo;
import com.welnevia.wabutler.common.attr.ShopLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopAllLogListGet extends HttpParam {

	public ShopAllLogListGet(String shopId,String rowNum,String pageNum,String loadType) {
		super("um/shopAllLogListGet.json", new Request(shopId,rowNum,pageNum,loadType), new Response(),
				"POST");
		setSystemType(1);
	}

	public static class Request extends HttpParam.Request {

		private String shopId;
		private String rowNum;
		private String pageNum;
		private String loadType;

		public Request(String shopId,String rowNum,String pageNum,String loadType) {

			// A null shopId skips every assignment, so the paging fields stay null too. Any
			// non-null paging values given with it are dropped.
			if (null == shopId) {
				Log.d("parserResponse", "invalid parameter!");

			} else {
				this.shopId = shopId;
				this.rowNum = rowNum;
				this.pageNum = pageNum;
				this.loadType = loadType;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {

			Map<String, String> map = new HashMap<String, String>();
			map.put("shopId", shopId);
			map.put("rowNum", rowNum);
			map.put("pageNum", pageNum);
			map.put("loadType", loadType);

			return map;
		}

		@Override
		public Alias getAlias() {
			// The result key is shopLogListGet_result rather than a name taken from the path,
			// since the key and the path are set independently.
			return new Alias("shopLogListGet_result", Response.class);
		}

	}

	public static class Response extends HttpParam.Response {

		private int code;
		private String msg;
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

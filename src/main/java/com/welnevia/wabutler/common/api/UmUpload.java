/*
 * Describes an upload to um/uploadLogo.json, passed to HttpParam with the method string UP_LOAD
 * rather than POST. The Request carries a folder name and a file path, and the Response an
 * UploadResult.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.UploadResult;

import java.util.HashMap;
import java.util.Map;

public class UmUpload extends HttpParam {
	public UmUpload(String folderName, String filePath) {
		super("um/uploadLogo.json", new UmUpload.Request(folderName, filePath), new UmUpload.Response(), "UP_LOAD");
	}

	public static class Request extends HttpParam.Request {
		private String folderName;
		private String filePath;

		public Request(String folderName, String filePath) {
			super();
			// Both arguments are required. If either is null, the constructor logs and returns
			// with both fields null, so a valid folder with a null path sends neither value.
			if (folderName == null || filePath == null) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			} else {
				this.folderName = folderName;
				this.filePath = filePath;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			// The camelCase fields go out under snake_case keys, the same keys and alias
			// upload_result that Upload uses.
			params.put("folder_name", folderName);
			params.put("file_path", filePath);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("upload_result", UmUpload.Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		private UploadResult obj;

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

		public UploadResult getObj() {
			return obj;
		}

		public void setObj(UploadResult obj) {
			this.obj = obj;
		}
	}
}

/*
 * Describes a one-file upload to upload.json using the UP_LOAD method string. The Request holds
 * the target folder name and the file path, and the Response returns the UploadResult in data,
 * where UmUpload keeps it in obj.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.UploadResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传文件，一次上传一个文件
 */
public class Upload extends HttpParam {

	public Upload(String folder_name, String file_path) {
		super("upload.json", new Upload.Request(folder_name, file_path), new Upload.Response(), "UP_LOAD");
	}

	public static class Request extends HttpParam.Request {
		private String folder_name;
		private String file_path;

		public Request(String folder_name, String file_path) {
			super();
			// If either argument is null, nothing is stored: both fields stay null and the body
			// maps both keys to null.
			if (folder_name == null || file_path == null) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			} else {
				this.folder_name = folder_name;
				this.file_path = file_path;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("folder_name", folder_name);
			params.put("file_path", file_path);
			return params;
		}

		@Override
		public Alias getAlias() {
			// Shares the key upload_result with UmUpload but names this class's Response.
			return new HttpParam.Alias("upload_result", Upload.Response.class);
		}
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		private UploadResult data;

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

		public UploadResult getData() {
			return data;
		}

		public void setData(UploadResult data) {
			this.data = data;
		}
	}
}

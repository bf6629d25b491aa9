/*
 * Describes a call to um/uploadUserPhoto.json that uses the "UP_LOAD" method string instead of
 * "POST", with system type 1. Request carries a folder name and a file path. The reply is read
 * into a Response whose obj is an UploadResult.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.UploadResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传卡券使用者照片
 */
public class UploadCardUserPhoto extends HttpParam {

	public UploadCardUserPhoto(String folderName, String filePath) {
		super("um/uploadUserPhoto.json", new Request(folderName, filePath), new Response(), "UP_LOAD");
		setSystemType(1);
	}
	
	public static class Request extends HttpParam.Request {

		private String folderName;
		private String filePath;

		public Request(String folderName, String filePath) {
			// Storage is all or nothing. One null argument leaves both fields null, and the
			// failure is only logged.
			if (folderName != null && filePath != null){
				this.folderName = folderName;
				this.filePath = filePath;
			} else {
				Log.d("parserResponse", "invalid parameter!");
			}
		}

		@Override
		public Map<String, String> getRequestBody() {

			Map<String, String> map = new HashMap<String, String>();
			// These keys are snake_case, unlike the camelCase keys of the other calls here.
			map.put("folder_name", this.folderName);
            map.put("file_path", this.filePath);

			return map;
		}

		@Override
		public Alias getAlias() {
			return new Alias("uploadUserPhoto_result", Response.class);
		}
	}
	
	public static class Response extends HttpParam.Response {

		private int code;														//状态码
		private String msg;														//失败原因
		/**
		 * Stays null until setObj is called; getObj returns it unchanged.
		 */
		private UploadResult obj; 									//返回对象
		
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

		public UploadResult getObj() {
			return obj;
		}
		public void setObj(UploadResult obj) {
			this.obj = obj;
		}
	}
}

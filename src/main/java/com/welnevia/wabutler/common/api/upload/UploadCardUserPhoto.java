/*
 * Describes an upload to "um/uploadUserPhoto.json" with the method string "UP_LOAD". The request
 * shape matches UmUpload: a folder name and a file path, sent under the keys "folder_name" and
 * "file_path". The Response returns a code, a message and an UploadResult.
 */
package com.welnevia.wabutler.common.api.upload;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr.UploadResult;

import java.util.HashMap;
import java.util.Map;

public class UploadCardUserPhoto extends HttpParam {
    public UploadCardUserPhoto(String folderName, String filePath) {
        // Only the path and the alias name set this apart from UmUpload; the request body and
        // method string are the same.
        super("um/uploadUserPhoto.json", new UploadCardUserPhoto.Request(folderName, filePath), new UploadCardUserPhoto
                .Response(),
                "UP_LOAD");
    }

    public static class Request extends HttpParam.Request {
        private String folderName;

        private String filePath;

        public Request(String folderName, String filePath) {
            // A null in either argument leaves both fields null. An empty string is kept as given.
            if (folderName != null && filePath != null) {
                this.folderName = folderName;
                this.filePath = filePath;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> result = new HashMap<String, String>();
            // Both keys are always present, with null values if the constructor check failed.
            result.put("folder_name", folderName);
            result.put("file_path", filePath);

            return result;
        }

        @Override
        public Alias getAlias() {
            // The name "uploadUserPhoto_result" is paired with this class's Response.
            return new Alias("uploadUserPhoto_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private UploadResult obj;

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

        public UploadResult getObj() {
            return obj;
        }

        public void setObj(UploadResult obj) {
            this.obj = obj;
        }
    }

}

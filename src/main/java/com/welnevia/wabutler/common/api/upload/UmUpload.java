/*
 * Describes an upload to "um/uploadLogo.json" using the method string "UP_LOAD". A folder name and
 * a file path go into a Request, which maps them to the keys "folder_name" and "file_path". The
 * Response keeps the code, the message and an UploadResult.
 */
package com.welnevia.wabutler.common.api.upload;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr.UploadResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The annotation makes the compiler warn wherever this class is used.
 */
@Deprecated
public class UmUpload extends HttpParam {
    public UmUpload(String folderName, String filePath) {
        super("um/uploadLogo.json", new UmUpload.Request(folderName, filePath), new UmUpload.Response(),
                "UP_LOAD");
    }

    public static class Request extends HttpParam.Request {
        private String folderName;

        private String filePath;

        public Request(String folderName, String filePath) {
            // Both arguments must be non-null, or both fields stay null. Empty strings pass the
            // check.
            if (folderName != null && filePath != null) {
                this.folderName = folderName;
                this.filePath = filePath;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> result = new HashMap<String, String>();
            // The map keys use underscores, so they differ from the camelCase field names. A key
            // rename must change these strings.
            result.put("folder_name", folderName);
            result.put("file_path", filePath);

            return result;
        }

        @Override
        public Alias getAlias() {
            // Pairs the name "upload_result" with this Response class.
            return new Alias("upload_result", Response.class);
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

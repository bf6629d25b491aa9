/*
 * Describes a multipart upload that edits the photo of a shop user card. The constructor passes
 * the path "um/editCardUserPhoto.json", a Request and an empty Response to HttpParam with the
 * method string "post_multipart". The Response keeps only a code and a message.
 */
package com.welnevia.wabutler.common.api.upload;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * The annotation makes the compiler warn at each use of this class.
 */
@Deprecated
public class EditCardUserPhoto extends HttpParam {
    public EditCardUserPhoto(String shopUserCardId, String folder_name, String file) {
        super("um/editCardUserPhoto.json", new EditCardUserPhoto.Request(shopUserCardId,
                folder_name, file), new EditCardUserPhoto.Response(), "post_multipart");
    }

    public static class Request extends HttpParam.Request {
        private String shopUserCardId;
        private String folder_name;
        private String file;

        public Request(String shopUserCardId, String folder_name, String file) {
            // Only null is rejected here, so empty strings are stored. If any of the three
            // arguments is null, all three fields stay null.
            if (shopUserCardId != null && folder_name != null && file != null) {
                this.shopUserCardId = shopUserCardId;
                this.folder_name = folder_name;
                this.file = file;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> result = new HashMap<String, String>();
            result.put("shopUserCardId", shopUserCardId);
            result.put("folder_name", folder_name);
            // The file goes into the map as a plain string under the key "file", like the other
            // fields.
            result.put("file", file);

            return result;
        }

        @Override
        public Alias getAlias() {
            return new Alias("editCardUserPhoto_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;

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
    }

}

/*
 * Describes a multipart upload to "shop/upload.json" for a given shop. The caller supplies a type
 * string, a shop id and a file path. The constructor wraps them in a Request and hands it to
 * HttpParam with an empty Response and the method string "post_multipart". The Response exposes
 * the code, the message and an UploadResult object.
 */
package com.welnevia.wabutler.common.api.upload;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr.UploadResult;

import java.util.HashMap;
import java.util.Map;

public class ShopUpload extends HttpParam {

    /**
     * A value that callers can pass as the type argument of the constructor.
     */
    public static final String UPLOAD_TYPE_SHOP_PHOTO = "1";

    public ShopUpload(String type, String shopId, String filePath) {
        super("shop/upload.json", new ShopUpload.Request(type, shopId, filePath), new ShopUpload.Response(),
                "post_multipart");
    }

    public static class Request extends HttpParam.Request {
        private String type;
        private String shopId;
        private String file;

        public Request(String type, String shopId, String file) {
            // This check is for null only. Request("1", "", "/a.jpg") keeps all three values,
            // because an empty shopId is not null. If any argument is null, all fields stay null.
            if (type != null && shopId != null && file != null) {
                this.type = type;
                this.shopId = shopId;
                this.file = file;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> result = new HashMap<String, String>();
            result.put("type", type);
            result.put("shopId", shopId);
            // The value under "file" is the path string the caller gave as filePath.
            result.put("file", file);

            return result;
        }

        @Override
        public Alias getAlias() {
            return new Alias("shop_upload_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Typed as UploadResult rather than Object, so callers read the upload outcome without
         * casting.
         */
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

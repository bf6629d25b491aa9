/*
 * Builds a POST call to um/editNotice.json from a shop id, tels, content and counts. The outer
 * constructor hands the superclass the path, a Request that turns the four strings into a body
 * map, an empty Response and the method name. The Request's alias links the result name
 * editNotice_result to Response, whose code and msg fields are filled through the overridden
 * setters.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

public class NoticeEdit extends HttpParam {
    public NoticeEdit(String shopId, String tels, String content, String counts) {
        super("um/editNotice.json", new Request(shopId, tels, content, counts), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String tels;
        private String content;
        private String counts;

        public Request(String shopId, String tels, String content, String counts) {
            // All four values are stored only if none is null; otherwise every field stays null
            // and the body still carries the four keys, each mapped to null.
            if (shopId != null && tels != null && content != null && counts != null) {
                this.shopId = shopId;
                this.tels = tels;
                this.content = content;
                this.counts = counts;
            }
        }
        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("shopId", shopId);
            map.put("tels", tels);
            map.put("content", content);
            map.put("counts", counts);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("editNotice_result", Response.class);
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

/*
 * Request description for common/getAreaList.json. The single parentId entry goes in the body, and
 * the answer, found under getAreaList_result, fills code, msg and a list of Area entries.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.Area;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the areas under parentId ("0" gives the provinces).
 */
public class AreaListGet extends HttpParam {
    public AreaListGet(String parentId) {
        super("common/getAreaList.json", new Request(parentId), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String parentId;

        public Request(String parentId) {
            this.parentId = parentId;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // The id is sent as given, with no check for empty or null.
            map.put("parentId", parentId);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getAreaList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Starts null, and no method of this class sets it, so check it before use.
         */
        private List<Area> data;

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

        public List<Area> getData() {
            return data;
        }
    }
}

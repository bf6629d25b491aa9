/*
 * Looks up dictionary entries by type and optional key and reads them into Dict objects. Both
 * values go straight into the form body, and the reply list comes from data inside getDict_result.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.Dict;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the entries of one dictionary type (e.g. MESSAGE_SAMPLE), narrowed by key ("" for all).
 */
public class DictGet extends HttpParam {
    /**
     * type comes first. Passing "" as dictkey asks for every entry of the type, whereas a null
     * dictkey is put in the map as a null value instead.
     */
    public DictGet(String type, String dictkey) {
        super("common/getDict.json", new Request(type, dictkey), new Response());
    }

    public static class Request extends HttpParam.Request {
        private String type;
        private String dictkey;

        public Request(String type, String dictkey) {
            this.type = type;
            this.dictkey = dictkey;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("dictkey", dictkey);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getDict_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null when the reply has no data key or when setResponse fell back to code -1.
         */
        private List<Dict> data;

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

        public List<Dict> getData() {
            return data;
        }
    }
}

/*
 * Posts an account id and a function key to "ht/myAuthList.json" and returns the account's
 * permissions for that function as a list of Auth. It is scoped by accountId, whereas
 * GetMyFunctionList is scoped by userId and shopId.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr_ht.Auth;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The permissions (A_...) an account holds within one function ("ht/myAuthList.json").
 */
public class GetMyAuthList extends HttpParam {

    public GetMyAuthList(String accountId, String functionKey) {
        super("ht/myAuthList.json", new Request(accountId, functionKey), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String accountId;
        private String functionKey;

        public Request(String accountId, String functionKey) {
            this.accountId = accountId;
            this.functionKey = functionKey;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("accountId", accountId);
            // Both keys are always put. A null functionKey becomes a null map value, not a missing
            // key.
            map.put("functionKey", functionKey);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("ht_myAuthList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Nothing in this class assigns data, so it can be null as well as empty. Check for both
         * before iterating.
         */
        private List<Auth> data;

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

        public List<Auth> getData() {
            return data;
        }
    }
}

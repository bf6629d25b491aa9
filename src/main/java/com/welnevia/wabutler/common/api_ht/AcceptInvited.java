/*
 * Posts an account's answer to an invitation. The constructor passes the account id and the status
 * string to HttpParam as a "POST", together with an empty Response that will hold the reply's code
 * and message.
 */
package com.welnevia.wabutler.common.api_ht;

import com.welnevia.wabutler.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers an invitation to a shop ("ht/acceptInvited.json"): status "1" accepts it, "2" refuses it.
 */
public class AcceptInvited extends HttpParam {

    public AcceptInvited(String accountId, String status) {
        super("ht/acceptInvited.json", new Request(accountId, status), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String accountId;
        private String status;

        public Request(String accountId, String status) {
            this.accountId = accountId;
            // status is stored exactly as given, so a value other than "1" or "2" is not caught
            // here and is sent unchanged.
            this.status = status;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("accountId", accountId);
            map.put("status", status);
            return map;
        }

        @Override
        public Alias getAlias() {
            // Result names in this package put "ht_" before the endpoint name, which keeps them
            // apart from the names without a prefix in the api packages.
            return new Alias("ht_acceptInvited_result", Response.class);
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

/*
 * Lists an account's sub-accounts. user_id and userRole flow from the constructor into two body
 * keys, and the sub-accounts return as a list in Response.data.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.SubaccountItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists an account's sub-accounts.
 */
public class SubaccountListGet extends HttpParam {
    public SubaccountListGet(String user_id, String userRole) {
        super("user/getSubaccountList.json", new Request(user_id, userRole), new Response());
    }

    public static class Request extends HttpParam.Request {
        /**
         * The put string, not the field name, sets the body key. Renaming this field leaves the
         * key user_id, but editing the string changes what is sent.
         */
        private String user_id;
        /**
         * A free string passed through as given. This class does not check it against any set of
         * roles.
         */
        private String userRole;

        public Request(String user_id, String userRole) {
            this.user_id = user_id;
            this.userRole = userRole;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", user_id);
            map.put("userRole", userRole);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getSubaccountList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null until filled, since Response has no setter or default for it.
         */
        private List<SubaccountItem> data;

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

        public List<SubaccountItem> getData() {
            return data;
        }
    }
}

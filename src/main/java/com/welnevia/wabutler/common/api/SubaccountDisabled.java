/*
 * Builds a deprecated POST to user/disabledSubaccount.json that changes a sub account's state. The
 * call is identified by the sub account id, the acting user id and an operation type. The Request
 * stores the three strings and getRequestBody sends them under the same names; getAlias links
 * disabledSubaccount_result to a Response holding code and msg.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * http请求方式: POST
 * 修改子账号的状态（即注销子账号）。
 */
@Deprecated
public class SubaccountDisabled extends HttpParam
{
    public SubaccountDisabled(String subaccount_id, String user_id, String type)
    {
        super("user/disabledSubaccount.json", new Request(subaccount_id, user_id, type), new Response(), "POST");
    }

    public static class Response extends HttpParam.Response
    {
        private int code;
        private String msg;

        public int getCode()
        {
            return code;
        }

        @Override
        public void setCode(int code)
        {
            this.code = code;
        }

        public String getMsg()
        {
            return msg;
        }

        @Override
        public void setMsg(String msg)
        {
            this.msg = msg;
        }
    }

    public static class Request extends HttpParam.Request
    {
        private String subaccount_id;
        private String user_id;
        private String type;

        /**
         * <pre>
         * 权限管理,注销子帐号   user/disabledSubaccount.json
         * | POST
         * </pre>
         * @param subaccount_id
         * @param user_id
         * @param type
         */
        public Request (String subaccount_id, String user_id, String type)
        {
            // All three values are needed; any null leaves every field null. type is not checked
            // against its listed values, so a string such as "2" is sent unchanged.
            if (subaccount_id == null || user_id == null || type == null) return;
            this.subaccount_id = subaccount_id;       //子帐号 id
            this.user_id = user_id;       //操作帐号 user_id
            this.type = type;         //操作类型(0-注销;1-恢复;)
        }

        @Override
        public Map<String, String> getRequestBody()
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("subaccount_id", subaccount_id);
            map.put("user_id", user_id);
            map.put("type", type);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("disabledSubaccount_result", SubaccountDisabled.Response.class);
        }
    }

}

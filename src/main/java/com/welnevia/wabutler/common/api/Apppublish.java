/*
 * Describes one POST call to "site/apppublish.json" for a single siteId, sending account values, a
 * csrfToken and user_id but no module type or payload. The constructor passes the Request and an
 * empty Response to HttpParam. Request maps its five fields one to one into the body and pairs
 * "apppublish_result" with Response.class. Response holds only the code, message and a csrfToken.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Apppublish extends HttpParam
{
    public Apppublish(String siteId,String wayeAccount, String wayePassword, String csrfToken,String user_id)
    {
        super("site/apppublish.json", new Request(siteId,wayeAccount,wayePassword,csrfToken,user_id),
                new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String siteId;
        private String wayeAccount;
        private String wayePassword;
        private String csrfToken;
        private String user_id;

        public Request(String siteId, String wayeAccount, String wayePassword,String csrfToken,String user_id)
        {
            // Log-only check: all five values are assigned regardless, so a null siteId still
            // reaches the body as a null value.
            if (siteId == null || wayeAccount == null || wayePassword == null || user_id == null)
            {
                Log.d("parserResponse","invalid parameter!");
            }

            this.siteId = siteId;
            this.wayeAccount = wayeAccount;
            this.wayePassword = wayePassword;
            this.csrfToken = csrfToken;
            this.user_id = user_id;
        }

        @Override
        public Map<String,String> getRequestBody()
        {
            // The body has five keys, one per field, and nothing beyond what the constructor
            // stored.
            Map<String,String> map = new HashMap<String, String>();
            map.put("siteId",siteId);
            map.put("wayeAccount",wayeAccount);
            map.put("wayePassword",wayePassword);
            map.put("csrfToken",csrfToken);
            map.put("user_id",user_id);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("apppublish_result", Response.class);
        }

    }

    public static class Response extends HttpParam.Response
    {

        private String msg;
        private int code;
        /**
         * Separate from the Request's csrfToken; it is read only through getCsrfToken.
         */
        private String csrfToken;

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

        public String getCsrfToken()
        {
            return csrfToken;
        }

        public void setCsrfToken(String csrfToken)
        {
            this.csrfToken = csrfToken;
        }

    }

}

/*
 * Describes one POST call to "site/getApppictures.json" that fetches a list of Apppicture items
 * for a site and module type. The constructor passes a Request built from six arguments, together
 * with an empty Response, to HttpParam. Request puts all six values, csrfToken included, into the
 * body and pairs "getApppictures_result" with Response.class. Response returns the code, message,
 * picture list, a preview URL and its own csrfToken value.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.welnevia.wabutler.common.attr.Apppicture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApppicturesGet extends HttpParam
{
    public ApppicturesGet(String siteId, String moduleType, String wayeAccount, String wayePassword,String csrfToken,String user_id)
    {
        super("site/getApppictures.json",new Request(siteId,moduleType,wayeAccount,wayePassword,csrfToken,user_id),
                new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String siteId;
        private String moduleType;
        private String wayeAccount;
        private String wayePassword;
        private String csrfToken;
        private String user_id;

        public Request(String siteId, String moduleType, String wayeAccount, String wayePassword,String csrfToken,String user_id)
        {
            // The null check here only logs and does not block assignment, so every argument is
            // stored as given, nulls included. csrfToken is left out of the check and may be null
            // with no log line at all.
            if (siteId == null || moduleType == null || wayeAccount == null || wayePassword == null || user_id == null)
            {
                Log.d("parserResponse","invalid parameter!");
            }

            this.siteId = siteId;
            this.moduleType = moduleType;
            this.wayeAccount = wayeAccount;
            this.wayePassword = wayePassword;
            this.csrfToken = csrfToken;
            this.user_id = user_id;
        }

        @Override
        public Map<String,String> getRequestBody()
        {
            // Each call builds a new map with six keys. HashMap keeps no iteration order, so the
            // order of keys in the body is not fixed.
            Map<String,String> map = new HashMap<String, String>();
            map.put("siteId",siteId);
            map.put("moduleType",moduleType);
            map.put("wayeAccount",wayeAccount);
            map.put("wayePassword",wayePassword);
            map.put("csrfToken",csrfToken);
            map.put("user_id",user_id);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("getApppictures_result", Response.class);
        }

    }

    public static class Response extends HttpParam.Response
    {

        private String msg;
        private int code;
        /**
         * Null until setData is called; getData returns this same list reference, so changes made
         * through it show up here.
         */
        private List<Apppicture> data;
        private String previewUrl;
        /**
         * This token belongs to the Response and is separate from the Request's csrfToken; nothing
         * in this class copies one into the other.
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

        public List<Apppicture> getData()
        {
            return data;
        }

        public void setData(List<Apppicture> data)
        {
            this.data = data;
        }

        public String getPreviewUrl()
        {
            return previewUrl;
        }

        public void setPreviewUrl(String previewUrl)
        {
            this.previewUrl = previewUrl;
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

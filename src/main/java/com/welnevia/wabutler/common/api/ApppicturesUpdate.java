/*
 * Describes one POST call to "site/updateApppictures.json" that sends an ApppictureUpdateItem for
 * a site and module type. The constructor builds a Request from seven arguments and passes it to
 * HttpParam with an empty Response. Request stores the item as an object, and only while the body
 * is built does it turn the item into a JSON string with Gson, so the item fits the string-only
 * map. Response returns the code, message, a PictureInfo and a csrfToken.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import com.google.gson.Gson;
import com.welnevia.wabutler.common.attr.ApppictureUpdateItem;
import com.welnevia.wabutler.common.attr.PictureInfo;

import java.util.HashMap;
import java.util.Map;

public class ApppicturesUpdate extends HttpParam
{
    public ApppicturesUpdate(String siteId, String moduleType, ApppictureUpdateItem data, String wayeAccount, String wayePassword, String csrfToken, String user_id)
    {
        super("site/updateApppictures.json", new Request(siteId,moduleType,data,wayeAccount,wayePassword,csrfToken,user_id),
                new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String siteId;
        private String moduleType;
        private ApppictureUpdateItem data;
        private String wayeAccount;
        private String wayePassword;
        private String csrfToken;
        private String user_id;

        public Request(String siteId, String moduleType, ApppictureUpdateItem data, String wayeAccount, String wayePassword, String csrfToken, String user_id)
        {
            // Only logs when a checked value is null; the assignments below run anyway. csrfToken
            // is not among the checked values.
            if (siteId == null || moduleType == null || data == null || wayeAccount == null || wayePassword == null || user_id == null)
            {
                Log.d("parserResponse","invalid parameter!");
            }

            this.siteId = siteId;
            this.moduleType = moduleType;
            this.data = data;
            this.wayeAccount = wayeAccount;
            this.wayePassword = wayePassword;
            this.csrfToken = csrfToken;
            this.user_id = user_id;
        }

        @Override
        public Map<String,String> getRequestBody()
        {
            // A new Gson is made per call. Gson's toJson(null) returns the text "null", so a null
            // data item is sent as that four-letter string rather than as a null map value.
            Gson gson = new Gson();
            Map<String,String> map = new HashMap<String, String>();
            map.put("siteId",siteId);
            map.put("moduleType",moduleType);
            // The whole nested item becomes one JSON text value under the "data" key, while every
            // other key stays a plain string.
            map.put("data",gson.toJson(data));
            map.put("wayeAccount",wayeAccount);
            map.put("wayePassword",wayePassword);
            map.put("csrfToken",csrfToken);
            map.put("user_id",user_id);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("updateApppictures_result", Response.class);
        }

    }

    public static class Response extends HttpParam.Response
    {

        private String msg;
        private int code;
        /**
         * Null until setPictureInfo is called.
         */
        private PictureInfo pictureInfo;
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

        public PictureInfo getPictureInfo()
        {
            return pictureInfo;
        }

        public void setPictureInfo(PictureInfo pictureInfo)
        {
            this.pictureInfo = pictureInfo;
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

/*
 * Describes one POST call to the "user/updateAccout.json" endpoint that changes an account's
 * mobile number along with its shop and privilege values. The outer constructor builds a Request
 * from its nine arguments and hands it, an empty Response, the path and the method to HttpParam.
 * Request turns its fields into a string map for the body and pairs the key "updateAccout_result"
 * with Response.class in its Alias. Response holds the code and message given to its overridden
 * setters.
 */
package com.welnevia.wabutler.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AccoutUpdate extends HttpParam
{
    public AccoutUpdate(String oldMobile, String newMobile, String id, String shop_id, String shop_name, String privilege, String user_id, String userRole, String owner_id)
    {
        // Adds no state of its own; everything the call needs sits in the Request passed up here.
        super("user/updateAccout.json", new Request(oldMobile,newMobile,id,shop_id,shop_name,privilege,user_id,userRole,owner_id),
                new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String oldMobile;
        private String newMobile;
        private String id;
        private String shop_id;
        private String shop_name;
        private String privilege;
        private String user_id;
        private String owner_id;
        private String userRole;

        public Request(String oldMobile, String newMobile, String id, String shop_id, String shop_name, String privilege, String user_id, String userRole, String owner_id)
        {
            // shop_id, shop_name and privilege are not checked, so they may be null. If any of the
            // six checked values is null, nothing is assigned, every field keeps its default null,
            // and only a debug line is logged.
            if (oldMobile == null || newMobile == null || id == null || user_id == null || owner_id == null || userRole == null)
            {
                Log.d("parserResponse","invalid parameter!");
            }else{
                this.oldMobile = oldMobile;
                this.newMobile = newMobile;
                this.id = id;
                this.shop_id = shop_id;
                this.shop_name = shop_name;
                this.privilege = privilege;
                this.user_id = user_id;
                this.owner_id = owner_id;
                this.userRole = userRole;
            }
        }

        @Override
        public Map<String,String> getRequestBody()
        {
            // A new HashMap is built on each call, with keys that match the field names. A field
            // left null by the constructor goes in as a null value, so a null newMobile yields a
            // map whose nine keys all map to null.
            Map<String,String> map = new HashMap<String, String>();
            map.put("oldMobile",oldMobile);
            map.put("newMobile",newMobile);
            map.put("id",id);
            map.put("shop_id",shop_id);
            map.put("shop_name",shop_name);
            map.put("privilege",privilege);
            map.put("user_id",user_id);
            map.put("owner_id",owner_id);
            map.put("userRole",userRole);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("updateAccout_result", Response.class);
        }

    }

    public static class Response extends HttpParam.Response {

        private String msg;
        private int code;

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

}

/*
 * Describes a request for a shop's message list, filtered by account, message type, read state and
 * a new account id. The results are read into a Response holding a code, a message and a list of
 * shop messages.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListGet extends HttpParam {
    public MessageListGet(String account,String msgType,String read,String newAccountId){
        // Uses the three-argument HttpParam constructor, so the request method is whatever
        // HttpParam sets by default.
        super("shop/messageListGet.json", new Request(account,msgType,read,newAccountId), new Response());
    }

    public static class Request extends HttpParam.Request{
        private String account;
        private String msgType;
        private String read;
        private String newAccountId;

        public Request(String account,String msgType,String read,String newAccountId){
            // A null newAccountId returns before any field is set, so all four fields stay null
            // and the body carries four keys with null values.
            if (newAccountId==null){
                return;
            }
            this.account=account;
            this.msgType=msgType;
            this.read=read;
            this.newAccountId=newAccountId;
        }
        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("account",account);
            nameValuePairs.put("msgType",msgType);
            nameValuePairs.put("read",read);
            nameValuePairs.put("newAccountId",newAccountId);

            return nameValuePairs;
        }

        @Override
        public Alias getAlias() {
            // The alias ties "messageListGet_result" to Response for setResponse.
            return new Alias("messageListGet_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response{
        private int code;
        private String msg;
        private List<ShopMessage> data;
        /**
         * obj has a getter but no setter in this class.
         */
        private Object obj;

        @Override
        public void setCode(int code) {
            this.code=code;

        }

        public int getCode(){
            return code;
        }

        @Override
        public void setMsg(String msg) {
            this.msg=msg;

        }

        public String getMsg(){
            return msg;
        }

        public List<ShopMessage> getData() {
            return data;
        }

        public void setData(List<ShopMessage> data) {
            this.data = data;
        }

        public Object getObj() {
            return obj;
        }
    }
}

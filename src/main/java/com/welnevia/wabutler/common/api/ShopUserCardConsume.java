/*
 * Builds a deprecated POST call to um/usecard.json that uses a card on behalf of an operator. The
 * outer constructor hands HttpParam the path, a Request holding the three inputs and an empty
 * Response. Request.getRequestBody turns the stored fields into a string map under fixed keys.
 * getAlias ties the result name usecard_result to Response, which keeps code, msg and a ShopLog
 * obj through its setters.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopLog;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class ShopUserCardConsume extends HttpParam
{
    public ShopUserCardConsume(String cardId, String operator, String operatorType)
    {
        super("um/usecard.json", new Request(cardId, operator, operatorType), new Response(), "POST");
    }

    public static class Response extends HttpParam.Response
    {
        private int code;
        private String msg;
        private ShopLog obj;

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


        public ShopLog getObj()
        {
            return obj;
        }

        public void setObj(ShopLog obj)
        {
            this.obj = obj;
        }
    }

    public static class Request extends HttpParam.Request
    {
        private String cardId;
        private String operator;
        private String operatorType;

        public Request(String cardId, String operator, String operatorType)
        {
            // cardId and operator are required; if either is null the constructor returns before
            // assigning anything, so all three fields stay null, while a null operatorType on its
            // own is stored as given.
            if (cardId == null || operator == null) return;
            this.cardId = cardId;
            this.operator = operator;          //操作人id
            this.operatorType = operatorType;  //操作人类型
        }

        @Override
        public Map<String, String> getRequestBody()
        {
            // Every key is put even when its field is null; HashMap accepts null values, so a
            // rejected request yields a map of three null entries.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("cardId", cardId);
            map.put("operator", operator);
            map.put("operatorType", operatorType);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("usecard_result", ShopUserCardConsume.Response.class);
        }

    }

}

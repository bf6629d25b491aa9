/*
 * Builds a POST to um/shopEventUpdate.json that updates a shop event from a ShopEvent. The Request
 * keeps a reference to the event and calls its getters only when getRequestBody runs, not at
 * construction. getAlias ties um_shopEventUpdate_result to a Response with code and msg.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *  将in_shop_event的数据更新。
 *  POST /um/shopEventUpdate.json
 * </pre>
 */
public class UmShopEventUpdate extends HttpParam
{
    public UmShopEventUpdate(ShopEvent se)
    {
        super("um/shopEventUpdate.json", new Request(se), new Response(), "POST");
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
        private ShopEvent se;

        /**
         * @param se 需要更新的活动，shopId 与 eventId 不能为空
         */
        public Request(ShopEvent se)
        {
            // The event is stored only when it, its shopId and its eventId are all non-null;
            // otherwise se stays null.
            if (se == null || se.getShopId() == null || se.getEventId() == null) return;
            this.se = se;
        }

        @Override
        public Map<String, String> getRequestBody()
        {
            // Reads se with no null check, so it relies on the constructor having accepted the
            // event. Ten fields are copied, and any getter that returns null becomes a null entry.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("shopId", se.getShopId());
            map.put("eventId", se.getEventId());
            map.put("name", se.getName());
            map.put("status", se.getStatus());
            map.put("noTimeLimit", se.getNoTimeLimit());
            map.put("startDate", se.getStartDate());
            map.put("endDate", se.getEndDate());
            map.put("toMoney", se.getToMoney());
            map.put("giveMoney", se.getGiveMoney());
            map.put("givePoint", se.getGivePoint());

            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("um_shopEventUpdate_result", UmShopEventUpdate.Response.class);
        }

    }

}

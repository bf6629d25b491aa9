/*
 * Builds a POST to um/shopLogListGet.json that reads one page of a shop's log entries of one type,
 * optionally for one member. The constructor passes shop id, user id, event type and paging values
 * to the Request. The Request applies required-field rules that depend on the event type.
 * getRequestBody sends all six strings under their own names, and getAlias pairs
 * um_shopLogListGet_result with Response, which returns a ShopLog list in data and paging in obj.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.PageInfo;
import com.welnevia.wabutler.common.attr.ShopLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 获取当前店铺的消费、充值记录。
 * </pre>
 */
public class UmShopLogListGet extends HttpParam
{

    public UmShopLogListGet(String shopId, String userId, String eventType, String rowNum, String pageNum, String loadType)
    {
        super("um/shopLogListGet.json", new Request(shopId, userId, eventType, rowNum, pageNum, loadType), new Response(), "POST");
    }

    public static class Response extends HttpParam.Response
    {
        private int code;
        private String msg;
        private List<ShopLog> data;
        private PageInfo obj;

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

        public List<ShopLog> getData()
        {
            return data;
        }

        public void setData(List<ShopLog> data)
        {
            this.data = data;
        }

        public PageInfo getObj()
        {
            return obj;
        }

        public void setObj(PageInfo obj)
        {
            this.obj = obj;
        }
    }

    public static class Request extends HttpParam.Request
    {
        private String shopId;       /* 店铺id */
        /**
         * May be null for event types "3" and "4" and for any type outside 1 to 4; it is then sent
         * as a null entry.
         */
        private String userId;
        private String eventType;    /* 日志类型 */
        private String rowNum;       /* 显示条数 */
        private String pageNum;  /* 显示页码 */
        private String loadType;    /* 查询方式 */


        /**
         * <pre>
         * 商家的消费记录：商家充值，储值卡消费
         * </pre>
         *
         * @param shopId 商家id
         * @param userId 会员id
         * @param eventType 日志类型：1-商家充值日志;2-储值卡消费日志;3-商家优惠券领取记录，4-商家优惠券确认记录
         * @param rowNum 显示条数
         * @param pageNum 显示页码
         * @param loadType 查询方式
         */
        public Request(String shopId, String userId, String eventType, String rowNum, String pageNum, String loadType)
        {
            // eventType is always required; types "1" and "2" also need userId and shopId, while
            // types "3" and "4" need only shopId. For example, "3" with a null userId passes and
            // sends userId as null, while "1" with a null userId returns with every field null.
            // Any other type, such as "5", skips both the shop and user checks.
            if (eventType == null || ((("1".equals(eventType) || "2".equals(eventType)) && (userId == null || shopId == null)) || (("3".equals(eventType) || "4".equals(eventType)) && shopId == null)))
                return;
            this.shopId = shopId;
            this.userId = userId;
            this.eventType = eventType;
            this.rowNum = rowNum;
            this.pageNum = pageNum;
            this.loadType = loadType;
        }

        @Override
        public Map<String, String> getRequestBody()
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("shopId", shopId);
            map.put("userId", userId);
            map.put("eventType", eventType);
            map.put("rowNum", rowNum);
            map.put("pageNum", pageNum);
            map.put("loadType", loadType);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("um_shopLogListGet_result", UmShopLogListGet.Response.class);
        }
    }
}

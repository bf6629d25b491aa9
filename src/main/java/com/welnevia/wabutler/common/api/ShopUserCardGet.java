/*
 * Builds a POST call to um/shopSaledCardGet.json that fetches one page of a shop's cards. The
 * outer constructor passes HttpParam the path, a Request with shop id, page size, page number and
 * load type, and an empty Response. getRequestBody copies the four fields into a map with matching
 * keys. getAlias links shopSaledCardGet_result to Response, which keeps the ShopUserCard list in
 * data, paging details as a PageInfo in obj, plus code, msg and a value string.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.PageInfo;
import com.welnevia.wabutler.common.attr.ShopUserCard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopUserCardGet extends HttpParam
{
    public ShopUserCardGet(String shopId, String rowNum, String pageNum, String loadType)
    {
        super("um/shopSaledCardGet.json", new Request(shopId, rowNum, pageNum, loadType), new Response(), "POST");
    }

    public static class Response extends HttpParam.Response
    {
        private int code;
        private String msg;
        private List<ShopUserCard> data;
        private PageInfo obj;
        private String value;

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

        public List<ShopUserCard> getData()
        {
            return data;
        }

        public void setData(List<ShopUserCard> data)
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

        public String getValue()
        {
            return value;
        }

        public void setValue(String value)
        {
            this.value = value;
        }
    }

    public static class Request extends HttpParam.Request
    {
        private String shopId;
        private String rowNum;
        private String pageNum;
        private String loadType;

        /**
         * <pre>
         * 获取商家卡列表
         * </pre>
         *
         * @param shopId
         * @param rowNum
         * @param pageNum
         * @param loadType
         */
        public Request(String shopId, String rowNum, String pageNum, String loadType)
        {
            // Only shopId is checked; a null shopId leaves all four fields null, while null paging
            // values pass through and are sent as null entries.
            if (shopId == null) return;
            this.shopId = shopId;              //商家id
            this.rowNum = rowNum;        //每页显示记录数
            this.pageNum = pageNum;        //显示页数
            this.loadType = loadType;          //查询方式
        }

        @Override
        public Map<String, String> getRequestBody()
        {
            HashMap<String, String> map = new HashMap<String, String>();
            // Values go out as the caller's strings with no parsing, so rowNum "20" and pageNum
            // "1" reach the body exactly as "20" and "1".
            map.put("shopId", shopId);
            map.put("rowNum", rowNum);
            map.put("pageNum", pageNum);
            map.put("loadType", loadType);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("shopSaledCardGet_result", ShopUserCardGet.Response.class);
        }
    }
}

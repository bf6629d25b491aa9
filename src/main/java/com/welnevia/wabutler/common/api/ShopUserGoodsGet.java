/*
 * Builds a query to um/shopUserGoodsGet.json that lists one page of a shop's card and coupon
 * goods, filtered by type group and withdrawal status. Unlike the POST endpoints beside it, the
 * constructor calls the three-argument HttpParam constructor with no method string, leaving the
 * method to that constructor. The Request stores six strings and getRequestBody maps them to keys
 * of the same names. getAlias pairs um_shopUserGoodsGet_result with Response, which carries the
 * ShopUserGoods list in data and an untyped obj.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopUserGoods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * um/shopUserGoodsGet.json
 * 查询店铺卡券
 * </pre>
 *
 */
public class ShopUserGoodsGet extends HttpParam
{
    public ShopUserGoodsGet(String shopId, String rowNum, String pageNum, String typeGroup, String withdrawalStatus, String loadType)
    {
        super("um/shopUserGoodsGet.json", new Request(shopId, rowNum, pageNum, typeGroup, withdrawalStatus, loadType), new Response());
    }

    public static class Response extends HttpParam.Response
    {
        private int code;
        private String msg;
        private String value;
        /**
         * Typed as Object, so callers must cast or inspect whatever the reply puts here.
         */
        private Object obj;
        private List<ShopUserGoods> data;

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

        public String getValue()
        {
            return value;
        }

        public void setValue(String value)
        {
            this.value = value;
        }

        public Object getObj()
        {
            return obj;
        }

        public void setObj(Object obj)
        {
            this.obj = obj;
        }

        public List<ShopUserGoods> getData()
        {
            return data;
        }

        public void setData(List<ShopUserGoods> data)
        {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request
    {
        private String shopId;
        private String rowNum;
        private String pageNum;
        private String typeGroup;
        private String withdrawalStatus;
        private String loadType;


        /**
         * <pre>
         * 获取商家卡券列表
         * </pre>
         *
         * @param shopId
         * @param rowNum
         * @param pageNum
         * @param typeGroup
         * @param withdrawalStatus
         * @param loadType
         */
        public Request(String shopId, String rowNum, String pageNum, String typeGroup, String withdrawalStatus, String loadType)
        {
            // shopId, rowNum and pageNum are all needed; if any of them is null the constructor
            // stops and all six fields stay null, including the filters passed in.
            if (shopId == null || rowNum == null || pageNum == null) return;
            this.shopId = shopId;          //商家id
            this.rowNum = rowNum;          //显示记录数
            this.pageNum = pageNum;            //显示页数
            this.typeGroup = typeGroup;        //1 优惠券  0 储值卡
            this.withdrawalStatus = withdrawalStatus;    //过期状态 0 还有效  9 已终止 空(null) :全部
            this.loadType = loadType;
        }

        @Override
        public Map<String, String> getRequestBody()
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("shopId", shopId);
            map.put("rowNum", rowNum);
            map.put("pageNum", pageNum);
            // typeGroup, withdrawalStatus and loadType may be null and are still put, so a null
            // withdrawalStatus goes into the map as a key with a null value rather than being left
            // out.
            map.put("typeGroup", typeGroup);
            map.put("withdrawalStatus", withdrawalStatus);
            map.put("loadType", loadType);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("um_shopUserGoodsGet_result", ShopUserGoodsGet.Response.class);
        }
    }
}

/*
 * Builds a call to um/count.json that posts a member amount of a given type, 1 to 4, for a shop
 * and returns a ShopLog in Response.obj. The nine-argument constructor passes everything to the
 * Request; the six-argument one delegates to it. Request checks the required fields and the type
 * range. getRequestBody turns the int type into a string and puts it beside the other values. The
 * three-argument HttpParam constructor is used, with no method string.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopLog;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * um/count.json
 * 会员优惠：商家发放积分，储值，储值(赠送)
 * </pre>
 *
 */
public class UmCount extends HttpParam
{
    public UmCount(String shopId, String userId, int type, String amount, String operator, String operatorType, String optAccountId, String code, String chargeGiveFlag)
    {
        super("um/count.json", new Request(shopId, userId, type, amount, operator, operatorType, optAccountId, code, chargeGiveFlag), new Response());
    }

    /** The older form, without an account id, code or gift flag: each goes as "". */
    public UmCount(String shopId, String userId, int type, String amount, String operator, String operatorType)
    {
        // The three "" values are non-null, so they pass the Request's null check on optAccountId;
        // a call with type 2 and all ids present is accepted and sends empty strings for
        // optAccountId, code and chargeGiveFlag.
        this(shopId, userId, type, amount, operator, operatorType, "", "", "");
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
        private String shopId;
        private String userId;
        /**
         * Stays at its default 0 when the constructor rejects its input, since an int field cannot
         * be null.
         */
        private int type;
        private String amount;
        private String operator;
        private String operatorType;
        private String optAccountId;
        private String code;
        private String chargeGiveFlag;


        /**
         * @param shopId
         * @param userId
         * @param type           （1-现金;2-储值-衅2-秘3-积分;4-储值(赠送)）
         * @param amount         (充值上账的金额;储值卡消费抵扣使用的金额; 积分消费使用的积分点数;加送金对应条件现金消费之前使用的金额)
         * @param operator       操作人id
         * @param operatorType   操作人类型
         * @param optAccountId   只能是 user_id
         * @param code           验证码
         * @param chargeGiveFlag 加送金数量 根据类型和当前店铺查询
         */
        public Request(String shopId, String userId, int type, String amount, String operator, String operatorType, String optAccountId, String code, String chargeGiveFlag)
        {
            // shopId, userId, amount and optAccountId are required, and type must lie in 1 to 4.
            // For type 5 the test !(5 <= 4 && 5 >= 1) is true, so the constructor returns and
            // nothing is stored. operator, operatorType, code and chargeGiveFlag are not checked.
            if (shopId == null || userId == null || !(type <= 4 && type >= 1) || amount == null || optAccountId == null)
                return;
            this.shopId = shopId;              //会员所属的商家id
            this.userId = userId;               //会员id
            this.type = type;                //（1-现金;2-储值-衅2-秘3-积分;4-储值(赠送)）
            // amount stays a string and is sent as given; no number parsing or range check happens
            // in this class.
            this.amount = amount;               //(充值上账的金额;储值卡消费抵扣使用的金额; 积分消费使用的积分点数;加送金对应条件现金消费之前使用的金额)
            this.operator = operator;              //操作人id
            this.operatorType = operatorType;        //操作人类型
            this.optAccountId = optAccountId;        //只能是 user_id
            this.code = code;             //手机操作与服务端比对
            this.chargeGiveFlag = chargeGiveFlag;      //加送金数量 根据类型和当前店铺查询
        }

        @Override
        public Map<String, String> getRequestBody()
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("shopId", shopId);
            map.put("userId", userId);
            // Concatenating with "" converts the int, so type 3 goes out as "3"; a rejected
            // request sends "0" here while the string fields are null.
            map.put("type", type + "");
            map.put("amount", amount);
            map.put("operator", operator);
            map.put("operatorType", operatorType);
            map.put("optAccountId", optAccountId);
            map.put("code", code);
            map.put("chargeGiveFlag", chargeGiveFlag);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("um_count_result", UmCount.Response.class);
        }
    }

}

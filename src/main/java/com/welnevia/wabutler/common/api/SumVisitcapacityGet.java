/*
 * Builds a POST to vc/getSumVisitcapacity.json that asks for a shop's remaining allowance. It
 * sends an account, a password and the csrfToken and siteKey values. The outer constructor passes
 * HttpParam a Request with the five strings and an empty Response; getRequestBody maps them under
 * their own names. getAlias pairs getSumVisitcapacity_result with Response, which returns an int
 * vc and a csrfToken that the caller can read back.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询微页限免余量。
 */
public class SumVisitcapacityGet extends HttpParam
{
    public SumVisitcapacityGet (String shop_id, String wayeAccount, String wayePassword, String csrfToken, String siteKey)
    {
        super("vc/getSumVisitcapacity.json", new Request(shop_id, wayeAccount, wayePassword, csrfToken, siteKey), new Response(), "POST");
    }

    public static class Response extends HttpParam.Response
    {
        private int code;
        private String msg;
        /**
         * An int, so if setVc is never called it stays at 0, the same value as a real zero.
         */
        private int vc;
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

        public int getVc()
        {
            return vc;
        }

        public void setVc(int vc)
        {
            this.vc = vc;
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

    public static class Request extends HttpParam.Request
    {
        private String shop_id;
        private String wayeAccount;
        private String wayePassword;
        private String csrfToken;
        private String siteKey;

        /**
         * <pre>
         * urlInfo : /vc/getSumVisitcapacity.json
         * | POST
         * </pre>
         *
         * @param shop_id
         * @param wayeAccount
         * @param wayePassword
         * @param csrfToken
         * @param siteKey
         */
        public Request (String shop_id, String wayeAccount, String wayePassword, String csrfToken, String siteKey)
        {
            // shop_id, wayeAccount, wayePassword and siteKey are required; csrfToken is not
            // checked, so a null token still lets the other four be stored and is sent as a null
            // entry.
            if (shop_id == null || wayeAccount == null || wayePassword == null || siteKey == null) return;
            this.shop_id = shop_id;                     //商家id
            this.wayeAccount = wayeAccount;             //微页账号
            this.wayePassword = wayePassword;           //微页密码
            this.csrfToken = csrfToken;                 //来自微页登录时返回的参数
            this.siteKey = siteKey;                     //来自微页登录时返回的参数
        }

        @Override
        public Map<String, String> getRequestBody()
        {
            // The password is put into the body exactly as passed in; this class does not
            // transform it.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("shop_id", shop_id);
            map.put("wayeAccount", wayeAccount);
            map.put("wayePassword", wayePassword);
            map.put("csrfToken", csrfToken);
            map.put("siteKey", siteKey);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("getSumVisitcapacity_result", SumVisitcapacityGet.Response.class);
        }
    }

}

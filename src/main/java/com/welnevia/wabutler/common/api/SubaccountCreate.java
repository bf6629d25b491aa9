/*
 * Builds a deprecated POST to user/createSubaccount.json that creates a sub account under a shop
 * owner. The constructor wraps eight strings in a Request and hands it, with an empty Response, to
 * HttpParam. getRequestBody sends each value under its own field name, and getAlias ties
 * createSubaccount_result to Response, which holds only code and msg. Six of the eight inputs must
 * be non-null or the request is left empty.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 为商家创建子账号，并返回子账号信息。
 */
@Deprecated
public class SubaccountCreate extends HttpParam
{
    public SubaccountCreate(String mobile, String trueName, String shop_id, String shop_name, String userRole, String privilege, String owner_id, String user_id)
    {
        super("user/createSubaccount.json", new Request(mobile, trueName, shop_id, shop_name, userRole, privilege, owner_id, user_id), new Response(), "POST");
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
        private String mobile;
        private String trueName;
        private String shop_id;
        private String shop_name;
        private String userRole;
        private String privilege;
        private String owner_id;
        private String user_id;

        /**
         * <pre>
         * 权限管理,创建子帐号   user/createSubaccount.json
         * | POST
         * </pre>
         *
         * @param mobile
         * @param trueName
         * @param shop_id
         * @param shop_name
         * @param userRole
         * @param privilege
         * @param owner_id
         * @param user_id
         */
        public Request(String mobile, String trueName, String shop_id, String shop_name, String userRole, String privilege, String owner_id, String user_id)
        {
            // The required six are mobile, shop_id, shop_name, userRole, owner_id and user_id;
            // trueName and privilege may be null. A null among the required six returns early, so
            // every field, the optional ones too, stays null.
            if (mobile == null || shop_id == null || shop_name == null || userRole == null || owner_id == null || user_id == null)
                return;
            this.mobile = mobile;         //子帐号 手机号码
            this.trueName = trueName;         //真实姓名
            this.shop_id = shop_id;       //子帐号分配的商家 id
            this.shop_name = shop_name;       //子帐号分配的商家 名称
            this.userRole = userRole;         //从属角色（代金券的领取接口，需要角色信息）
            // privilege is one string; its comma separated list goes to the server as is, with no
            // splitting or checking here.
            this.privilege = privilege;         //门店从属权限（逗号分割 eg:stat_order,stat_salary,oper_order,oper_salary,basic_info,promotion,users）
            this.owner_id = owner_id;        //母帐号 id
            this.user_id = user_id;         //子帐号 id
        }

        @Override
        public Map<String, String> getRequestBody()
        {
            // Keys mix the snake case of shop_id, shop_name, owner_id and user_id with the camel
            // case of mobile, trueName and userRole, matching the field names one for one.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", mobile);
            map.put("trueName", trueName);
            map.put("shop_id", shop_id);
            map.put("shop_name", shop_name);
            map.put("userRole", userRole);
            map.put("privilege", privilege);
            map.put("owner_id", owner_id);
            map.put("user_id", user_id);
            return map;
        }

        @Override
        public Alias getAlias()
        {
            return new Alias("createSubaccount_result", SubaccountCreate.Response.class);
        }
    }

}

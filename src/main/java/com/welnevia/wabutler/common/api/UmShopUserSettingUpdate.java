/*
 * Builds a POST call to "um/shopUserSettingUpdate.json" from a ShopUserSetting. Request keeps the
 * setting when it and its shopId are non-null, then writes five of its values into the body.
 * Response holds code and msg. The constructor passes both, the path and "POST" to HttpParam, and
 * getAlias pairs "um_shopUserSettingUpdate_result" with Response.class.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.ShopUserSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Update the shop's user setting
 */
@Deprecated
public class UmShopUserSettingUpdate extends HttpParam {
    public UmShopUserSettingUpdate(ShopUserSetting shopUserSetting) {
        super(
                "um/shopUserSettingUpdate.json",
                new UmShopUserSettingUpdate.Request(shopUserSetting),
                new UmShopUserSettingUpdate.Response(),
                "POST"
        );
    }

    public static class Request extends HttpParam.Request {
        private ShopUserSetting sus;

        public Request(ShopUserSetting shopUserSetting) {
            // Only shopId is checked. openApplyStatus, instruction, logo and cardColor may be
            // null, and they are then sent as null values.
            if (shopUserSetting == null || shopUserSetting.getShopId() == null) {
                return;
            }
            sus = shopUserSetting;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> requestBody = new HashMap<>();
            // This method reads sus with no null test, so it needs sus set, which happens only
            // when the constructor accepted the setting.
            requestBody.put("shopId", sus.getShopId());
            requestBody.put("openApplyStatus", sus.getOpenApplyStatus());
            requestBody.put("instruction", sus.getInstruction());
            requestBody.put("logo", sus.getLogo());
            requestBody.put("cardColor", sus.getCardColor());
            return requestBody;
        }

        @Override
        public Alias getAlias() {
            return new Alias("um_shopUserSettingUpdate_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        @Override
        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}

/*
 * Turns a Shop object into a POST call to shop/update.json. The outer constructor hands the
 * superclass the path, a Request wrapping the shop, an empty Response and the method name. The
 * Request holds only a reference and copies thirty Shop properties into the body when
 * getRequestBody runs, so edits made to the shop after construction are sent. Request.getAlias
 * links shop_update_result to Response, which carries code and msg.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.Shop;

import java.util.HashMap;
import java.util.Map;

public class ShopUpdate extends HttpParam {
    public ShopUpdate(Shop shop) {
        super("shop/update.json", new Request(shop), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private Shop shop;

        public Request(Shop shop) {
            // A null shop or a shop without shopId leaves the field null, and getRequestBody then
            // returns an empty map.
            if (null == shop || null == shop.getShopId()) {
                return;
            }
            this.shop = shop;
        }
        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            // Mirrors the constructor check; without it every getter call below would throw a
            // NullPointerException for a rejected shop.
            if (null == shop) {
                return map;
            }
            // Each getter's value is put even when null, so apart from shopId, which the
            // constructor guaranteed, any property may reach the body as a null entry.
            map.put("shopId", shop.getShopId());
            map.put("shopName", shop.getShopName());
            map.put("cateId", shop.getCateId());
            map.put("lng", shop.getLng());
            map.put("lat", shop.getLat());
            map.put("province", shop.getProvince());
            map.put("city", shop.getCity());
            map.put("district", shop.getDistrict());
            map.put("addr", shop.getAddr());
            map.put("addrSign", shop.getAddrSign());
            map.put("openWeek", shop.getOpenWeek());
            map.put("closeWeek", shop.getCloseWeek());
            map.put("openTime", shop.getOpenTime());
            map.put("closeTime", shop.getCloseTime());
            map.put("tel", shop.getTel());
            map.put("price", shop.getPrice());
            map.put("wifi", shop.getWifi());
            map.put("park", shop.getPark());
            map.put("intro", shop.getIntro());
            map.put("shopPhoto", shop.getShopPhoto());
            map.put("authStatus", shop.getAuthStatus());
            map.put("authName", shop.getAuthName());
            map.put("authCardNo", shop.getAuthCardNo());
            map.put("authCardPhoto", shop.getAuthCardPhoto());
            map.put("authBusinessLicence", shop.getAuthBusinessLicence());
            map.put("shopkeeperName", shop.getShopkeeperName());
            map.put("shopkeeperPhone", shop.getShopkeeperPhone());
            map.put("openingWeek", shop.getOpeningWeek());
            map.put("openingWeekDisplay", shop.getOpeningWeekDisplay());
            map.put("openingTimeDisplay", shop.getOpeningTimeDisplay());
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("shop_update_result", Response.class);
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

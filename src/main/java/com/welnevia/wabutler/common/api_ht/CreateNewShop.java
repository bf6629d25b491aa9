/*
 * Describes creating a shop from eleven strings: owner id, name, map point, province, city,
 * district, address, wifi, parking, opening time and closing time. The constructor builds a
 * Request and an empty Response and passes them to HttpParam with the path "ht/newShop.json". The
 * Request flattens all eleven values into a string map. The Response carries a code, a message, a
 * value, a Station obj and an untyped list.
 */
package com.welnevia.wabutler.common.api_ht;

import android.text.TextUtils;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.attr_ht.Station;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateNewShop extends HttpParam {

    public CreateNewShop(String userId, String shopName,String shopMapPoint,String province,String
            city,String district,String shopAddress,String wifi,String park,String openTime,String
            closeTime) {
        // No method string is passed, unlike the other classes here, so the HttpParam constructor
        // with three arguments decides how the request is sent.
        super("ht/newShop.json", new Request(userId, shopName,shopMapPoint,province,city,district,
                shopAddress,wifi,park,openTime,closeTime),new Response
                ());

    }

    public static class Request extends HttpParam.Request {
        private String userId;
        private String shopName;
        private String shopMapPoint;
        private String province;
        private String city;
        private String district;
        private String shopAddress;
        private String wifi;
        private String park;
        private String openTime;
        private String closeTime;

        public Request(String userId, String shopName,String shopMapPoint,String province,String
                city,String district,String shopAddress,String wifi,String park,String openTime,
                       String closeTime) {

            // Nine values must be non-empty; openTime and closeTime are not checked and may be
            // null or empty. If any of the nine is empty, all eleven fields stay null, including
            // valid times. For example, an empty park value blanks the whole request.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(shopName) && !TextUtils.isEmpty
                    (shopMapPoint) && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) &&
                    !TextUtils.isEmpty(district) && !TextUtils.isEmpty(shopAddress) && !TextUtils
                    .isEmpty(wifi) && !TextUtils.isEmpty(park)) {
                this.userId = userId;
                this.shopName=shopName;
                this.shopMapPoint=shopMapPoint;
                this.province=province;
                this.city=city;
                this.district=district;
                this.shopAddress=shopAddress;
                this.wifi=wifi;
                this.park=park;
                this.openTime=openTime;
                this.closeTime=closeTime;
            }

        }

        @Override
        public Map<String, String> getRequestBody() {
            // Eleven keys are always written, and their values are null when the constructor check
            // failed. The key strings match the field names exactly.
            Map<String, String> result = new HashMap<String, String>();
            result.put("userId", userId);
            result.put("shopName", shopName);
            result.put("shopMapPoint", shopMapPoint);
            result.put("province",province);
            result.put("city", city);
            result.put("district", district);
            result.put("shopAddress", shopAddress);
            result.put("wifi", wifi);
            result.put("park", park);
            result.put("openTime", openTime);
            result.put("closeTime", closeTime);
            return result;
        }

        @Override
        public Alias getAlias() {
            // Pairs the name "CreateNewShop_result" with this class's Response.
            return new Alias("CreateNewShop_result", Response.class);
        }
    }


    public static class Response extends HttpParam.Response {

        private int code;
        private String msg;
        private String value;
        /**
         * Typed as Station, so the result object is read as a Station rather than a shop type.
         */
        private Station obj;
        /**
         * The list elements are plain Object values, so callers must cast them.
         */
        private List<Object> data;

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

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public Station getObj() {
            return obj;
        }

        public void setObj(Station obj) {
            this.obj = obj;
        }

        public List<Object> getData() {
            return data;
        }

        public void setData(List<Object> data) {
            this.data = data;
        }
    }
}

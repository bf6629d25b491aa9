/*
 * Packs twenty-three goods attributes into a request for um/createShopGoods.json sent with the
 * method string post_multipart. The outer constructor forwards its arguments by position to
 * Request, which stores them and later copies each into a body map under its own key.
 * Request.getAlias binds shopGoodsCreate_result to Response, which only carries code and msg.
 * Every argument is a String, so the outer and inner parameter lists must stay in the same order:
 * a swap still compiles and sends values under the wrong keys.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

public class ShopGoodsCreate extends HttpParam {
    public ShopGoodsCreate(String shopId, String typeGroup, String type, String name, String val, String times, String price, String quantity, String description, String big_image, String small_image, String one_user_use_flag, String due_date_start, String due_date_end, String create_user, String valid_months, String gesture_password, String big_image2, String big_image3, String big_image4, String big_image5, String limit_flag, String distribution_flag) {
        // due_date_start and due_date_end land in the Request's use_date_start and use_date_end
        // slots, so the body sends them under the use_date keys.
        super("um/createShopGoods.json", new Request(shopId, typeGroup, type, name, val, times, price, quantity, description, big_image, small_image, one_user_use_flag,  due_date_start, due_date_end, create_user, valid_months, gesture_password, big_image2, big_image3, big_image4, big_image5, limit_flag, distribution_flag), new Response(), "post_multipart");
    }

    public static class Request extends HttpParam.Request {
        private String shopId;
        private String typeGroup;
        private String type;
        private String name;
        private String val;
        private String times;
        private String price;
        private String quantity;
        private String description;

        //    商品大图
        private String big_image;
//        商品缩略图
        private String small_image;

        //    额外图片
        private String big_image2;
        private String big_image3;
        private String big_image4;
        private String big_image5;

//        使用有效期
        private String use_date_start;
        private String use_date_end;

//        有效月数
        private String valid_months;

        private String create_user;

        //是否同一用户仅使用一次
        private String one_user_use_flag;

        //    有无手势密码
        private String gesture_password;

//        限购类
        private String limit_flag;

        //分发类
        private String distribution_flag;

        /**
         * Only shopId is checked: if it is null nothing is stored, while any other argument may be
         * null and is kept as given.
         */
        public Request(String shopId, String typeGroup, String type,String name, String val, String times, String price, String quantity, String description, String big_image, String small_image, String one_user_use_flag, String use_date_start, String use_date_end, String create_user, String valid_months, String gesture_password, String big_image2, String big_image3, String big_image4, String big_image5, String limit_flag, String distribution_flag) {
            if (null == shopId) {
                return;
            }
            this.valid_months = valid_months;
            this.big_image = big_image;
            this.small_image = small_image;
            this.one_user_use_flag = one_user_use_flag;
            this.use_date_start = use_date_start;
            this.use_date_end = use_date_end;
            this.create_user = create_user;
            this.shopId = shopId;
            this.type = type;
            this.typeGroup = typeGroup;
            this.name = name;
            this.val = val;
            this.price = price;
            this.times = times;
            this.quantity = quantity;
            this.description = description;
            this.gesture_password = gesture_password;
            this.big_image2 = big_image2;
            this.big_image3 = big_image3;
            this.big_image4 = big_image4;
            this.big_image5 = big_image5;
            this.limit_flag = limit_flag;
            this.distribution_flag = distribution_flag;
        }

        @Override
        public Map<String, String> getRequestBody() {
            // All twenty-three fields go in, null ones included; HashMap accepts null values, so a
            // missing attribute appears as a key mapped to null instead of being left out.
            Map<String, String> map = new HashMap<>();
            map.put("valid_months", valid_months);
            map.put("big_image", big_image);
            map.put("small_image", small_image);
            map.put("one_user_use_flag", one_user_use_flag);
            map.put("use_date_start", use_date_start);
            map.put("use_date_end", use_date_end);
            map.put("create_user", create_user);
            map.put("shopId", shopId);
            map.put("type", type);
            map.put("typeGroup", typeGroup);
            map.put("name", name);
            map.put("val", val);
            map.put("price", price);
            map.put("times", times);
            map.put("quantity", quantity);
            map.put("description", description);
            map.put("gesture_password", gesture_password);
            map.put("big_image2", big_image2);
            map.put("big_image3", big_image3);
            map.put("big_image4", big_image4);
            map.put("big_image5", big_image5);
            map.put("limit_flag", limit_flag);
            map.put("distribution_flag", distribution_flag);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("shopGoodsCreate_result", Response.class);
        }
    }

    /**
     * Carries only the result code and message; code defaults to 0 and msg to null until set.
     */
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

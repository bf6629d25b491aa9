/*
 * Packs the editable attributes of one existing goods item, keyed by goodsId, into a request for
 * um/editShopGoods.json sent with the method string post_multipart. The outer constructor passes
 * its twenty-one arguments by position to Request, which stores them and copies each into the body
 * map under its own key. Request.getAlias ties shopGoodsUpdate_result to Response, which holds
 * only code and msg. The parameter order differs from the create call, with small_image following
 * the extra images and status and updateImageArray added, so an argument list written for one does
 * not fit the other.
 */
package com.welnevia.wabutler.common.api;

import java.util.HashMap;
import java.util.Map;

public class ShopGoodsUpdate extends HttpParam {
    public ShopGoodsUpdate(String goodsId, String name, String val, String times, String price, String quantity, String description, String big_image, String big_image2, String big_image3, String big_image4, String big_image5, String small_image, String one_user_use_flag, String use_date_start, String use_date_end, String create_user, String valid_months, String status, String gesture_password, String updateImageArray) {
        // Arguments must keep the exact order of the Request constructor, since all are Strings
        // and a swap still compiles.
        super("um/editShopGoods.json", new Request(goodsId, name, val, times, price, quantity, description, big_image, big_image2, big_image3, big_image4, big_image5, small_image, one_user_use_flag,  use_date_start, use_date_end, create_user, valid_months, status, gesture_password, updateImageArray), new Response(), "post_multipart");
    }
    public static class Request extends HttpParam.Request {
        private String goodsId;
        private String name;
        private String val;
        private String times;
        private String price;
        private String quantity;
        private String description;

        //    商品大图
        private String big_image;
        //    额外图片
        private String big_image2;
        private String big_image3;
        private String big_image4;
        private String big_image5;

//        商品缩略图
        private String small_image;

//        使用有效期
        private String use_date_start;
        private String use_date_end;

//        有效月数
        private String valid_months;

        private String create_user;

        //是否同一用户仅使用一次
        private String one_user_use_flag;

        /**
         * Only the update call carries status; the create request has no such field.
         */
        private String status;

//    有无手势密码
        private String gesture_password;

        /**
         * Held and sent as a single String; the class does no parsing of it.
         */
        private String updateImageArray;

        public Request(String goodsId, String name, String val, String times, String price, String quantity, String description, String big_image, String big_image2, String big_image3, String big_image4, String big_image5, String small_image, String one_user_use_flag, String use_date_start, String use_date_end, String create_user, String valid_months, String status, String gesture_password, String updateImageArray) {
            // A null goodsId skips every assignment, so the body then maps all twenty-one keys to
            // null; other arguments are stored even when null.
            if (null == goodsId) {
                return;
            }
            this.valid_months = valid_months;
            this.big_image = big_image;
            this.big_image2 = big_image2;
            this.big_image3 = big_image3;
            this.big_image4 = big_image4;
            this.big_image5 = big_image5;
            this.small_image = small_image;
            this.one_user_use_flag = one_user_use_flag;
            this.use_date_start = use_date_start;
            this.use_date_end = use_date_end;
            this.create_user = create_user;
            this.goodsId = goodsId;
            this.name = name;
            this.val = val;
            this.price = price;
            this.times = times;
            this.quantity = quantity;
            this.description = description;
            this.status = status;
            this.gesture_password = gesture_password;
            this.updateImageArray = updateImageArray;
        }

        @Override
        public Map<String, String> getRequestBody() {
            // Every field is copied, nulls included, so the body always has the same twenty-one
            // keys; the put order has no effect since HashMap keeps no insertion order.
            Map<String, String> map = new HashMap<>();
            map.put("status", status);
            map.put("valid_months", valid_months);
            map.put("big_image", big_image);
            map.put("big_image2", big_image2);
            map.put("big_image3", big_image3);
            map.put("big_image4", big_image4);
            map.put("big_image5", big_image5);
            map.put("small_image", small_image);
            map.put("one_user_use_flag", one_user_use_flag);
            map.put("use_date_start", use_date_start);
            map.put("use_date_end", use_date_end);
            map.put("create_user", create_user);
            map.put("goodsId", goodsId);
            map.put("name", name);
            map.put("val", val);
            map.put("price", price);
            map.put("times", times);
            map.put("quantity", quantity);
            map.put("description", description);
            map.put("gesture_password", gesture_password);
            map.put("updateImageArray", updateImageArray);
            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("shopGoodsUpdate_result", Response.class);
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

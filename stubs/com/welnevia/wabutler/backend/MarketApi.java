/*
 * Part of the stand-in for the shop backend (see BackendServer): the market assistant. A shop
 * runs share activities of a marketing program ("1": share for a gift); customers share an
 * activity's page and a sharer whose page brings awardTimes visits wins the goods.
 */
package com.welnevia.wabutler.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketApi {
    private final Store store;
    private final ShopData data;

    public MarketApi(Store store) {
        this.store = store;
        this.data = store.shopData;
    }

    /** The name of the shop's goods in the goods group; null for goods the shop doesn't have. */
    private String giftName(String shopId, String goodsId) {
        GoodsStore.Goods gift = store.goods.goods(goodsId);
        return gift != null && shopId.equals(gift.shopId) ? gift.get("name") : null;
    }

    public void register(BackendServer server) {
        server.register("mk/functionList.json", this::functions);
        server.register("mk/activityList.json", this::activities);
        server.register("mk/activityShareList.json", this::shares);
        server.register("mk/createActivity.json", this::create);
        server.register("mk/deleteActivity.json", this::delete);
    }

    private Reply functions(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] marketing : ShopData.MARKETINGS) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("marketingId", marketing[0]);
            item.put("name", marketing[1]);
            item.put("desc", marketing[2]);
            item.put("status", "1");
            list.add(item);
        }
        return Reply.ok("").data(list);
    }

    /** The shop's activities of the program, newest first, one page of rowNum from pageNum 1. */
    private Reply activities(ApiRequest request) {
        String shopId = request.get("shopId");
        int[] page = page(request);
        if (store.shop(shopId) == null || request.get("marketingId") == null || page == null) {
            return Reply.fail(1, "参数错误");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (data) {
            for (ShopData.Activity activity : data.activities.values()) {
                if (activity.shopId.equals(shopId) && activity.marketingId.equals(request.get("marketingId"))) {
                    list.add(0, activityJson(activity));
                }
            }
        }
        return Reply.ok("").data(slice(list, page));
    }

    private Reply shares(ApiRequest request) {
        int[] page = page(request);
        ShopData.Activity activity = activity(request, request.get("activityId"));
        if (activity == null || page == null) {
            return Reply.fail(1, "参数错误");
        }
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (data) {
            for (ShopData.Share share : activity.shares) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("userTel", share.userTel);
                item.put("visitTimes", String.valueOf(share.visitTimes));
                item.put("addTime", share.addTime);
                item.put("status", share.visitTimes >= activity.awardTimes ? "1" : "0");
                list.add(item);
            }
        }
        return Reply.ok("").data(slice(list, page));
    }

    private Reply create(ApiRequest request) {
        String shopId = request.get("shopId");
        if (store.shop(shopId) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        if (!knownMarketing(request.get("marketingId"))) {
            return Reply.fail(3, "营销活动不存在");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            if (format.parse(request.text("startDate")).after(format.parse(request.text("endDate")))) {
                return Reply.fail(4, "开始时间不可晚于结束时间");
            }
        } catch (ParseException e) {
            return Reply.fail(4, "活动日期格式不正确");
        }
        int awardTimes;
        try {
            awardTimes = Integer.parseInt(request.text("shareTimes"));
        } catch (NumberFormatException e) {
            awardTimes = 0;
        }
        if (awardTimes <= 0) {
            return Reply.fail(5, "礼品条件须为正整数");
        }
        String goodsId = request.text("goodsId");
        String name = giftName(shopId, goodsId);
        if (goodsId.isEmpty() || name == null) {
            return Reply.fail(6, "礼品不存在");
        }
        synchronized (data) {
            ShopData.Activity activity = data.newActivity();
            activity.shopId = shopId;
            activity.marketingId = request.get("marketingId");
            activity.startDate = request.text("startDate");
            activity.endDate = request.text("endDate");
            activity.awardTimes = awardTimes;
            activity.goodsId = goodsId;
            activity.goodsName = name;
            activity.condition = request.text("condition");
        }
        return Reply.ok("创建成功");
    }

    private Reply delete(ApiRequest request) {
        synchronized (data) {
            ShopData.Activity activity = activity(request, request.get("id"));
            if (activity == null) {
                return Reply.fail(2, "活动不存在");
            }
            if (!activity.shares.isEmpty()) {
                return Reply.fail(3, "已有人参与活动，不可删除");
            }
            data.activities.remove(activity.id);
        }
        return Reply.ok("删除成功");
    }

    /** The activity the request names, if it is the shop's and of the program. */
    private ShopData.Activity activity(ApiRequest request, String id) {
        ShopData.Activity activity;
        try {
            activity = data.activities.get(Integer.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }
        return activity != null && activity.shopId.equals(request.get("shopId"))
                && activity.marketingId.equals(request.get("marketingId")) ? activity : null;
    }

    private static Map<String, Object> activityJson(ShopData.Activity activity) {
        int visits = 0;
        int winners = 0;
        for (ShopData.Share share : activity.shares) {
            visits += share.visitTimes;
            if (share.visitTimes >= activity.awardTimes) {
                winners++;
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", activity.id);
        item.put("startDate", activity.startDate);
        item.put("endDate", activity.endDate);
        item.put("goodsName", activity.goodsName);
        item.put("condition", activity.condition);
        item.put("shareTimes", String.valueOf(activity.shares.size()));
        item.put("visitTimes", String.valueOf(visits));
        item.put("giveGoodsCount", String.valueOf(winners));
        return item;
    }

    private static boolean knownMarketing(String marketingId) {
        for (String[] marketing : ShopData.MARKETINGS) {
            if (marketing[0].equals(marketingId)) {
                return true;
            }
        }
        return false;
    }

    /** [rowNum, pageNum], or null when either is missing or not positive. */
    static int[] page(ApiRequest request) {
        try {
            int rows = Integer.parseInt(request.text("rowNum"));
            int page = Integer.parseInt(request.text("pageNum"));
            return rows > 0 && page > 0 ? new int[]{rows, page} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static <T> List<T> slice(List<T> list, int[] page) {
        int from = Math.min(list.size(), (page[1] - 1) * page[0]);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + page[0])));
    }
}

/*
 * Part of the stand-in for the shop backend (see BackendServer): the shop profile (get, update,
 * create) and the shop's emergency-upkeep flag.
 */
package com.welnevia.wabutler.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShopApi {
    private final Store store;

    public ShopApi(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.register("shop/get.json", this::get);
        server.register("shop/update.json", this::update);
        server.register("ht/newShop.json", this::newShop);
        server.register("ht/checkDatabaseEmergencyStatus.json", this::emergencyStatus);
    }

    private Reply get(ApiRequest request) {
        Store.Shop shop = store.shop(request.get("shopId"));
        if (shop == null) {
            return Reply.fail(2, "店铺不存在");
        }
        return Reply.ok("").obj(shopJson(store, shop));
    }

    /** Writes every field sent with a value; a field sent without one (a null on the app's side) stays. */
    private Reply update(ApiRequest request) {
        Store.Shop shop = store.shop(request.get("shopId"));
        if (shop == null) {
            return Reply.fail(2, "店铺不存在");
        }
        if (request.get("shopName") != null && request.text("shopName").isEmpty()) {
            return Reply.fail(3, "店铺名称不能为空");
        }
        synchronized (store) {
            for (Map.Entry<String, String> entry : request.params().entrySet()) {
                if (entry.getValue() != null && !"shopId".equals(entry.getKey())) {
                    shop.fields.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return Reply.ok("保存成功");
    }

    /** Creates a shop owned by the person, up to his maximum number of shops; obj is his new place in it. */
    private Reply newShop(ApiRequest request) {
        Store.User user = store.user(request.get("userId"));
        if (user == null) {
            return Reply.fail(2, "用户不存在");
        }
        if (request.text("shopName").isEmpty()) {
            return Reply.fail(3, "请填写店铺信息");
        }
        if (store.shopCount(user.id) >= Integer.parseInt(user.maxShopNum)) {
            return Reply.fail(4, "已达到可创建店铺的最大数量");
        }
        String shopId = store.addShop(user.id, request.text("shopName"));
        String[] point = request.text("shopMapPoint").split(",");
        if (point.length == 2) {
            store.setShopField(shopId, "lng", point[0].trim());
            store.setShopField(shopId, "lat", point[1].trim());
        }
        store.setShopField(shopId, "province", request.get("province"));
        store.setShopField(shopId, "city", request.get("city"));
        store.setShopField(shopId, "district", request.get("district"));
        store.setShopField(shopId, "addr", request.get("shopAddress"));
        store.setShopField(shopId, "wifi", request.get("wifi"));
        store.setShopField(shopId, "park", request.get("park"));
        store.setShopField(shopId, "openTime", request.get("openTime"));
        store.setShopField(shopId, "closeTime", request.get("closeTime"));
        return Reply.ok("创建成功").obj(AccountApi.stationJson(store, store.accountOf(user.id, shopId)));
    }

    /** code 1 while the shop's data is under emergency upkeep, 0 otherwise (also with no shop chosen yet). */
    private Reply emergencyStatus(ApiRequest request) {
        Store.Shop shop = store.shop(request.get("shopId"));
        synchronized (store) {
            if (shop != null && shop.emergency) {
                return Reply.fail(1, "店铺数据维护中");
            }
        }
        return Reply.ok("");
    }

    static Map<String, String> shopJson(Store store, Store.Shop shop) {
        synchronized (store) {
            Map<String, String> json = new LinkedHashMap<>(shop.fields);
            ShopData.describe(json);
            return json;
        }
    }
}

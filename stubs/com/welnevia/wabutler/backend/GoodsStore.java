/*
 * Part of the stand-in for the shop backend (see BackendServer): the shops' goods (coupons, tickets,
 * adoption goods, gifts), the photos sent with them and the members' holdings of them, each with
 * its write-off code. GoodsApi serves them.
 */
package com.welnevia.wabutler.backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodsStore {
    /** Goods type groups as the app sends them: 1 card, 2 coupon, 3 ticket, 4 adoption. */
    public static final String GROUP_ADOPTION = "4";

    /** One of a shop's goods: its fields under the names of the app's ShopGoods bean. */
    public static class Goods {
        public int id;
        public String shopId;
        public String typeGroup;
        public final Map<String, String> fields = new LinkedHashMap<>();

        public String get(String key) {
            String value = fields.get(key);
            return value == null ? "" : value;
        }
    }

    /** A customer's holding of one goods; used once its times run out (a single use when the goods has none). */
    public static class Holding {
        public String id;
        public int goodsId;
        public String userId;
        public String userMobile;
        public String scCode;
        public String price;
        public String payTime;
        public String useDateEnd;
        public int timesLeft;
        public boolean counted;
        public boolean used;
        public String usedTime;
        public String usedBy;
        public String carNo;
        public String carType;
        public String carRegTime;
    }

    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    private final Map<String, Holding> holdings = new LinkedHashMap<>();
    private final Map<String, byte[]> photos = new LinkedHashMap<>();
    private final Map<String, Integer> qrCodes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextGoodsId = 3001;
    private int nextHoldingId = 7001;
    private int nextPhoto = 1;

    public synchronized Goods addGoods(String shopId, String typeGroup) {
        Goods item = new Goods();
        item.id = nextGoodsId++;
        item.shopId = shopId;
        item.typeGroup = typeGroup;
        goods.put(item.id, item);
        return item;
    }

    public synchronized Goods goods(String id) {
        try {
            return id == null ? null : goods.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized void removeGoods(Goods item) {
        goods.remove(item.id);
    }

    public synchronized List<Goods> goodsOf(String shopId) {
        List<Goods> list = new ArrayList<>();
        for (Goods item : goods.values()) {
            if (item.shopId.equals(shopId)) {
                list.add(0, item);
            }
        }
        return list;
    }

    /** Keeps a photo sent with a goods and returns the name it is kept under. */
    public synchronized String keepPhoto(int goodsId, String fileName, byte[] bytes) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String name = "goods/" + goodsId + "_" + (nextPhoto++) + (dot < 0 ? ".jpg" : fileName.substring(dot));
        photos.put(name, bytes);
        return name;
    }

    /** A kept photo's bytes, or null. */
    public synchronized byte[] photo(String name) {
        return photos.get(name);
    }

    public synchronized Holding addHolding(Goods item, String userId, String userMobile, String price) {
        Holding holding = new Holding();
        holding.id = String.valueOf(nextHoldingId++);
        holding.goodsId = item.id;
        holding.userId = userId;
        holding.userMobile = userMobile;
        holding.price = price;
        holding.payTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        do {
            holding.scCode = String.format("%013d", Math.abs(random.nextLong()) % 10000000000000L);
        } while (holdingByCode(holding.scCode) != null);
        holdings.put(holding.id, holding);
        return holding;
    }

    public synchronized Holding holding(String id) {
        return id == null ? null : holdings.get(id.trim());
    }

    public synchronized Holding holdingByCode(String scCode) {
        for (Holding holding : holdings.values()) {
            if (holding.scCode.equals(scCode)) {
                return holding;
            }
        }
        return null;
    }

    public synchronized List<Holding> holdingsOf(Goods item) {
        List<Holding> list = new ArrayList<>();
        for (Holding holding : holdings.values()) {
            if (holding.goodsId == item.id) {
                list.add(holding);
            }
        }
        return list;
    }

    /** Every holding of the shop's goods, the newest first. */
    public synchronized List<Holding> holdingsOfShop(String shopId) {
        List<Holding> list = new ArrayList<>();
        for (Holding holding : holdings.values()) {
            Goods item = goods.get(holding.goodsId);
            if (item != null && item.shopId.equals(shopId)) {
                list.add(0, holding);
            }
        }
        return list;
    }

    /** The goods a QR code is bound to, or null. */
    public synchronized Integer qrCodeOwner(String key) {
        return qrCodes.get(key);
    }

    public synchronized void bindQrCode(String key, Goods item) {
        qrCodes.put(key, item.id);
    }

    public synchronized void unbindQrCode(String key) {
        qrCodes.remove(key);
    }
}

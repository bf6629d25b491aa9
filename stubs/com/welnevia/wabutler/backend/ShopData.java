/*
 * Part of the stand-in for the shop backend (see BackendServer): what the shop-side groups
 * (ProfileApi, MarketApi, MessageApi) keep beside Store's shops: the category and area lists,
 * dictionaries, uploaded files, QR codes bound to shops, marketing activities and their shares,
 * messages with their read state (and the sound the backend names with digital-menu order
 * messages), notice templates, sent notices and news items. Customers'
 * shares and visits, messages and news come from outside the app; a run seeds them here.
 */
package com.welnevia.wabutler.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopData {
    /** A share activity of a marketing program; awardTimes visits win a sharer the goods. */
    public static class Activity {
        public int id;
        public String shopId;
        public String marketingId;
        public String startDate;
        public String endDate;
        public int awardTimes;
        public String goodsId;
        public String goodsName;
        public String condition;
        public final List<Share> shares = new ArrayList<>();
    }

    /** One customer's share of an activity and the visits it brought. */
    public static class Share {
        public String userTel;
        public int visitTimes;
        public String addTime;
    }

    /** read: "1" unread (not handled), "2" viewed, "3" read (handled). */
    public static class Message {
        public String msgId;
        public String shopId;
        public String msgType;
        public String title;
        public String content;
        public String read = "1";
        public String addTime;
        public String orderNo = "";
        public String tableId = "";
        public String orderId = "";
    }

    public static class Notice {
        public String shopId;
        public String tels;
        public String content;
        public String counts;
        public String time;
    }

    public static class News {
        public String cateId;
        public String title;
        public String url;
        public String accUrl;
        public int clickCount;
        public String validTime;
    }

    /** parentId -> [id, name] children; "0" holds the first level. */
    static final Map<String, List<String[]>> CATES = new LinkedHashMap<>();
    static final Map<String, List<String[]>> AREAS = new LinkedHashMap<>();
    /** type -> [dictkey, dictlabel]. */
    static final Map<String, List<String[]>> DICTS = new LinkedHashMap<>();
    /** The marketing programs: [marketingId, name, desc]. */
    static final List<String[]> MARKETINGS = new ArrayList<>();

    static {
        CATES.put("0", rows("1", "餐饮美食", "2", "休闲娱乐", "3", "丽人", "4", "生活服务"));
        CATES.put("1", rows("101", "中餐", "102", "西餐", "103", "快餐小吃", "104", "甜品饮品"));
        CATES.put("2", rows("201", "KTV", "202", "足疗按摩"));
        CATES.put("3", rows("301", "美发", "302", "美甲"));
        AREAS.put("0", rows("110000", "北京市", "210000", "辽宁省"));
        AREAS.put("110000", rows("110100", "北京市"));
        AREAS.put("110100", rows("110101", "东城区", "110102", "西城区"));
        AREAS.put("210000", rows("210100", "沈阳市", "210200", "大连市"));
        AREAS.put("210100", rows("210102", "和平区"));
        AREAS.put("210200", rows("210202", "中山区", "210203", "西岗区"));
        DICTS.put("MESSAGE_SAMPLE", rows("ms1", "您好，您预订的商品已到店，欢迎来取！",
                "ms2", "本店新品上市，会员享专属优惠，欢迎光临！", "ms3", "祝您节日快乐，本店恭候您的光临！"));
        MARKETINGS.add(new String[]{"1", "分享拿惊喜", "顾客分享活动页，访问次数达到要求即得礼品"});
    }

    /** Where the reminder sound of menu orders is fetched from (a file host); none when null. */
    public volatile String menuAudio;
    final Map<String, byte[]> files = new HashMap<>();
    /** A bound QR code's key -> the shop it is bound to. */
    final Map<String, String> qrCodes = new HashMap<>();
    final Map<Integer, Activity> activities = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    /** shopId -> orderId ("1".."3") -> template text. */
    final Map<String, Map<String, String>> samples = new HashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<News> news = new ArrayList<>();
    private int nextActivityId = 1;
    private int nextMessageId = 1;
    private int nextFileId = 1;

    // ---- seeding (tests and the start command) ----

    /** A message to the shop; returns its id. Menu messages (types 3-6) name their order. */
    public synchronized String addMessage(String shopId, String msgType, String title, String content,
                                          String orderNo, String tableId, String orderId) {
        Message message = new Message();
        message.msgId = String.valueOf(nextMessageId++);
        message.shopId = shopId;
        message.msgType = msgType;
        message.title = title;
        message.content = content;
        message.addTime = now();
        message.orderNo = orderNo == null ? "" : orderNo;
        message.tableId = tableId == null ? "" : tableId;
        message.orderId = orderId == null ? "" : orderId;
        messages.add(message);
        return message.msgId;
    }

    /** A customer shares the activity's page (once per customer). */
    public synchronized void share(int activityId, String userTel) {
        Activity activity = activities.get(activityId);
        if (shareOf(activity, userTel) == null) {
            Share share = new Share();
            share.userTel = userTel;
            share.addTime = now();
            activity.shares.add(share);
        }
    }

    /** Someone opens the page a customer shared. */
    public synchronized void visit(int activityId, String userTel) {
        shareOf(activities.get(activityId), userTel).visitTimes++;
    }

    public synchronized void addNews(String cateId, String title, String url, String accUrl, int clickCount,
                                     String validTime) {
        News item = new News();
        item.cateId = cateId;
        item.title = title;
        item.url = url;
        item.accUrl = accUrl;
        item.clickCount = clickCount;
        item.validTime = validTime;
        news.add(item);
    }

    /** The platform's review of a shop's real-name authentication: status 2 passed, 3 refused for reason. */
    public static void reviewAuth(Store store, String shopId, boolean passed, String reason) {
        synchronized (store) {
            Store.Shop shop = store.shop(shopId);
            shop.fields.put("authStatus", passed ? "2" : "3");
            shop.fields.put("authReason", passed ? "" : reason);
        }
    }

    /** A message's read state, as the app left it ("1" unread, "3" read or handled). */
    public synchronized String readState(String msgId) {
        for (Message message : messages) {
            if (message.msgId.equals(msgId)) {
                return message.read;
            }
        }
        return null;
    }

    // ---- used by the groups ----

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    synchronized String keepFile(String folder, String shopId, ApiRequest.FilePart part) {
        String name = part.fileName == null ? "" : part.fileName;
        String path = folder + "/" + shopId + "/" + (nextFileId++) + name.substring(Math.max(0, name.lastIndexOf('.')));
        files.put(path, part.bytes);
        return path;
    }

    synchronized Activity newActivity() {
        Activity activity = new Activity();
        activity.id = nextActivityId++;
        activities.put(activity.id, activity);
        return activity;
    }

    static Share shareOf(Activity activity, String userTel) {
        for (Share share : activity.shares) {
            if (share.userTel.equals(userTel)) {
                return share;
            }
        }
        return null;
    }

    static String name(Map<String, List<String[]>> table, String id) {
        for (List<String[]> children : table.values()) {
            for (String[] row : children) {
                if (row[0].equals(id)) {
                    return row[1];
                }
            }
        }
        return null;
    }

    static String parent(Map<String, List<String[]>> table, String id) {
        for (Map.Entry<String, List<String[]>> entry : table.entrySet()) {
            for (String[] row : entry.getValue()) {
                if (row[0].equals(id)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Adds to a shop's fields the names the app shows (its category levels and its area names), and
     * "" for the profile texts never set, as the profile screens read them unchecked.
     */
    static void describe(Map<String, String> shop) {
        for (String key : Arrays.asList("addrSign", "tel", "price", "intro", "openingWeek", "openingWeekDisplay")) {
            shop.putIfAbsent(key, "");
        }
        String cateId = shop.get("cateId");
        String cateName = cateId == null ? null : name(CATES, cateId);
        if (cateName != null) {
            shop.put("cateName", cateName);
            String parent = parent(CATES, cateId);
            boolean second = !"0".equals(parent);
            shop.put("firstCateId", second ? parent : cateId);
            shop.put("firstCateName", second ? name(CATES, parent) : cateName);
            shop.put("secondCateId", second ? cateId : "");
            shop.put("secondCateName", second ? cateName : "");
        }
        for (String key : Arrays.asList("province", "city", "district")) {
            String value = shop.get(key);
            if (value != null) {
                String known = name(AREAS, value);
                shop.put(key + "Name", known != null ? known : value.trim());
            }
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<String[]> rows(String... idsAndNames) {
        List<String[]> list = new ArrayList<>();
        for (int i = 0; i < idsAndNames.length; i += 2) {
            list.add(new String[]{idsAndNames[i], idsAndNames[i + 1]});
        }
        return list;
    }
}

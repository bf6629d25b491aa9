/*
 * Part of the stand-in for the shop backend (see BackendServer): the members of each shop (a
 * member is a customer, known by his user id, in one shop), their money and points, the logs of
 * what moved them, and each shop's member settings: top-up offers, recommend codes, point events,
 * ranks, card style (its uploaded logo) and the physical cards bound to members.
 * Customers join from their own app; a run seeds them here.
 */
package com.welnevia.wabutler.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemberStore {
    /** A customer's membership of one shop. */
    public static class Member {
        public String userId;
        public String shopId;
        public String name;
        public String tel;
        public String image = "";
        public String payword = "";
        public String carNo = "";
        public String rankId = "01";
        public String regTime;
        public BigDecimal money = BigDecimal.ZERO;
        public BigDecimal point = BigDecimal.ZERO;
        public Map<String, String> lastChargeLog;
        public Map<String, String> lastConsumeLog;
    }

    /** A shop's member settings. */
    public static class Shop {
        public final Map<String, String> setting = new LinkedHashMap<>();
        /** "charge,give;charge,give..." as GetShopChargeSet hands it on. */
        public String chargeSet = "";
        /** "0" while the shop is in a multi-industry alliance (top-ups then take a recommend code). */
        public String multiIndustryStatus = "1";
        /** "0" when a consume needs no pay password. */
        public String consumeNeedPayword = "1";
        public final Set<String> recommendCodes = new LinkedHashSet<>();
        public final Map<String, Map<String, String>> events = new LinkedHashMap<>();
        public final Map<String, Map<String, String>> ranks = new LinkedHashMap<>();
        public final List<Map<String, String>> logs = new ArrayList<>();
    }

    static final String EVENT_OPEN = "01";
    static final String EVENT_CHARGE = "02";
    static final String EVENT_CONSUME = "03";

    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Shop> shops = new HashMap<>();
    /** A physical card's code (the t= part of its QR, or the whole text) -> "shopId,userId". */
    private final Map<String, String> cards = new HashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private int nextUserId = 50001;
    private int nextUploadId = 1;

    // ---- seeding (tests and the start command) ----

    /** A new customer joins the shop; returns his user id. The open-card event's points are given. */
    public synchronized String addMember(String shopId, String name, String tel) {
        return join(shopId, String.valueOf(nextUserId++), name, tel);
    }

    /** A customer already known (a member elsewhere) joins this shop too. */
    public synchronized String join(String shopId, String userId, String name, String tel) {
        Member member = new Member();
        member.userId = userId;
        member.shopId = shopId;
        member.name = name;
        member.tel = tel;
        member.regTime = now();
        Map<String, String> event = activeEvent(shopId, EVENT_OPEN);
        if (event != null) {
            member.point = member.point.add(number(event.get("givePoint")));
        }
        members.put(key(shopId, userId), member);
        return userId;
    }

    public synchronized void setMoney(String shopId, String userId, String money) {
        member(shopId, userId).money = new BigDecimal(money);
    }

    public synchronized void setPoint(String shopId, String userId, String point) {
        member(shopId, userId).point = new BigDecimal(point);
    }

    public synchronized void setPayword(String shopId, String userId, String payword) {
        member(shopId, userId).payword = payword;
    }

    public synchronized void setRank(String shopId, String userId, String rankId) {
        member(shopId, userId).rankId = rankId;
    }

    /** Switches the shop's rank on with the discount (a percentage). */
    public synchronized void openRank(String shopId, String rankId, String discount) {
        shop(shopId).ranks.get(rankId).put("discount", discount);
        shop(shopId).ranks.get(rankId).put("status", "1");
    }

    public synchronized void setChargeSet(String shopId, String chargeSet) {
        shop(shopId).chargeSet = chargeSet;
    }

    /** Puts the shop in an alliance whose top-ups take one of these recommend codes. */
    public synchronized void joinAlliance(String shopId, String... recommendCodes) {
        shop(shopId).multiIndustryStatus = "0";
        for (String code : recommendCodes) {
            shop(shopId).recommendCodes.add(code);
        }
    }

    public synchronized void setConsumeNeedPayword(String shopId, boolean need) {
        shop(shopId).consumeNeedPayword = need ? "1" : "0";
    }

    // ---- reads for a run ----

    public synchronized Member member(String shopId, String userId) {
        return members.get(key(shopId, userId));
    }

    public synchronized Member memberByTel(String shopId, String tel) {
        for (Member member : members.values()) {
            if (member.shopId.equals(shopId) && tel != null && tel.equals(member.tel)) {
                return member;
            }
        }
        return null;
    }

    /** The shop's members, in the order they joined. */
    public synchronized List<Member> members(String shopId) {
        List<Member> list = new ArrayList<>();
        for (Member member : members.values()) {
            if (member.shopId.equals(shopId)) {
                list.add(member);
            }
        }
        return list;
    }

    public synchronized List<Map<String, String>> logs(String shopId) {
        return new ArrayList<>(shop(shopId).logs);
    }

    public synchronized Map<String, String> rank(String shopId, String rankId) {
        return new LinkedHashMap<>(shop(shopId).ranks.get(rankId));
    }

    public synchronized Map<String, String> cardSetting(String shopId) {
        return new LinkedHashMap<>(shop(shopId).setting);
    }

    /** The "shopId,userId" a physical card is bound to, or null. */
    public synchronized String cardHolder(String code) {
        return cards.get(cardKey(code));
    }

    public synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    // ---- used by MemberApi ----

    /** The shop's member settings, made with their defaults on first use. */
    synchronized Shop shop(String shopId) {
        Shop shop = shops.get(shopId);
        if (shop == null) {
            shop = new Shop();
            shop.setting.put("shopId", shopId);
            shop.setting.put("openApplyStatus", "1");
            shop.setting.put("instruction", "");
            shop.setting.put("logo", "");
            shop.setting.put("cardColor", "ff2c4c");
            addEvent(shop, EVENT_OPEN, "开卡赠送");
            addEvent(shop, EVENT_CHARGE, "充值赠送");
            addEvent(shop, EVENT_CONSUME, "消费赠送");
            addRank(shop, shopId, "01", "普通会员", "100", "0", "1");
            addRank(shop, shopId, "02", "高级会员", "95", "1000", "0");
            addRank(shop, shopId, "03", "VIP会员", "90", "", "0");
            shops.put(shopId, shop);
        }
        return shop;
    }

    /** Binds a physical card to the member, in place of the card he had; false if another holds it. */
    synchronized boolean bindCard(Member member, String code) {
        String holder = member.shopId + "," + member.userId;
        String bound = cards.get(cardKey(code));
        if (bound != null && !bound.equals(holder)) {
            return false;
        }
        cards.values().remove(holder);
        cards.put(cardKey(code), holder);
        return true;
    }

    synchronized String keepUpload(String folder, String fileName, byte[] bytes) {
        String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String path = "upload/" + folder + "/" + (nextUploadId++) + extension;
        uploads.put(path, bytes);
        return path;
    }

    /** The point event of the shop if it is switched on and in its time, else null. */
    synchronized Map<String, String> activeEvent(String shopId, String eventId) {
        Map<String, String> event = shop(shopId).events.get(eventId);
        if (!"1".equals(event.get("status"))) {
            return null;
        }
        if (!"1".equals(event.get("noTimeLimit"))) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date now = new Date();
                if (now.before(format.parse(event.get("startDate"))) || now.after(format.parse(event.get("endDate")))) {
                    return null;
                }
            } catch (ParseException | NullPointerException e) {
                return null;
            }
        }
        return event;
    }

    static String key(String shopId, String userId) {
        return shopId + "/" + userId;
    }

    /** The app scans a card's QR and keeps what follows "?t="; binding keys the card the same way. */
    static String cardKey(String code) {
        return code.contains("?t=") ? code.substring(code.indexOf("?t=") + 3) : code;
    }

    static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    static String points(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void addEvent(Shop shop, String eventId, String name) {
        Map<String, String> event = new LinkedHashMap<>();
        event.put("eventId", eventId);
        event.put("name", name);
        event.put("status", "0");
        event.put("noTimeLimit", "1");
        event.put("startDate", "");
        event.put("endDate", "");
        event.put("toMoney", "0");
        event.put("giveMoney", "0");
        event.put("givePoint", "0");
        shop.events.put(eventId, event);
    }

    private static void addRank(Shop shop, String shopId, String rankId, String name, String discount, String levelup,
            String status) {
        Map<String, String> rank = new LinkedHashMap<>();
        rank.put("shopId", shopId);
        rank.put("rankId", rankId);
        rank.put("name", name);
        rank.put("discount", discount);
        rank.put("levelup", levelup);
        rank.put("status", status);
        shop.ranks.put(rankId, rank);
    }
}

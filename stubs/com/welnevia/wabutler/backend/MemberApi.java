/*
 * Part of the stand-in for the shop backend (see BackendServer): members. Looking a member up by
 * id, phone or bound physical card; top-up, consume and points (um/count.json) moving
 * his money and points by the shop's offers, discount and point events; the shop's top-up offers,
 * alliance and recommend codes; point events, ranks and member-card style; binding a physical card
 * (type 5 of qrcode/bind.json); the card logo uploaded.
 */
package com.welnevia.wabutler.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemberApi {
    private static final int ADD_POINT = 1;
    private static final int DEDUCT_POINT = 2;
    private static final int CHARGE = 3;
    private static final int CONSUME = 4;

    private final Store store;
    private final MemberStore members;

    public MemberApi(Store store) {
        this.store = store;
        this.members = store.members;
    }

    public void register(BackendServer server) {
        server.register("um/userIndexGet.json", this::userIndexGet);
        server.register("um/shopOneUserGoodsGet.json", this::shopOneUserGoodsGet);
        server.register("menu/trace.json", this::trace);
        server.register("um/multipleUserCheck.json", this::multipleUserCheck);
        server.register("um/getShopChargeSet.json", this::chargeSet);
        server.register("ht/multiIndustryStatus.json", this::multiIndustryStatus);
        server.register("ht/checkRecommendCode.json", this::checkRecommendCode);
        server.register("um/count.json", this::count);
        server.register("um/shopEventListGet.json", this::eventList);
        server.register("um/shopEventUpdate.json", this::eventUpdate);
        server.register("um/shopUserRankListGet.json", this::rankList);
        server.register("um/shopUserRankUpdate.json", this::rankUpdate);
        server.register("um/shopUserSettingGet.json", this::settingGet);
        server.register("um/shopUserSettingUpdate.json", this::settingUpdate);
        server.register("um/uploadLogo.json", this::uploadLogo);
    }

    /** By user id, or by phone when the id is empty; value "0" when a consume needs no pay password. */
    private Reply userIndexGet(ApiRequest request) {
        String shopId = request.text("shopId");
        if (store.shop(shopId) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        MemberStore.Member member = request.text("userId").isEmpty()
                ? members.memberByTel(shopId, request.text("tel"))
                : members.member(shopId, request.text("userId"));
        if (member == null) {
            return Reply.fail(3, "该会员不存在");
        }
        synchronized (members) {
            return Reply.ok("").obj(memberJson(member)).value(members.shop(shopId).consumeNeedPayword);
        }
    }

    /** The goods a member holds: his stored value. */
    private Reply shopOneUserGoodsGet(ApiRequest request) {
        Map<String, Object> stored = storedValue(store, request.text("shopId"), request.text("userId"));
        if (stored == null) {
            return Reply.fail(3, "该会员不存在");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(stored);
        return Reply.ok("").data(data);
    }

    /**
     * A member's stored value as the first of the goods he holds: a card (goodsType "1", id "0" as in
     * his card code) whose val is his balance; null for no member.
     */
    static Map<String, Object> storedValue(Store store, String shopId, String userId) {
        MemberStore.Member member = store.members.member(shopId, userId);
        if (member == null) {
            return null;
        }
        synchronized (store.members) {
            Map<String, Object> stored = new LinkedHashMap<>();
            stored.put("id", "0");
            stored.put("goodsType", "1");
            stored.put("name", "储值卡");
            stored.put("val", MemberStore.money(member.money));
            stored.put("userMobile", member.tel);
            return stored;
        }
    }

    /** A bound physical card's code to the page of its member, "info" being base64 of "shopId,userId". */
    private Reply trace(ApiRequest request) {
        String holder = members.cardHolder(request.text("code"));
        if (holder == null) {
            return Reply.fail(2, "无效的二维码");
        }
        String info = Base64.getEncoder().encodeToString(holder.getBytes(StandardCharsets.UTF_8));
        return Reply.ok("").put("url", "/MyCard/entitiydetail?info=" + info);
    }

    /** A card of another shop: its holder, when he is a member here too. */
    private Reply multipleUserCheck(ApiRequest request) {
        String holder = members.cardHolder(request.text("code"));
        MemberStore.Member member = holder == null ? null
                : members.member(request.text("shopId"), holder.substring(holder.indexOf(',') + 1));
        if (member == null) {
            return Reply.fail(2, "非本商圈会员");
        }
        synchronized (members) {
            return Reply.ok("").obj(memberJson(member));
        }
    }

    private Reply chargeSet(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        synchronized (members) {
            return Reply.ok("").value(members.shop(request.text("shopId")).chargeSet);
        }
    }

    private Reply multiIndustryStatus(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        synchronized (members) {
            return Reply.ok("").value(members.shop(request.text("shopId")).multiIndustryStatus);
        }
    }

    private Reply checkRecommendCode(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null || !recommendCodeFits(request.text("shopId"), request.text("recommendCode"))) {
            return Reply.fail(2, "推荐码有误");
        }
        return Reply.ok("");
    }

    /**
     * type 1 adds points, 2 deducts them, 3 tops up (with the offer for the amount unless
     * chargeGiveFlag is "1"), 4 consumes (amount before the member's discount, which is taken unless
     * chargeGiveFlag is "1"). Top-up and consume earn the points of the shop's events. obj is the log.
     */
    private Reply count(ApiRequest request) {
        String shopId = request.text("shopId");
        int type;
        try {
            type = Integer.parseInt(request.text("type"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (store.shop(shopId) == null || type < ADD_POINT || type > CONSUME) {
            return Reply.fail(2, "参数错误");
        }
        MemberStore.Member member = members.member(shopId, request.text("userId"));
        if (member == null) {
            return Reply.fail(3, "该会员不存在");
        }
        BigDecimal amount = MemberStore.number(request.text("amount"));
        if (amount.signum() <= 0) {
            return Reply.fail(4, "请输入有效数值");
        }
        boolean favour = !"1".equals(request.text("chargeGiveFlag"));
        String code = request.text("code");
        if (!code.isEmpty() && !recommendCodeFits(shopId, code)) {
            return Reply.fail(2, "推荐码有误");
        }
        synchronized (members) {
            Map<String, String> log = new LinkedHashMap<>();
            BigDecimal changeMoney = BigDecimal.ZERO;
            BigDecimal changePoint = BigDecimal.ZERO;
            BigDecimal giveMoney = BigDecimal.ZERO;
            String discount = discountOf(member);
            if (type == ADD_POINT) {
                changePoint = amount;
            } else if (type == DEDUCT_POINT) {
                if (amount.compareTo(member.point) > 0) {
                    return Reply.fail(5, "积分不足");
                }
                changePoint = amount;
            } else if (type == CHARGE) {
                if (favour) {
                    giveMoney = chargeGift(members.shop(shopId).chargeSet, amount);
                }
                changeMoney = amount;
                log.put("chargeMoney", MemberStore.money(amount));
            } else {
                if (!favour) {
                    discount = "100";
                }
                changeMoney = amount.multiply(new BigDecimal(discount)).divide(new BigDecimal(100), 2, RoundingMode.DOWN);
                if (changeMoney.compareTo(member.money) > 0) {
                    return Reply.fail(5, "余额不足");
                }
                log.put("goodsMoney", MemberStore.money(amount));
            }
            Map<String, String> event = type == CHARGE ? members.activeEvent(shopId, MemberStore.EVENT_CHARGE)
                    : type == CONSUME ? members.activeEvent(shopId, MemberStore.EVENT_CONSUME) : null;
            if (event != null && changeMoney.compareTo(MemberStore.number(event.get("toMoney"))) >= 0) {
                changePoint = MemberStore.number(event.get("givePoint"));
                giveMoney = giveMoney.add(MemberStore.number(event.get("giveMoney")));
            }
            if (type == DEDUCT_POINT) {
                member.point = member.point.subtract(changePoint);
            } else {
                member.point = member.point.add(changePoint);
            }
            if (type == CHARGE) {
                member.money = member.money.add(changeMoney).add(giveMoney);
            } else if (type == CONSUME) {
                member.money = member.money.subtract(changeMoney).add(giveMoney);
            }
            log.put("eventType", String.valueOf(type));
            log.put("userId", member.userId);
            log.put("userName", member.name);
            log.put("userTel", member.tel);
            log.put("userRank", members.shop(shopId).ranks.get(member.rankId).get("name"));
            log.put("userDiscount", discount);
            log.put("changeMoney", MemberStore.money(changeMoney));
            log.put("changePoint", MemberStore.points(changePoint));
            log.put("giveMoney", MemberStore.money(giveMoney));
            log.put("leftMoney", MemberStore.money(member.money));
            log.put("leftPoint", MemberStore.points(member.point));
            log.put("operator", request.text("operator"));
            Store.Account operator = store.account(request.text("optAccountId"));
            log.put("operatorName", operator == null ? "" : operator.trueName);
            log.put("recommendCode", code);
            log.put("time", MemberStore.now());
            members.shop(shopId).logs.add(log);
            if (type == CHARGE) {
                member.lastChargeLog = log;
            } else if (type == CONSUME) {
                member.lastConsumeLog = log;
            }
            return Reply.ok("操作成功").obj(new LinkedHashMap<>(log));
        }
    }

    /** The shop's three point events, in the order 01 (joining), 02 (top-up), 03 (consume). */
    private Reply eventList(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        synchronized (members) {
            List<Map<String, String>> data = new ArrayList<>();
            for (Map<String, String> event : members.shop(request.text("shopId")).events.values()) {
                Map<String, String> json = new LinkedHashMap<>(event);
                json.put("shopId", request.text("shopId"));
                data.add(json);
            }
            return Reply.ok("").data(data);
        }
    }

    /** Writes the fields sent with a value; an event switched on needs its points, threshold and times. */
    private Reply eventUpdate(ApiRequest request) {
        String shopId = request.text("shopId");
        if (store.shop(shopId) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        synchronized (members) {
            Map<String, String> event = members.shop(shopId).events.get(request.text("eventId"));
            if (event == null) {
                return Reply.fail(3, "活动不存在");
            }
            Map<String, String> changed = new LinkedHashMap<>(event);
            for (String key : new String[]{"status", "noTimeLimit", "startDate", "endDate", "toMoney", "giveMoney", "givePoint"}) {
                if (request.get(key) != null) {
                    changed.put(key, request.text(key));
                }
            }
            if ("1".equals(changed.get("status"))) {
                if (MemberStore.number(changed.get("givePoint")).signum() <= 0) {
                    return Reply.fail(4, "赠送积分不能为空");
                }
                if (!MemberStore.EVENT_OPEN.equals(changed.get("eventId"))
                        && MemberStore.number(changed.get("toMoney")).signum() <= 0) {
                    return Reply.fail(4, "必填项不能为空");
                }
                if (!"1".equals(changed.get("noTimeLimit")) && !timesInOrder(changed.get("startDate"), changed.get("endDate"))) {
                    return Reply.fail(4, "结束时间须晚于开始时间");
                }
            }
            event.putAll(changed);
            return Reply.ok("保存成功");
        }
    }

    private Reply rankList(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        synchronized (members) {
            List<Map<String, String>> data = new ArrayList<>();
            for (Map<String, String> rank : members.shop(request.text("shopId")).ranks.values()) {
                data.add(new LinkedHashMap<>(rank));
            }
            return Reply.ok("").data(data);
        }
    }

    /** The discount is a percentage from 1 to 100; levelup, when sent, the points that reach the rank. */
    private Reply rankUpdate(ApiRequest request) {
        String shopId = request.text("shopId");
        if (store.shop(shopId) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        synchronized (members) {
            Map<String, String> rank = members.shop(shopId).ranks.get(request.text("rankId"));
            if (rank == null) {
                return Reply.fail(3, "等级不存在");
            }
            BigDecimal discount = MemberStore.number(request.text("discount"));
            if (request.text("name").isEmpty() || discount.signum() <= 0 || discount.compareTo(new BigDecimal(100)) > 0) {
                return Reply.fail(4, "请输入正确的等级名称和折扣");
            }
            rank.put("name", request.text("name"));
            rank.put("discount", MemberStore.points(discount));
            rank.put("status", request.text("status"));
            if (request.get("levelup") != null) {
                rank.put("levelup", request.text("levelup"));
            }
            return Reply.ok("保存成功");
        }
    }

    private Reply settingGet(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        synchronized (members) {
            return Reply.ok("").obj(new LinkedHashMap<>(members.shop(request.text("shopId")).setting));
        }
    }

    /** Writes the fields sent with a value; one sent without (a null on the app's side) stays. */
    private Reply settingUpdate(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        synchronized (members) {
            Map<String, String> setting = members.shop(request.text("shopId")).setting;
            for (String key : new String[]{"openApplyStatus", "instruction", "logo", "cardColor"}) {
                if (request.get(key) != null) {
                    setting.put(key, request.text(key));
                }
            }
            return Reply.ok("保存成功");
        }
    }

    /** The file part is named after folder_name, the shop's id: the picture becomes its card logo. */
    private Reply uploadLogo(ApiRequest request) {
        String shopId = request.text("folder_name");
        ApiRequest.FilePart file = request.file(shopId);
        if (store.shop(shopId) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        if (file == null || file.bytes.length == 0) {
            return Reply.fail(3, "图片不存在");
        }
        String path = members.keepUpload("logo/" + shopId, file.fileName, file.bytes);
        synchronized (members) {
            members.shop(shopId).setting.put("logo", path);
        }
        return Reply.ok("上传成功").obj(uploadJson(path));
    }

    /**
     * Type 5 of qrcode/bind.json (ProfileApi serves the path and hands this type here): the scanned
     * physical card becomes the member's card, in place of the one he had.
     */
    static Reply bindCard(Store store, ApiRequest request) {
        MemberStore members = store.members;
        if (!"5".equals(request.text("type"))) {
            return Reply.fail(2, "不支持的二维码类型");
        }
        MemberStore.Member member = members.member(request.text("shopId"), request.text("userId"));
        if (member == null) {
            return Reply.fail(3, "该会员不存在");
        }
        String code = request.text("qrCode");
        if (code.isEmpty()) {
            return Reply.fail(4, "二维码为空");
        }
        if (!members.bindCard(member, code)) {
            return Reply.fail(5, "该卡已绑定其他会员");
        }
        return Reply.ok("绑卡成功").value(code);
    }

    private Map<String, Object> memberJson(MemberStore.Member member) {
        Map<String, String> rank = members.shop(member.shopId).ranks.get(member.rankId);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("userId", member.userId);
        json.put("name", member.name);
        json.put("tel", member.tel);
        json.put("image", member.image);
        json.put("money", MemberStore.money(member.money));
        json.put("point", MemberStore.points(member.point));
        json.put("payword", member.payword);
        json.put("rankId", member.rankId);
        json.put("rankName", rank.get("name"));
        json.put("discount", discountOf(member));
        json.put("regTime", member.regTime);
        json.put("carNo", member.carNo);
        json.put("lastChargeLog", member.lastChargeLog);
        json.put("lastConsumeLog", member.lastConsumeLog);
        return json;
    }

    /** The discount of the member's rank while the rank is switched on, else none ("100"). */
    private String discountOf(MemberStore.Member member) {
        Map<String, String> rank = members.shop(member.shopId).ranks.get(member.rankId);
        return "1".equals(rank.get("status")) ? rank.get("discount") : "100";
    }

    /** The gift of the highest offer the amount reaches ("charge,give;..."). */
    private static BigDecimal chargeGift(String chargeSet, BigDecimal amount) {
        BigDecimal reached = null;
        BigDecimal gift = BigDecimal.ZERO;
        for (String offer : chargeSet.split(";")) {
            String[] parts = offer.split(",");
            if (parts.length == 2) {
                BigDecimal charge = MemberStore.number(parts[0]);
                if (amount.compareTo(charge) >= 0 && (reached == null || charge.compareTo(reached) > 0)) {
                    reached = charge;
                    gift = MemberStore.number(parts[1]);
                }
            }
        }
        return gift;
    }

    private boolean recommendCodeFits(String shopId, String code) {
        synchronized (members) {
            MemberStore.Shop shop = members.shop(shopId);
            return "0".equals(shop.multiIndustryStatus) && shop.recommendCodes.contains(code);
        }
    }

    private static boolean timesInOrder(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return format.parse(end).after(format.parse(start));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    private static Map<String, String> uploadJson(String path) {
        Map<String, String> json = new LinkedHashMap<>();
        json.put("id", path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
        json.put("url", path);
        return json;
    }
}

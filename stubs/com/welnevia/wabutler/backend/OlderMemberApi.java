/*
 * Part of the stand-in for the shop backend (see BackendServer): what the older member screens
 * (ui/usermanager) call beside MemberApi, on the same member data (Store.members): the shop's
 * totals (all of them, or one operator's), its member list and the logs of top-ups, consumes and
 * points, and opening member management for a shop.
 */
package com.welnevia.wabutler.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OlderMemberApi {
    private final Store store;
    private final MemberStore members;
    private final Set<String> opened = new LinkedHashSet<>();

    public OlderMemberApi(Store store) {
        this.store = store;
        this.members = store.members;
    }

    public void register(BackendServer server) {
        server.register("um/shopIndexGet.json", request -> totals(request, null));
        server.register("um/subShopIndexGet.json", request -> totals(request, request.text("userId")));
        server.register("um/open.json", this::open);
        server.register("um/shopUserListGet.json", this::userList);
        server.register("um/shopLogListGet.json", this::logList);
    }

    /** Members, money topped up and money consumed; with an operator, what he took in. */
    private Reply totals(ApiRequest request, String operator) {
        String shopId = request.text("shopId");
        if (store.shop(shopId) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        BigDecimal charged = BigDecimal.ZERO;
        BigDecimal consumed = BigDecimal.ZERO;
        for (Map<String, String> log : members.logs(shopId)) {
            if (operator != null && !operator.equals(log.get("operator"))) {
                continue;
            }
            if ("3".equals(log.get("eventType"))) {
                charged = charged.add(MemberStore.number(log.get("changeMoney")));
            } else if ("4".equals(log.get("eventType"))) {
                consumed = consumed.add(MemberStore.number(log.get("changeMoney")));
            }
        }
        Map<String, String> index = new LinkedHashMap<>();
        index.put("userSum", String.valueOf(members.members(shopId).size()));
        index.put("chargeSum", MemberStore.money(charged));
        index.put("consumeSum", MemberStore.money(consumed));
        return Reply.ok("").obj(index);
    }

    private synchronized Reply open(ApiRequest request) {
        String shopId = request.text("shopId");
        if (store.shop(shopId) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        if (!opened.add(shopId)) {
            return Reply.fail(3, "会员管理已开通");
        }
        return Reply.ok("开通成功");
    }

    private Reply userList(ApiRequest request) {
        String shopId = request.text("shopId");
        if (store.shop(shopId) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (members) {
            for (MemberStore.Member member : members.members(shopId)) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("userId", member.userId);
                json.put("name", member.name);
                json.put("tel", member.tel);
                json.put("money", MemberStore.money(member.money));
                json.put("point", MemberStore.points(member.point));
                json.put("rankId", member.rankId);
                json.put("rankName", members.shop(shopId).ranks.get(member.rankId).get("name"));
                json.put("regTime", member.regTime);
                list.add(json);
            }
        }
        return Reply.ok("").data(page(list, request));
    }

    /**
     * Newest first, of one member when userId is given. eventType as the list screen shows it:
     * 1 the stored-value card (top-ups and consumes), 2 points (every log that moved points),
     * 3 top-ups, 4 consumes.
     */
    private Reply logList(ApiRequest request) {
        String shopId = request.text("shopId");
        String type = request.text("eventType");
        if (store.shop(shopId) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        if (!type.matches("[1-4]")) {
            return Reply.fail(3, "日志类型错误");
        }
        String userId = request.text("userId");
        List<Map<String, String>> logs = members.logs(shopId);
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = logs.size() - 1; i >= 0; i--) {
            Map<String, String> log = logs.get(i);
            String event = log.get("eventType");
            boolean fits = "1".equals(type) ? "3".equals(event) || "4".equals(event)
                    : "2".equals(type) ? MemberStore.number(log.get("changePoint")).signum() != 0
                    : type.equals(event);
            if (fits && (userId.isEmpty() || userId.equals(log.get("userId")))) {
                list.add(log);
            }
        }
        return Reply.ok("").data(page(list, request));
    }

    private static <T> List<T> page(List<T> all, ApiRequest request) {
        int rows = request.text("rowNum").matches("\\d+") ? Integer.parseInt(request.text("rowNum")) : 10;
        int page = request.text("pageNum").matches("\\d+") ? Math.max(1, Integer.parseInt(request.text("pageNum"))) : 1;
        int from = Math.min(all.size(), (page - 1) * rows);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }
}

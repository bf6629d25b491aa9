/*
 * Part of the stand-in for the shop backend (see BackendServer): what the older screens call that
 * no other group serves. Shop cards and their sales by mobile (um/*ShopCard*, um/*ShopUserCard*),
 * the cards a member holds and their uses (um/shopOneUserCardGet, um/usecard),
 * sub-accounts (user/*Subaccount*, user/updateAccout) and the coupons an owner releases and issues
 * (coupon/*), and the shop login of the older version (user/getShopList, user/bindShop: the owner's
 * shops, reached with his mobile and password, one of them bound to the app user), and the shop
 * site's picture slots that the older site editor fills (site/*, upload.json, user/getPublicShopUrl).
 * A site is the shop's: it starts with the slots of its modules empty. The data lives here, keyed
 * by the shop and user ids of the Store. Also the older data compass's figures, computed from the
 * coupons and site visits held (coupon/*Tendency, coupon/receivedPie, coupon/reportCouponsAnalysis,
 * vc/*), the role menus (comm/*), the annual fee and a mall order's payment string.
 */
package com.welnevia.wabutler.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OlderApi {
    /** A shop card on sale (ShopCard on the app's side). */
    public static class Card {
        public int id;
        public String type, price, value, quantity, validMonths, status, desc, name, image;
        public String salenum = "0";
        transient String shopId;
    }

    /** A card sold to a customer (ShopUserCard). payStatus "0" unpaid, "1" paid; payType "0" cash. */
    public static class SoldCard {
        public int id;
        public String type, price, value, desc, image, userMobile, deadline;
        public String payStatus = "0", payTime = "", payType = "0";
        transient String shopId;
        transient int cardId;
    }

    /** A sub-account (SubaccountItem); status "1" enabled, "0" disabled. */
    public static class SubAccount {
        public String user_id, mobile, privilege, shop_id, shop_name;
        public String status = "1";
        transient String creatorId, role;
    }

    /** A released coupon, answered as CouponDetail (coupon list) or CouponInfo (coupon config list). */
    static class Coupon {
        String id, shopId, name, type, condition, description, start, end;
        long released;
        double saleMoney, parValue;
        int amount, received, used;
        boolean deleted;
    }

    /** One issued piece of a coupon, by its serial number. */
    static class Piece {
        String sn, mobile, usedTime, operatorId;
        long issued, used;
        Coupon coupon;
    }

    /** The functions of the older home screens, as menus: id, name, description. */
    private static final String[][] MENUS = { { "1", "扫码核销", "扫描顾客的优惠券核销" }, { "2", "会员管理", "会员积分、充值与消费" },
            { "3", "网站更新", "更新店铺网站的图文" }, { "4", "发放优惠券", "向顾客手机号发放优惠券" }, { "5", "数据罗盘", "优惠券与网站访问统计" } };
    /** The menus each role may add: owner and keeper manage, the assistant writes off (as the older home shows them). */
    private static final Map<String, String> ROLE_MENUS = new LinkedHashMap<>();
    static {
        ROLE_MENUS.put("owner", "12345");
        ROLE_MENUS.put("owner_keeper", "12345");
        ROLE_MENUS.put("keeper", "12345");
        ROLE_MENUS.put("assistant", "1");
    }

    private static final String[][] COUPON_TYPES = { { "1", "现金券" }, { "2", "商品券" }, { "3", "免费券" } };

    private final Store store;
    private final List<Card> cards = new ArrayList<>();
    private final List<SoldCard> soldCards = new ArrayList<>();
    private final List<SubAccount> subAccounts = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final Map<String, Map<String, String>> templates = new LinkedHashMap<>();
    private final Map<String, Piece> issued = new LinkedHashMap<>();
    private final Map<String, String> boundShops = new LinkedHashMap<>();
    /** The menus each login added to his home, by login (account or mobile). */
    private final Map<String, java.util.Set<String>> addedMenus = new LinkedHashMap<>();
    /** Site picture slots by "shopId/module"; a slot holds Apppicture's fields. */
    private final Map<String, List<Map<String, String>>> sites = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> published = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private BackendServer server;
    private int nextId = 1;

    public OlderApi(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        this.server = server;
        server.registerPages("site/", this::siteView);
        server.register("user/getPublicShopUrl.json", this::publicShopUrl);
        server.register("site/getApppictures.json", this::sitePictures);
        server.register("site/updateApppictures.json", this::updateSitePicture);
        server.register("site/apppublish.json", this::publishSite);
        server.register("upload.json", this::upload);
        server.register("user/getShopList.json", this::shopList);
        server.register("user/bindShop.json", this::bindShop);
        server.register("um/createShopCard.json", this::createCard);
        server.register("um/editShopCard.json", this::editCard);
        server.register("um/shopCardGet.json", this::cardList);
        server.register("um/deleteShopCard.json", this::deleteCard);
        server.register("um/createShopUserCard.json", this::sellCard);
        server.register("um/shopSaledCardGet.json", this::soldList);
        server.register("um/shopUserCardPayOver.json", this::payOver);
        server.register("um/shopUserCardPayCancel.json", this::payCancel);
        server.register("um/shopOneUserCardGet.json", this::heldCards);
        server.register("um/usecard.json", this::useCard);
        server.register("user/createSubaccount.json", this::createSubAccount);
        server.register("user/getSubaccountList.json", this::subAccountList);
        server.register("user/disabledSubaccount.json", this::disableSubAccount);
        server.register("user/updateAccout.json", this::updateSubAccount);
        server.register("coupon/getCouponTemplate.json", this::couponTypes);
        server.register("coupon/editCouponTemplate.json", this::editTemplate);
        server.register("coupon/editCoupon.json", this::releaseCoupon);
        server.register("coupon/getCouponList.json", this::couponList);
        server.register("coupon/getCouponInfoList.json", this::couponInfoList);
        server.register("coupon/createCoupon.json", this::issueCoupon);
        server.register("coupon/getCouponInfo.json", this::couponInfo);
        server.register("coupon/revokeCoupon.json", request -> setDeleted(request, true));
        server.register("coupon/recoveryCoupon.json", request -> setDeleted(request, false));
        server.register("coupon/useCoupon.json", this::useCoupon);
        server.register("coupon/getUsedHistory.json", this::usedHistory);
        server.register("coupon/releaseVariationTendency.json", this::releaseTrend);
        server.register("coupon/ruVariationTendency.json", this::receivedUsedTrend);
        server.register("coupon/reportCouponsAnalysis.json", this::couponAnalysis);
        server.register("coupon/receivedPie.json", this::receivedPie);
        server.register("vc/updateSiteVisit.json", this::siteVisitLogin);
        server.register("vc/getSiteVisit.json", this::siteVisits);
        server.register("vc/getSumVisitcapacity.json", this::siteVisitSum);
        server.register("comm/rolemenu.json", request -> menus(request, false));
        server.register("comm/validmenu.json", request -> menus(request, true));
        server.register("comm/addmenu.json", request -> changeMenu(request, true));
        server.register("comm/deletemenu.json", request -> changeMenu(request, false));
        server.register("common/getAnnualPrice.json", this::annualPrice);
        server.register("pay/alipayParam.json", this::alipayParam);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    private static boolean isMobile(String text) {
        return text != null && text.matches("\\d{11}");
    }

    private static boolean isNumber(String text) {
        try {
            return Double.parseDouble(text) >= 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- shop login ----

    /** The shops the account (mobile and password) owns, the one bound to the app user marked; a fresh token. */
    private synchronized Reply shopList(ApiRequest request) {
        Store.User owner = store.userByMobile(request.get("wayeAccount"));
        if (owner == null || !Store.passwordMatches(owner.password, request.get("wayePassword"))) {
            return Reply.fail(3, "账号或密码错误");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Account account : store.accountsOf(owner.id, "1")) {
            Store.Shop shop = store.shop(account.shopId);
            if ("0".equals(account.roleId) && shop != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("shop_id", account.shopId);
                item.put("shop_name", shop.fields.get("shopName"));
                item.put("is_bindshop", account.shopId.equals(boundShops.get(request.get("user_id"))));
                list.add(item);
            }
        }
        return Reply.ok("").data(list).put("csrfToken", java.util.UUID.randomUUID().toString());
    }

    private synchronized Reply bindShop(ApiRequest request) {
        if (store.user(request.get("user_id")) == null) {
            return Reply.fail(2, "用户不存在");
        }
        if (store.shop(request.get("shop_id")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        boundShops.put(request.get("user_id"), request.get("shop_id"));
        return Reply.ok("绑定成功");
    }

    // ---- shop site ----

    /** Slots per module of a new site: count, width and height of their pictures. */
    private static final Object[][] MODULES = { { "hot-sale", 3, "600", "400" }, { "slider", 3, "1000", "660" },
            { "gallery", 6, "600", "600" } };

    /** The site editor signs in with the owner's mobile and password; null when they are right. */
    private Reply checkSiteLogin(ApiRequest request) {
        Store.User owner = store.userByMobile(request.get("wayeAccount"));
        if (owner == null || !Store.passwordMatches(owner.password, request.get("wayePassword"))) {
            return Reply.fail(3, "账号或密码错误");
        }
        return null;
    }

    private synchronized List<Map<String, String>> slots(String siteId, String module) {
        List<Map<String, String>> list = sites.get(siteId + "/" + module);
        if (list == null) {
            for (Object[] known : MODULES) {
                if (known[0].equals(module)) {
                    list = new ArrayList<>();
                    for (int i = 0; i < (Integer) known[1]; i++) {
                        Map<String, String> slot = new LinkedHashMap<>();
                        slot.put("folderName", module);
                        slot.put("index", String.valueOf(i));
                        slot.put("moduleIndex", "0");
                        slot.put("pageId", "index");
                        slot.put("position", String.valueOf(i));
                        // An empty slot has no url (the editor then shows its default picture).
                        slot.put("text", "");
                        slot.put("width", (String) known[2]);
                        slot.put("height", (String) known[3]);
                        list.add(slot);
                    }
                    sites.put(siteId + "/" + module, list);
                }
            }
        }
        return list;
    }

    private String sitePage(String siteId) {
        return server.getRoot() + "site/" + siteId + "/index.html";
    }

    /** A shop's public site page ("site/<shopId>/..."): the shop's name; each view is counted. */
    private String siteView(String path) {
        Store.Shop shop = store.shop(path.split("/")[1]);
        if (shop == null) {
            return null;
        }
        store.recordVisit(shop.fields.get("shopId"));
        return "<html><body><h1>" + shop.fields.get("shopName") + "</h1></body></html>";
    }

    private synchronized Reply publicShopUrl(ApiRequest request) {
        Reply error = checkSiteLogin(request);
        if (error != null) {
            return error;
        }
        // The site of the shop bound to the app user, else the account's first shop.
        String siteId = boundShops.get(request.get("user_id"));
        for (Store.Account account : store.accountsOf(store.userByMobile(request.get("wayeAccount")).id, "1")) {
            if (siteId == null && "0".equals(account.roleId)) {
                siteId = account.shopId;
            }
        }
        if (siteId == null) {
            return Reply.fail(2, "暂无店铺");
        }
        return Reply.ok("").put("publicsite_url", sitePage(siteId)).put("previewUrl", sitePage(siteId) + "?preview=1")
                .put("publicSiteId", siteId).put("siteImage", "").put("csrfToken", java.util.UUID.randomUUID().toString());
    }

    private synchronized Reply sitePictures(ApiRequest request) {
        Reply error = checkSiteLogin(request);
        if (error != null) {
            return error;
        }
        if (store.shop(request.get("siteId")) == null) {
            return Reply.fail(2, "网站不存在");
        }
        List<Map<String, String>> list = slots(request.get("siteId"), request.get("moduleType"));
        if (list == null) {
            return Reply.fail(3, "模块不存在");
        }
        return Reply.ok("").data(list).put("previewUrl", sitePage(request.get("siteId")) + "?preview=1")
                .put("csrfToken", java.util.UUID.randomUUID().toString());
    }

    /** Writes the text and picture of the slot at the item's position. */
    private synchronized Reply updateSitePicture(ApiRequest request) {
        Reply error = checkSiteLogin(request);
        if (error != null) {
            return error;
        }
        List<Map<String, String>> list = store.shop(request.get("siteId")) == null ? null
                : slots(request.get("siteId"), request.get("moduleType"));
        if (list == null) {
            return Reply.fail(2, "网站不存在");
        }
        Map<?, ?> item;
        try {
            item = new com.google.gson.Gson().fromJson(request.get("data"), Map.class);
        } catch (RuntimeException e) {
            item = null;
        }
        Map<String, String> slot = null;
        for (Map<String, String> candidate : list) {
            if (item != null && candidate.get("position").equals(String.valueOf(item.get("position")))) {
                slot = candidate;
            }
        }
        if (slot == null) {
            return Reply.fail(3, "图片位置错误");
        }
        slot.put("text", item.get("text") == null ? "" : String.valueOf(item.get("text")));
        if (item.get("url") != null) {
            slot.put("url", String.valueOf(item.get("url")));
            slot.put("thumbnail", String.valueOf(item.get("url")));
        }
        Map<String, String> picture = new LinkedHashMap<>();
        picture.put("image", slot.get("url"));
        return Reply.ok("保存成功").put("pictureInfo", picture).put("csrfToken", java.util.UUID.randomUUID().toString());
    }

    /** Publishing puts the site's current slots on the public site. */
    private synchronized Reply publishSite(ApiRequest request) {
        Reply error = checkSiteLogin(request);
        if (error != null) {
            return error;
        }
        String siteId = request.get("siteId");
        if (store.shop(siteId) == null) {
            return Reply.fail(2, "网站不存在");
        }
        for (Map.Entry<String, List<Map<String, String>>> entry : sites.entrySet()) {
            if (entry.getKey().startsWith(siteId + "/")) {
                List<Map<String, String>> copy = new ArrayList<>();
                for (Map<String, String> slot : entry.getValue()) {
                    copy.add(new LinkedHashMap<>(slot));
                }
                published.put(entry.getKey(), copy);
            }
        }
        return Reply.ok("发布成功").put("csrfToken", java.util.UUID.randomUUID().toString());
    }

    /** Keeps a picture sent under its folder name; data is its id and address. */
    private synchronized Reply upload(ApiRequest request) {
        ApiRequest.FilePart file = request.file(request.text("folder_name"));
        if (file == null || file.bytes.length == 0) {
            return Reply.fail(3, "上传文件为空");
        }
        String id = "F" + nextId++;
        uploads.put(id, file.bytes);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("id", id);
        result.put("url", server.getRoot() + "files/" + id + "/" + file.fileName);
        return Reply.ok("上传成功").put("data", result);
    }

    // ---- shop cards ----

    private synchronized Card card(String id) {
        for (Card card : cards) {
            if (String.valueOf(card.id).equals(id)) {
                return card;
            }
        }
        return null;
    }

    /** Checks and writes the fields of a create or an edit; null when they are fine. */
    private static Reply fillCard(Card card, ApiRequest request) {
        String type = request.text("type");
        if (!type.matches("[1-4]")) {
            return Reply.fail(3, "会员卡类型错误");
        }
        if (!isNumber(request.text("price"))) {
            return Reply.fail(3, "请输入正确的售价");
        }
        if (("1".equals(type) || "2".equals(type)) && !isNumber(request.text("value"))) {
            return Reply.fail(3, "请输入正确的面值");
        }
        if (!request.text("quantity").matches("\\d+")) {
            return Reply.fail(3, "请输入正确的发行数量");
        }
        card.type = type;
        card.price = request.text("price");
        card.value = request.text("value");
        card.quantity = request.text("quantity");
        card.validMonths = request.text("validMonths");
        card.status = "0".equals(request.text("status")) ? "0" : "1";
        card.desc = request.text("desc");
        card.name = request.text("name");
        card.image = request.text("image");
        return null;
    }

    private synchronized Reply createCard(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        Card card = new Card();
        Reply error = fillCard(card, request);
        if (error != null) {
            return error;
        }
        card.id = nextId++;
        card.shopId = request.get("shopId");
        cards.add(card);
        return Reply.ok("添加成功");
    }

    private synchronized Reply editCard(ApiRequest request) {
        Card card = card(request.get("id"));
        if (card == null || !card.shopId.equals(request.get("shopId"))) {
            return Reply.fail(2, "会员卡不存在");
        }
        Card edited = new Card();
        Reply error = fillCard(edited, request);
        if (error != null) {
            return error;
        }
        edited.id = card.id;
        edited.shopId = card.shopId;
        edited.salenum = card.salenum;
        cards.set(cards.indexOf(card), edited);
        return Reply.ok("修改成功");
    }

    /** The shop's cards, of one type and one shelf status when those are given. */
    private synchronized Reply cardList(ApiRequest request) {
        List<Card> list = new ArrayList<>();
        for (Card card : cards) {
            if (card.shopId.equals(request.get("shopId"))
                    && (request.text("type").isEmpty() || request.text("type").equals(card.type))
                    && (request.text("status").isEmpty() || request.text("status").equals(card.status))) {
                list.add(card);
            }
        }
        return Reply.ok("").data(list);
    }

    private synchronized Reply deleteCard(ApiRequest request) {
        Card card = card(request.get("id"));
        if (card == null) {
            return Reply.fail(2, "会员卡不存在");
        }
        if (!"0".equals(card.salenum)) {
            return Reply.fail(3, "只可以删除销量为0的会员卡。");
        }
        cards.remove(card);
        return Reply.ok("删除成功");
    }

    /** Sells an on-sale card to a mobile; the sale is unpaid until the shop confirms the payment. */
    private synchronized Reply sellCard(ApiRequest request) {
        Card card = card(request.get("cardId"));
        if (card == null || !card.shopId.equals(request.get("shopId"))) {
            return Reply.fail(2, "会员卡不存在");
        }
        if (!"1".equals(card.status)) {
            return Reply.fail(3, "请先上架该会员卡。");
        }
        if (!isMobile(request.get("userMobile"))) {
            return Reply.fail(3, "请输入11位手机号");
        }
        int sold = Integer.parseInt(card.salenum);
        if (sold >= Integer.parseInt(card.quantity)) {
            return Reply.fail(4, "该会员卡已售完");
        }
        card.salenum = String.valueOf(sold + 1);
        SoldCard sale = new SoldCard();
        sale.id = nextId++;
        sale.shopId = card.shopId;
        sale.cardId = card.id;
        sale.type = card.type;
        sale.price = card.price;
        sale.value = card.value;
        sale.desc = card.desc;
        sale.image = card.image;
        sale.userMobile = request.get("userMobile");
        sale.deadline = "";
        if (card.validMonths != null && card.validMonths.matches("\\d+")) {
            Calendar end = Calendar.getInstance();
            end.add(Calendar.MONTH, Integer.parseInt(card.validMonths));
            sale.deadline = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(end.getTime());
        }
        soldCards.add(sale);
        return Reply.ok("售卡成功").obj(sale);
    }

    /** A page of the shop's sales, newest first; value is the money taken for the paid ones. */
    private synchronized Reply soldList(ApiRequest request) {
        List<SoldCard> mine = new ArrayList<>();
        double income = 0;
        for (int i = soldCards.size() - 1; i >= 0; i--) {
            SoldCard sale = soldCards.get(i);
            if (sale.shopId.equals(request.get("shopId"))) {
                mine.add(sale);
                if ("1".equals(sale.payStatus)) {
                    income += Double.parseDouble(sale.price);
                }
            }
        }
        int rows = request.text("rowNum").matches("\\d+") ? Integer.parseInt(request.text("rowNum")) : 10;
        int page = request.text("pageNum").matches("\\d+") ? Math.max(1, Integer.parseInt(request.text("pageNum"))) : 1;
        int from = Math.min(mine.size(), (page - 1) * rows);
        return Reply.ok("").data(new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + rows))))
                .value(String.valueOf(income));
    }

    private synchronized SoldCard soldCard(String id) {
        for (SoldCard sale : soldCards) {
            if (String.valueOf(sale.id).equals(id)) {
                return sale;
            }
        }
        return null;
    }

    private synchronized Reply payOver(ApiRequest request) {
        SoldCard sale = soldCard(request.get("id"));
        if (sale == null || !"0".equals(sale.payStatus)) {
            return Reply.fail(2, "该订单不是待付款订单");
        }
        sale.payStatus = "1";
        sale.payTime = now("yyyy-MM-dd HH:mm:ss");
        return Reply.ok("已确认收款");
    }

    /** Drops an unpaid sale and puts the card back on sale. */
    private synchronized Reply payCancel(ApiRequest request) {
        SoldCard sale = soldCard(request.get("id"));
        if (sale == null || !"0".equals(sale.payStatus)) {
            return Reply.fail(2, "该订单不是待付款订单");
        }
        soldCards.remove(sale);
        Card card = card(String.valueOf(sale.cardId));
        if (card != null) {
            card.salenum = String.valueOf(Integer.parseInt(card.salenum) - 1);
        }
        return Reply.ok("已取消");
    }

    /** The paid cards a member holds in the shop (sold to his mobile), all at once: a load-more gets none. */
    private synchronized Reply heldCards(ApiRequest request) {
        MemberStore.Member member = store.members.member(request.text("shopId"), request.text("userId"));
        if (member == null) {
            return Reply.fail(3, "该会员不存在");
        }
        List<SoldCard> list = new ArrayList<>();
        for (SoldCard sale : soldCards) {
            if (sale.shopId.equals(member.shopId) && sale.userMobile.equals(member.tel) && "1".equals(sale.payStatus)
                    && !"1".equals(request.get("loadType"))) {
                list.add(sale);
            }
        }
        return Reply.ok("").data(list);
    }

    /** One use of a held card: a count card loses one, a year or month card must be in date. */
    private synchronized Reply useCard(ApiRequest request) {
        SoldCard sale = soldCard(request.get("cardId"));
        if (sale == null || !"1".equals(sale.payStatus)) {
            return Reply.fail(2, "会员卡不存在");
        }
        if ("1".equals(sale.type)) {
            return Reply.fail(3, "现金卡不能按次消费");
        }
        if ("2".equals(sale.type)) {
            double left = Double.parseDouble(sale.value);
            if (left < 1) {
                return Reply.fail(4, "剩余次数不足");
            }
            sale.value = String.valueOf((int) left - 1);
        } else if (sale.deadline.isEmpty() || sale.deadline.compareTo(now("yyyy-MM-dd")) < 0) {
            return Reply.fail(4, "该卡已过期");
        }
        Map<String, String> log = new LinkedHashMap<>();
        log.put("eventType", "2");
        log.put("userTel", sale.userMobile);
        log.put("operator", request.text("operator"));
        log.put("time", now("yyyy-MM-dd HH:mm:ss"));
        return Reply.ok("消费成功").obj(log);
    }

    // ---- sub-accounts ----

    private synchronized SubAccount subAccount(String id) {
        for (SubAccount sub : subAccounts) {
            if (sub.user_id.equals(id)) {
                return sub;
            }
        }
        return null;
    }

    private synchronized SubAccount subAccountByMobile(String mobile) {
        for (SubAccount sub : subAccounts) {
            if (sub.mobile.equals(mobile)) {
                return sub;
            }
        }
        return null;
    }

    private synchronized Reply createSubAccount(ApiRequest request) {
        String role = request.text("userRole");
        if (!"KEEPER".equals(role) && !"ASSISTANT".equals(role)) {
            return Reply.fail(3, "子账号角色错误");
        }
        if (!isMobile(request.get("mobile"))) {
            return Reply.fail(3, "请输入11位手机号");
        }
        if (store.shop(request.get("shop_id")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        if (subAccountByMobile(request.get("mobile")) != null) {
            return Reply.fail(4, "该手机号已是子账号");
        }
        SubAccount sub = new SubAccount();
        sub.user_id = "S" + nextId++;
        sub.mobile = request.get("mobile");
        sub.privilege = request.get("privilege");
        sub.shop_id = request.get("shop_id");
        sub.shop_name = request.get("shop_name");
        sub.creatorId = request.get("user_id");
        sub.role = role;
        subAccounts.add(sub);
        return Reply.ok("添加成功");
    }

    /** The sub-accounts of one role that the user created. */
    private synchronized Reply subAccountList(ApiRequest request) {
        List<SubAccount> list = new ArrayList<>();
        for (SubAccount sub : subAccounts) {
            if (sub.creatorId.equals(request.get("user_id")) && sub.role.equals(request.get("userRole"))) {
                list.add(sub);
            }
        }
        return Reply.ok("").data(list);
    }

    private synchronized Reply disableSubAccount(ApiRequest request) {
        SubAccount sub = subAccount(request.text("subaccount_id"));
        if (sub == null || !sub.creatorId.equals(request.get("user_id"))) {
            return Reply.fail(2, "子账号不存在");
        }
        if (!"0".equals(request.get("type")) && !"1".equals(request.get("type"))) {
            return Reply.fail(3, "状态错误");
        }
        sub.status = request.get("type");
        return Reply.ok("1".equals(sub.status) ? "已启用" : "已停用");
    }

    /** Changes a sub-account's mobile, and its shop and privilege as the edit screens send them. */
    private synchronized Reply updateSubAccount(ApiRequest request) {
        SubAccount sub = subAccount(request.text("id"));
        if (sub == null || !sub.mobile.equals(request.get("oldMobile"))) {
            return Reply.fail(2, "子账号不存在");
        }
        String mobile = request.get("newMobile");
        if (!isMobile(mobile)) {
            return Reply.fail(3, "请输入11位手机号");
        }
        SubAccount other = subAccountByMobile(mobile);
        if (other != null && other != sub) {
            return Reply.fail(4, "该手机号已是子账号");
        }
        sub.mobile = mobile;
        if (request.get("shop_id") != null) {
            sub.shop_id = request.get("shop_id");
            sub.shop_name = request.get("shop_name");
        }
        sub.privilege = request.get("privilege");
        return Reply.ok("修改成功");
    }

    // ---- coupons ----

    private synchronized Reply couponTypes(ApiRequest request) {
        if (store.user(request.get("user_id")) == null) {
            return Reply.fail(2, "用户不存在");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] type : COUPON_TYPES) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("type", type[0]);
            item.put("typename", type[1]);
            list.add(item);
        }
        return Reply.ok("").data(list);
    }

    private static boolean isCouponType(String type) {
        for (String[] known : COUPON_TYPES) {
            if (known[0].equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps the user's template; an id edits the one kept under it. */
    private synchronized Reply editTemplate(ApiRequest request) {
        if (store.user(request.get("user_id")) == null) {
            return Reply.fail(2, "用户不存在");
        }
        if (!isCouponType(request.get("type"))) {
            return Reply.fail(3, "优惠券类型错误");
        }
        String id = request.text("id");
        if (id.isEmpty()) {
            id = "T" + nextId++;
        } else if (!templates.containsKey(id)) {
            return Reply.fail(2, "模板不存在");
        }
        templates.put(id, new LinkedHashMap<>(request.params()));
        return Reply.ok("保存成功");
    }

    private synchronized Reply releaseCoupon(ApiRequest request) {
        if (store.shop(request.get("shop_id")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        if (!isCouponType(request.get("type"))) {
            return Reply.fail(3, "优惠券类型错误");
        }
        if (request.text("name").isEmpty()) {
            return Reply.fail(3, "请输入优惠券名称");
        }
        Coupon coupon = new Coupon();
        try {
            coupon.saleMoney = Double.parseDouble(request.text("sale_money"));
            coupon.parValue = Double.parseDouble(request.text("par_value"));
            coupon.amount = Integer.parseInt(request.text("amount"));
        } catch (NumberFormatException e) {
            return Reply.fail(3, "金额或数量错误");
        }
        String start = request.text("due_date_start");
        String end = request.text("due_date_end");
        if (coupon.amount <= 0 || !start.matches("\\d{4}-\\d{2}-\\d{2}") || !end.matches("\\d{4}-\\d{2}-\\d{2}")
                || start.compareTo(end) > 0) {
            return Reply.fail(3, "数量或有效期错误");
        }
        coupon.id = String.valueOf(nextId++);
        coupon.shopId = request.get("shop_id");
        coupon.name = request.text("name");
        coupon.type = request.get("type");
        coupon.start = start;
        coupon.end = end;
        coupon.condition = request.text("condition");
        coupon.description = request.text("description");
        coupon.released = System.currentTimeMillis();
        coupons.add(coupon);
        return Reply.ok("发布成功");
    }

    private synchronized Coupon coupon(String id) {
        for (Coupon coupon : coupons) {
            if (coupon.id.equals(id)) {
                return coupon;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, String rowText, String pageText) {
        int rows = rowText != null && rowText.matches("\\d+") ? Integer.parseInt(rowText) : 10;
        int page = pageText != null && pageText.matches("\\d+") ? Math.max(1, Integer.parseInt(pageText)) : 1;
        int from = Math.min(all.size(), (page - 1) * rows);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    /** The shop's coupons as CouponDetail, newest first; in_duedate "1" keeps those not yet expired. */
    private synchronized Reply couponList(ApiRequest request) {
        String today = now("yyyy-MM-dd");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = coupons.size() - 1; i >= 0; i--) {
            Coupon coupon = coupons.get(i);
            if (!coupon.shopId.equals(request.get("shop_id")) || coupon.deleted
                    || ("1".equals(request.get("in_duedate")) && coupon.end.compareTo(today) < 0)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("coupon_id", coupon.id);
            item.put("name", coupon.name);
            item.put("type", coupon.type);
            item.put("sale_money", String.valueOf(coupon.saleMoney));
            item.put("condition", coupon.condition);
            item.put("due_date_start", coupon.start);
            item.put("due_date_end", coupon.end);
            list.add(item);
        }
        return Reply.ok("").data(page(list, request.get("row_num"), request.get("page_num")));
    }

    /** The shop's coupons as CouponInfo, of one type when couponTypeId is given. */
    private synchronized Reply couponInfoList(ApiRequest request) {
        String today = now("yyyy-MM-dd");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = coupons.size() - 1; i >= 0; i--) {
            Coupon coupon = coupons.get(i);
            if (!coupon.shopId.equals(request.get("shopId"))
                    || !(request.text("couponTypeId").isEmpty() || request.text("couponTypeId").equals(coupon.type))) {
                continue;
            }
            Map<String, Object> item = infoOf(coupon, today);
            list.add(item);
        }
        return Reply.ok("").data(page(list, request.get("rowNum"), request.get("pageNum")));
    }

    private static Map<String, Object> infoOf(Coupon coupon, String today) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("shopId", coupon.shopId);
        item.put("couponId", coupon.id);
        item.put("couponName", coupon.name);
        item.put("saleMoney", coupon.saleMoney);
        item.put("parValue", coupon.parValue);
        item.put("amount", coupon.amount);
        item.put("couponReceivedAmount", coupon.received);
        item.put("usedAmount", coupon.used);
        item.put("type", coupon.type);
        item.put("dueDateStart", coupon.start);
        item.put("dueDateEnd", coupon.end);
        item.put("couponCondition", coupon.condition);
        item.put("deleteStatus", coupon.deleted);
        item.put("expireStatus", coupon.end.compareTo(today) < 0);
        return item;
    }

    private synchronized Reply couponInfo(ApiRequest request) {
        Coupon coupon = coupon(request.get("couponId"));
        if (coupon == null) {
            return Reply.fail(2, "优惠券不存在");
        }
        return Reply.ok("").put("data", infoOf(coupon, now("yyyy-MM-dd")));
    }

    /** Revoking takes a coupon off (no more pieces are issued or written off); recovering puts it back. */
    private synchronized Reply setDeleted(ApiRequest request, boolean deleted) {
        Coupon coupon = coupon(request.get("couponId"));
        if (coupon == null) {
            return Reply.fail(2, "优惠券不存在");
        }
        if (coupon.deleted == deleted) {
            return Reply.fail(3, deleted ? "优惠券已撤回" : "优惠券未撤回");
        }
        coupon.deleted = deleted;
        return Reply.ok(deleted ? "撤回成功" : "恢复成功");
    }

    /** Writes off an issued piece once, while its coupon is in date and not revoked. */
    private synchronized Reply useCoupon(ApiRequest request) {
        Piece piece = issued.get(request.text("sn"));
        if (piece == null) {
            return Reply.fail(2, "券号不存在");
        }
        if (piece.usedTime != null) {
            return Reply.fail(3, "该券已使用");
        }
        if (piece.coupon.deleted || piece.coupon.end.compareTo(now("yyyy-MM-dd")) < 0) {
            return Reply.fail(4, "该券已失效");
        }
        piece.usedTime = now("yyyy-MM-dd HH:mm:ss");
        piece.operatorId = request.get("user_id");
        piece.coupon.used++;
        piece.used = System.currentTimeMillis();
        return Reply.ok("核销成功");
    }

    /**
     * The pieces the user wrote off, newest first, as CouponDetail; lastest_value (a used_time
     * already shown) asks for the ones before it.
     */
    private synchronized Reply usedHistory(ApiRequest request) {
        int rows = request.text("row_num").matches("\\d+") ? Integer.parseInt(request.text("row_num")) : 10;
        String before = request.text("lastest_value");
        List<Piece> pieces = new ArrayList<>(issued.values());
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = pieces.size() - 1; i >= 0 && list.size() < rows; i--) {
            Piece piece = pieces.get(i);
            if (piece.usedTime == null || !piece.operatorId.equals(request.get("user_id"))
                    || (!before.isEmpty() && piece.usedTime.compareTo(before) >= 0)) {
                continue;
            }
            Store.User operator = store.user(piece.operatorId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("coupon_id", piece.coupon.id);
            item.put("name", piece.coupon.name);
            item.put("type", piece.coupon.type);
            item.put("sale_money", String.valueOf(piece.coupon.saleMoney));
            item.put("condition", piece.coupon.condition);
            item.put("due_date_start", piece.coupon.start);
            item.put("due_date_end", piece.coupon.end);
            item.put("used_time", piece.usedTime);
            item.put("operator_mobile", operator == null ? "" : operator.mobile);
            list.add(item);
        }
        return Reply.ok("").data(list);
    }

    /** Issues one of the coupon's pieces to a customer's mobile; sn is the piece's serial number. */
    private synchronized Reply issueCoupon(ApiRequest request) {
        Coupon coupon = coupon(request.get("coupon_id"));
        if (coupon == null || coupon.deleted) {
            return Reply.fail(2, "优惠券不存在");
        }
        if (!isMobile(request.get("wymobile"))) {
            return Reply.fail(3, "请输入11位手机号");
        }
        if (coupon.end.compareTo(now("yyyy-MM-dd")) < 0) {
            return Reply.fail(4, "优惠券已过期");
        }
        if (coupon.received >= coupon.amount) {
            return Reply.fail(4, "优惠券已领完");
        }
        coupon.received++;
        String sn = coupon.id + String.format(Locale.ROOT, "%06d", nextId++);
        Piece piece = new Piece();
        piece.sn = sn;
        piece.mobile = request.get("wymobile");
        piece.coupon = coupon;
        piece.issued = System.currentTimeMillis();
        issued.put(sn, piece);
        return Reply.ok("发券成功").put("sn", sn);
    }

    // ---- data compass: figures computed from the coupons and site visits held here ----

    /** The coupons of the shops where the user has an account in use. */
    private synchronized List<Coupon> couponsOf(String userId) {
        List<String> shops = new ArrayList<>();
        for (Store.Account account : store.accountsOf(userId, "1")) {
            shops.add(account.shopId);
        }
        List<Coupon> list = new ArrayList<>();
        for (Coupon coupon : coupons) {
            if (shops.contains(coupon.shopId)) {
                list.add(coupon);
            }
        }
        return list;
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static String two(int number) {
        return String.format(Locale.ROOT, "%02d", number);
    }

    /** This year's releases by month: pieces released (amount) and their par value (money). */
    private synchronized Reply releaseTrend(ApiRequest request) {
        if (store.user(request.get("user_id")) == null) {
            return Reply.fail(2, "用户不存在");
        }
        double[] amount = new double[12];
        double[] money = new double[12];
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (Coupon coupon : couponsOf(request.get("user_id"))) {
            Calendar released = calendar(coupon.released);
            if (released.get(Calendar.YEAR) == year) {
                amount[released.get(Calendar.MONTH)] += coupon.amount;
                money[released.get(Calendar.MONTH)] += coupon.amount * coupon.parValue;
            }
        }
        List<Map<String, Object>> amounts = new ArrayList<>();
        List<Map<String, Object>> moneys = new ArrayList<>();
        for (int month = 0; month < 12; month++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("month_str", two(month + 1));
            item.put("published", amount[month]);
            amounts.add(item);
            item = new LinkedHashMap<>(item);
            item.put("published", money[month]);
            moneys.add(item);
        }
        return Reply.ok("").put("data_amount", amounts).put("data_money", moneys);
    }

    /** This month's pieces received and used, by three days ("03" .. "30", the 31st in the last). */
    private synchronized Reply receivedUsedTrend(ApiRequest request) {
        if (store.user(request.get("user_id")) == null) {
            return Reply.fail(2, "用户不存在");
        }
        List<Coupon> mine = couponsOf(request.get("user_id"));
        double[][] amount = new double[10][2];
        double[][] money = new double[10][2];
        double usedMoney = 0;
        Calendar today = Calendar.getInstance();
        for (Piece piece : issued.values()) {
            if (!mine.contains(piece.coupon)) {
                continue;
            }
            long[] times = { piece.issued, piece.used };
            for (int kind = 0; kind < 2; kind++) {
                Calendar at = times[kind] == 0 ? null : calendar(times[kind]);
                if (at != null && at.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                        && at.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
                    int bin = Math.min(9, (at.get(Calendar.DAY_OF_MONTH) - 1) / 3);
                    amount[bin][kind]++;
                    money[bin][kind] += piece.coupon.parValue;
                }
            }
            if (piece.used != 0) {
                usedMoney += piece.coupon.parValue;
            }
        }
        List<Map<String, Object>> amounts = new ArrayList<>();
        List<Map<String, Object>> moneys = new ArrayList<>();
        for (int bin = 0; bin < 10; bin++) {
            for (double[][] source : new double[][][] { amount, money }) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("time_line", two(bin * 3 + 3));
                item.put("received", source[bin][0]);
                item.put("used", source[bin][1]);
                (source == amount ? amounts : moneys).add(item);
            }
        }
        return Reply.ok("").put("data_amount", amounts).put("data_money", moneys).put("allUsedMoney", (int) usedMoney);
    }

    /** Rates in percent, received of released and used of received; the trade is every shop held here. */
    private static Map<String, Object> analysis(List<Coupon> shop, List<Coupon> trade, boolean money) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int side = 0; side < 2; side++) {
            double released = 0, received = 0, used = 0, discount = 0, realized = 0;
            for (Coupon coupon : side == 0 ? shop : trade) {
                released += coupon.amount;
                received += coupon.received;
                used += coupon.used;
                discount += money ? coupon.used * coupon.parValue : coupon.used;
                realized += money ? coupon.received * coupon.saleMoney : coupon.saleMoney > 0 ? coupon.received : 0;
            }
            String prefix = side == 0 ? "shop" : "trade";
            result.put(prefix + "Receiverate", released == 0 ? 0 : Math.round(received * 10000 / released) / 100.0);
            result.put(prefix + "Userate", received == 0 ? 0 : Math.round(used * 10000 / received) / 100.0);
            result.put(prefix + "Discount", discount);
            result.put(prefix + "Realizedprice", realized);
        }
        return result;
    }

    private synchronized Reply couponAnalysis(ApiRequest request) {
        if (store.user(request.get("user_id")) == null) {
            return Reply.fail(2, "用户不存在");
        }
        List<Coupon> mine = couponsOf(request.get("user_id"));
        return Reply.ok("").put("data_amount", analysis(mine, coupons, false)).put("data_money", analysis(mine, coupons, true));
    }

    /** Pieces received, by the coupon type's name. */
    private synchronized Reply receivedPie(ApiRequest request) {
        if (store.user(request.get("user_id")) == null) {
            return Reply.fail(2, "用户不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] type : COUPON_TYPES) {
            double received = 0;
            boolean any = false;
            for (Coupon coupon : couponsOf(request.get("user_id"))) {
                if (coupon.type.equals(type[0])) {
                    received += coupon.received;
                    any = true;
                }
            }
            if (any) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", type[1]);
                item.put("received", received);
                list.add(item);
            }
        }
        return Reply.ok("").put("data_amount", list);
    }

    /** The site statistics sign in with the owner's mobile and password, for one of the shops held. */
    private Reply checkVisitLogin(ApiRequest request) {
        Reply error = checkSiteLogin(request);
        if (error == null && store.shop(request.get("shop_id")) == null) {
            error = Reply.fail(2, "店铺不存在");
        }
        return error;
    }

    private Reply siteVisitLogin(ApiRequest request) {
        Reply error = checkVisitLogin(request);
        return error != null ? error : Reply.ok("").put("csrfToken", java.util.UUID.randomUUID().toString());
    }

    /** All visits to the shop's site: vc the page views. */
    private Reply siteVisitSum(ApiRequest request) {
        Reply error = checkVisitLogin(request);
        return error != null ? error : Reply.ok("").put("vc", store.visits(request.get("shop_id")).size())
                .put("csrfToken", java.util.UUID.randomUUID().toString());
    }

    /**
     * The site's visits in the period: D today by two hours ("02" .. "24"), W this week by day
     * (一 .. 日), M this month by three days ("03" .. "30"), Y this year by month. The stand-in
     * cannot tell visitors apart: sv and pv both count the page views.
     */
    private Reply siteVisits(ApiRequest request) {
        Reply error = checkVisitLogin(request);
        if (error != null) {
            return error;
        }
        String type = request.text("type");
        int[] fields = "D".equals(type) ? new int[] { Calendar.DAY_OF_YEAR, Calendar.HOUR_OF_DAY, 2, 12 }
                : "W".equals(type) ? new int[] { Calendar.WEEK_OF_YEAR, Calendar.DAY_OF_WEEK, 1, 7 }
                : "M".equals(type) ? new int[] { Calendar.MONTH, Calendar.DAY_OF_MONTH, 3, 10 }
                : "Y".equals(type) ? new int[] { Calendar.YEAR, Calendar.MONTH, 1, 12 } : null;
        if (fields == null) {
            return Reply.fail(3, "统计类型错误");
        }
        Calendar now = Calendar.getInstance(Locale.CHINA);
        now.setFirstDayOfWeek(Calendar.MONDAY);
        List<Map<String, Object>> list = new ArrayList<>();
        String[] week = { "一", "二", "三", "四", "五", "六", "日" };
        for (int bin = 0; bin < fields[3]; bin++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("timeline", "W".equals(type) ? week[bin] : two("Y".equals(type) ? bin + 1 : (bin + 1) * fields[2]));
            item.put("pv", 0.0);
            item.put("sv", 0.0);
            list.add(item);
        }
        for (String[] visit : store.visits(request.get("shop_id"))) {
            Calendar at = Calendar.getInstance(Locale.CHINA);
            at.setFirstDayOfWeek(Calendar.MONDAY);
            at.setTimeInMillis(Long.parseLong(visit[0]));
            if (at.get(Calendar.YEAR) != now.get(Calendar.YEAR) || at.get(fields[0]) != now.get(fields[0])) {
                continue;
            }
            int value = at.get(fields[1]);
            int bin = "W".equals(type) ? (value + 5) % 7 : "Y".equals(type) ? value
                    : "D".equals(type) ? value / 2 : Math.min(9, (value - 1) / 3);
            list.get(bin).put("pv", (Double) list.get(bin).get("pv") + 1);
            list.get(bin).put("sv", (Double) list.get(bin).get("sv") + 1);
        }
        return Reply.ok("").put("type", type).data(list);
    }

    // ---- role menus, annual fee, mall payment ----

    private boolean knownLogin(String loginId) {
        return store.userByMobile(loginId) != null || store.account(loginId) != null;
    }

    /** valid: the menus the login added that his role allows; else those his role allows and he has not added. */
    private synchronized Reply menus(ApiRequest request, boolean valid) {
        if (!knownLogin(request.get("loginId"))) {
            return Reply.fail(2, "账号不存在");
        }
        String allowed = ROLE_MENUS.get(request.text("roleId"));
        if (allowed == null) {
            return Reply.fail(3, "角色不存在");
        }
        java.util.Set<String> added = addedMenus.getOrDefault(request.get("loginId"), java.util.Collections.emptySet());
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] menu : MENUS) {
            if (allowed.contains(menu[0]) && added.contains(menu[0]) == valid) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", Integer.parseInt(menu[0]));
                item.put("name", menu[1]);
                item.put("desc", menu[2]);
                list.add(item);
            }
        }
        return Reply.ok("").data(list);
    }

    private synchronized Reply changeMenu(ApiRequest request, boolean add) {
        if (!knownLogin(request.get("loginId"))) {
            return Reply.fail(2, "账号不存在");
        }
        String menuId = request.text("menuId");
        boolean known = false;
        for (String[] menu : MENUS) {
            known |= menu[0].equals(menuId);
        }
        if (!known) {
            return Reply.fail(3, "菜单不存在");
        }
        java.util.Set<String> added = addedMenus.computeIfAbsent(request.get("loginId"), key -> new java.util.LinkedHashSet<>());
        if (add ? !added.add(menuId) : !added.remove(menuId)) {
            return Reply.fail(4, add ? "菜单已添加" : "菜单未添加");
        }
        return Reply.ok(add ? "添加成功" : "删除成功");
    }

    /** The fee set for the user; the stand-in has no payment channels. */
    private Reply annualPrice(ApiRequest request) {
        Store.User user = store.user(request.get("user_id"));
        if (user == null) {
            return Reply.fail(2, "用户不存在");
        }
        if (user.annualPrice == null) {
            return Reply.fail(3, "暂无年费信息");
        }
        return Reply.ok("").put("annualCostPrice", Double.parseDouble(user.annualPrice)).put("annualCostDesc", user.annualDesc)
                .put("start_time", user.annualUntil).put("channelArr", new ArrayList<>());
    }

    /** The order string the Alipay SDK is handed for a mall order (the stand-in SDK answers unpaid). */
    private Reply alipayParam(ApiRequest request) {
        String orderId = request.text("orderId");
        if (orderId.isEmpty()) {
            return Reply.fail(2, "订单不存在");
        }
        Map<String, String> result = new LinkedHashMap<>();
        result.put("param", "out_trade_no=\"" + orderId + "\"&service=\"mobile.securitypay.pay\"");
        return Reply.ok("").put("result", result);
    }
}

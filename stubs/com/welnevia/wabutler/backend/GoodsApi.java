/*
 * Part of the stand-in for the shop backend (see BackendServer): the shops' goods, the "um/..."
 * endpoints of the app's ShopGoods*, ShopUserGoodsGet, OneShopUserGoodsGet, ShopOneUserGoodsGet,
 * BuyGoods and UseGoods requests (coupons, tickets, adoption goods and gifts: create, edit with
 * photos, list, delete, hand to a customer, write off), and the ticket purchase QR code binding
 * (qrcode/bind.json and qrcode/unbind.json with type 3).
 */
package com.welnevia.wabutler.backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodsApi {
    /** Request keys of ShopGoodsCreate/ShopGoodsUpdate and the ShopGoods fields they fill. */
    private static final String[][] FIELDS = {
            {"name", "name"}, {"val", "val"}, {"times", "times"}, {"price", "price"},
            {"quantity", "quantity"}, {"description", "description"},
            {"one_user_use_flag", "oneUserUseFlag"}, {"use_date_start", "useDateStart"},
            {"use_date_end", "useDateEnd"}, {"valid_months", "validMonths"},
            {"gesture_password", "gesturePassword"}, {"limit_flag", "limitFlag"},
            {"distribution_flag", "distributionFlag"}, {"create_user", "createUser"}};
    /** The photo slots as the app numbers them in updateImageArray: 0 the small image, 1 to 5 the big ones. */
    private static final String[][] PHOTOS = {
            {"small_image", "smallImage"}, {"big_image", "bigImage"}, {"big_image2", "bigImage2"},
            {"big_image3", "bigImage3"}, {"big_image4", "bigImage4"}, {"big_image5", "bigImage5"}};
    /** The ShopGoods fields the screens read as strings without a null check. */
    private static final String[] BEAN_FIELDS = {
            "bigImage", "bigImage2", "bigImage3", "bigImage4", "bigImage5", "description",
            "distributionFlag", "gesturePassword", "limitFlag", "name", "oneUserUseFlag", "price",
            "quantity", "smallImage", "status", "ticketForBuy", "type", "useDateEnd", "useDateStart",
            "val", "validMonths"};
    private static final String TICKET_QR_TYPE = "3";

    private final Store store;
    private final GoodsStore goods;

    public GoodsApi(Store store) {
        this.store = store;
        this.goods = store.goods;
    }

    public void register(BackendServer server) {
        server.register("um/shopGoodsGet.json", this::shopGoodsGet);
        server.register("um/shopGoodsGetForRaise.json", this::shopGoodsGetForRaise);
        server.register("um/createShopGoods.json", this::create);
        server.register("um/editShopGoods.json", this::edit);
        server.register("um/deleteShopGoods.json", this::delete);
        server.register("um/buyGoods.json", this::buy);
        server.register("um/useGoods.json", this::use);
        server.register("um/shopUserGoodsGet.json", this::shopUserGoodsGet);
        server.register("um/oneShopUserGoodsGet.json", this::oneShopUserGoodsGet);
        server.register("qrcode/bind.json", this::bindQrCode);
        server.register("qrcode/unbind.json", this::unbindQrCode);
    }

    /** The shop's goods, newest first, narrowed by type, status and type group when they are sent. */
    private Reply shopGoodsGet(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        synchronized (goods) {
            for (GoodsStore.Goods item : goods.goodsOf(request.text("shopId"))) {
                if (matches(request, "type", item.get("type")) && matches(request, "status", item.get("status"))
                        && matches(request, "typeGroup", item.typeGroup)) {
                    data.add(goodsJson(item));
                }
            }
        }
        return Reply.ok("").data(data).obj(new LinkedHashMap<String, Object>());
    }

    /** Adoption goods by tab: 0 taken down, 1 on sale (neither adopted yet), 2 adopted, 3 delivered (written off). */
    private Reply shopGoodsGetForRaise(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        String pageType = request.text("pageType");
        List<Map<String, Object>> data = new ArrayList<>();
        synchronized (goods) {
            for (GoodsStore.Goods item : goods.goodsOf(request.text("shopId"))) {
                if (!GoodsStore.GROUP_ADOPTION.equals(item.typeGroup)) {
                    continue;
                }
                List<GoodsStore.Holding> holdings = goods.holdingsOf(item);
                String tab;
                if (holdings.isEmpty()) {
                    tab = item.get("status");
                } else {
                    tab = "3";
                    for (GoodsStore.Holding holding : holdings) {
                        if (!holding.used) {
                            tab = "2";
                        }
                    }
                }
                if (tab.equals(pageType)) {
                    data.add(goodsJson(item));
                }
            }
        }
        return Reply.ok("").data(data);
    }

    private Reply create(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        if (request.text("typeGroup").isEmpty() || request.text("type").isEmpty()) {
            return Reply.fail(3, "请选择类别");
        }
        if (request.text("name").isEmpty()) {
            return Reply.fail(3, "请输入名称");
        }
        Reply invalid = checkFields(request);
        if (invalid != null) {
            return invalid;
        }
        synchronized (goods) {
            GoodsStore.Goods item = goods.addGoods(request.text("shopId"), request.text("typeGroup"));
            item.fields.put("type", request.text("type"));
            item.fields.put("status", "1");
            item.fields.put("oneUserUseFlag", "0");
            item.fields.put("quantity", "0");
            writeFields(item, request);
            for (int slot = 0; slot < PHOTOS.length; slot++) {
                writePhoto(item, request, slot);
            }
        }
        return Reply.ok("发布成功");
    }

    /** Writes the fields sent; the photo slots listed in updateImageArray take the photo sent or are emptied. */
    private Reply edit(ApiRequest request) {
        GoodsStore.Goods item = goods.goods(request.get("goodsId"));
        if (item == null) {
            return Reply.fail(2, "商品不存在");
        }
        Reply invalid = checkFields(request);
        if (invalid != null) {
            return invalid;
        }
        String status = request.text("status");
        if (!status.isEmpty() && !"0".equals(status) && !"1".equals(status)) {
            return Reply.fail(4, "状态错误");
        }
        if (request.get("name") != null && request.text("name").isEmpty()) {
            return Reply.fail(3, "请输入名称");
        }
        synchronized (goods) {
            writeFields(item, request);
            if (!status.isEmpty()) {
                item.fields.put("status", status);
            }
            boolean[] listed = new boolean[PHOTOS.length];
            for (String index : request.text("updateImageArray").split(",")) {
                try {
                    int slot = Integer.parseInt(index.trim());
                    if (slot >= 0 && slot < PHOTOS.length) {
                        listed[slot] = true;
                    }
                } catch (NumberFormatException e) {
                    // an empty entry after the trailing comma
                }
            }
            for (int slot = 0; slot < PHOTOS.length; slot++) {
                if (!writePhoto(item, request, slot) && listed[slot]) {
                    item.fields.put(PHOTOS[slot][1], "");
                }
            }
        }
        return Reply.ok("保存成功");
    }

    private Reply delete(ApiRequest request) {
        GoodsStore.Goods item = goods.goods(request.get("id"));
        if (item == null) {
            return Reply.fail(2, "商品不存在");
        }
        synchronized (goods) {
            if (!goods.holdingsOf(item).isEmpty() && !expired(item.get("useDateEnd"))) {
                return Reply.fail(3, "已有销量且未过期的商品不可删除");
            }
            if (!item.get("ticketForBuy").isEmpty()) {
                goods.unbindQrCode(item.get("ticketForBuy"));
            }
            goods.removeGoods(item);
        }
        return Reply.ok("删除成功");
    }

    /** Sells (or hands) one goods to a member of the shop, found by userId or by mobile (joining when new). */
    private Reply buy(ApiRequest request) {
        GoodsStore.Goods item = goods.goods(request.get("goodsId"));
        if (item == null) {
            return Reply.fail(2, "商品不存在");
        }
        synchronized (goods) {
            if (!"1".equals(item.get("status"))) {
                return Reply.fail(3, "该商品已下架");
            }
            if (expired(item.get("useDateEnd"))) {
                return Reply.fail(3, "该商品已过期");
            }
            String userId = request.text("userId");
            String mobile = request.text("userMobile");
            if (!userId.isEmpty()) {
                MemberStore.Member member = store.members.member(item.shopId, userId);
                if (member == null) {
                    return Reply.fail(4, "该会员不存在");
                }
                mobile = mobile.isEmpty() ? member.tel : mobile;
            } else if (mobile.matches("1\\d{10}")) {
                MemberStore.Member member = store.members.memberByTel(item.shopId, mobile);
                userId = member != null ? member.userId : store.members.addMember(item.shopId, "", mobile);
            } else {
                return Reply.fail(4, "手机号码格式错误");
            }
            List<GoodsStore.Holding> holdings = goods.holdingsOf(item);
            int quantity = Integer.parseInt(item.get("quantity"));
            if (quantity > 0 && !"0".equals(item.get("limitFlag")) && holdings.size() >= quantity) {
                return Reply.fail(5, "该商品已售完");
            }
            if ("1".equals(item.get("oneUserUseFlag"))) {
                for (GoodsStore.Holding holding : holdings) {
                    if (userId.equals(holding.userId)) {
                        return Reply.fail(6, "每人限领1张");
                    }
                }
            }
            String price = request.text("price").isEmpty() ? item.get("price") : request.text("price");
            GoodsStore.Holding holding = goods.addHolding(item, userId, mobile, price.isEmpty() ? "0" : price);
            String times = item.get("times");
            if (times.matches("\\d+") && Integer.parseInt(times) > 0) {
                holding.counted = true;
                holding.timesLeft = Integer.parseInt(times);
            }
            holding.useDateEnd = item.get("useDateEnd");
            String months = item.get("validMonths");
            if (holding.useDateEnd.isEmpty() && months.matches("\\d+") && Integer.parseInt(months) > 0) {
                Calendar end = Calendar.getInstance();
                end.add(Calendar.MONTH, Integer.parseInt(months));
                holding.useDateEnd = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
            }
            holding.carNo = request.text("carNo");
            holding.carType = request.text("carType");
            holding.carRegTime = request.text("carRegTime");
            Map<String, String> obj = new LinkedHashMap<>();
            obj.put("shopUserGoodsId", holding.id);
            return Reply.ok("购买成功").obj(obj);
        }
    }

    /** Writes off a holding: once, or useNum of its times; a used, expired or mismatched one is refused. */
    private Reply use(ApiRequest request) {
        GoodsStore.Holding holding = goods.holding(request.get("userGoodsId"));
        if (holding == null) {
            return Reply.fail(2, "该优惠券不存在");
        }
        synchronized (goods) {
            String sn = request.text("sn");
            if (!sn.isEmpty() && !holding.scCode.equals(sn) && !holding.scCode.equals(decoded(sn))) {
                return Reply.fail(4, "核销码不匹配");
            }
            if (holding.used) {
                return Reply.fail(3, "该优惠券已使用");
            }
            if (expired(holding.useDateEnd)) {
                return Reply.fail(5, "该优惠券已过期");
            }
            int useNum = 1;
            if (request.text("useNum").matches("\\d+")) {
                useNum = Math.max(1, Integer.parseInt(request.text("useNum")));
            }
            if (holding.counted) {
                if (useNum > holding.timesLeft) {
                    return Reply.fail(6, "剩余次数不足");
                }
                holding.timesLeft -= useNum;
                holding.used = holding.timesLeft == 0;
            } else {
                holding.used = true;
            }
            holding.usedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            holding.usedBy = request.text("optAccountId");
        }
        return Reply.ok("核销成功");
    }

    /**
     * The shop's sales bill: holdings of its goods in the type group, withdrawalStatus 0 those still
     * valid, 9 those ended (used or expired), none all; paged by rowNum and pageNum. value is the
     * total taken for all of them.
     */
    private Reply shopUserGoodsGet(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        int rows = positive(request.text("rowNum"), 10);
        int page = positive(request.text("pageNum"), 1);
        String withdrawal = request.text("withdrawalStatus");
        List<Map<String, Object>> data = new ArrayList<>();
        double total = 0;
        int index = 0;
        synchronized (goods) {
            for (GoodsStore.Holding holding : goods.holdingsOfShop(request.text("shopId"))) {
                GoodsStore.Goods item = goods.goods(String.valueOf(holding.goodsId));
                if (!matches(request, "typeGroup", item.typeGroup)) {
                    continue;
                }
                boolean ended = holding.used || expired(holding.useDateEnd);
                if (("0".equals(withdrawal) && ended) || ("9".equals(withdrawal) && !ended)) {
                    continue;
                }
                try {
                    total += Double.parseDouble(holding.price);
                } catch (NumberFormatException e) {
                    // a price that is not a number takes nothing
                }
                if (index >= (page - 1) * rows && index < page * rows) {
                    data.add(holdingJson(holding, item));
                }
                index++;
            }
        }
        return Reply.ok("").data(data).value(String.format("%.2f", total));
    }

    /**
     * One holding of the shop: by id, or by its write-off code (as typed, or base64 as the
     * customer's QR code carries it). A code written off or expired is refused; none found gives
     * no obj.
     */
    private Reply oneShopUserGoodsGet(ApiRequest request) {
        String shopId = request.text("shopId");
        synchronized (goods) {
            GoodsStore.Holding holding;
            boolean byCode = request.text("id").isEmpty();
            if (!byCode) {
                holding = goods.holding(request.text("id"));
            } else {
                String code = request.text("scCode");
                holding = code.isEmpty() ? null : goods.holdingByCode(code);
                if (holding == null && decoded(code) != null) {
                    holding = goods.holdingByCode(decoded(code));
                }
            }
            GoodsStore.Goods item = holding == null ? null : goods.goods(String.valueOf(holding.goodsId));
            if (item == null || !item.shopId.equals(shopId)) {
                return Reply.ok("");
            }
            if (byCode && holding.used) {
                return Reply.fail(3, "该优惠券已使用");
            }
            if (byCode && expired(holding.useDateEnd)) {
                return Reply.fail(5, "该优惠券已过期");
            }
            return Reply.ok("").obj(holdingJson(holding, item));
        }
    }

    /** The goods a customer holds at the shop and can still use, as ShopUserGoods. */
    static List<Map<String, Object>> usableHoldings(GoodsStore goods, String shopId, String userId) {
        List<Map<String, Object>> data = new ArrayList<>();
        synchronized (goods) {
            for (GoodsStore.Holding holding : goods.holdingsOfShop(shopId)) {
                if (holding.userId.equals(userId) && !holding.used && !expired(holding.useDateEnd)) {
                    data.add(holdingJson(holding, goods.goods(String.valueOf(holding.goodsId))));
                }
            }
        }
        return data;
    }

    /**
     * Type 3: binds a scanned code ("...?t=key" or the key itself) to a ticket as its purchase QR
     * code; value is the key. Other types are the shop's codes (ProfileApi): null leaves them to it.
     */
    private Reply bindQrCode(ApiRequest request) {
        if (!TICKET_QR_TYPE.equals(request.text("type"))) {
            return null;
        }
        GoodsStore.Goods item = goods.goods(request.get("goodsId"));
        if (item == null || !item.shopId.equals(request.text("shopId"))) {
            return Reply.fail(2, "商品不存在");
        }
        String code = request.text("qrCode");
        String key = code.contains("t=") ? code.substring(code.indexOf("t=") + 2).trim() : code;
        if (key.isEmpty()) {
            return Reply.fail(4, "无效的二维码");
        }
        synchronized (goods) {
            Integer owner = goods.qrCodeOwner(key);
            if (owner != null && owner != item.id) {
                return Reply.fail(5, "该二维码已被绑定");
            }
            if (!item.get("ticketForBuy").isEmpty()) {
                goods.unbindQrCode(item.get("ticketForBuy"));
            }
            goods.bindQrCode(key, item);
            item.fields.put("ticketForBuy", key);
        }
        return Reply.ok("绑定成功").value(key);
    }

    private Reply unbindQrCode(ApiRequest request) {
        if (!TICKET_QR_TYPE.equals(request.text("type"))) {
            return null;
        }
        GoodsStore.Goods item = goods.goods(request.get("goodsId"));
        if (item == null || !item.shopId.equals(request.text("shopId"))) {
            return Reply.fail(2, "商品不存在");
        }
        synchronized (goods) {
            String key = request.text("qrCode");
            if (key.isEmpty() || !key.equals(item.get("ticketForBuy"))) {
                return Reply.fail(4, "该二维码未绑定此商品");
            }
            goods.unbindQrCode(key);
            item.fields.put("ticketForBuy", "");
        }
        return Reply.ok("解绑成功");
    }

    /** A filter sent without a value, or with "", takes every value. */
    private static boolean matches(ApiRequest request, String key, String value) {
        return request.text(key).isEmpty() || request.text(key).equals(value);
    }

    private static Reply checkFields(ApiRequest request) {
        for (String key : new String[]{"val", "price"}) {
            if (!request.text(key).isEmpty() && !request.text(key).matches("\\d+(\\.\\d{1,2})?")) {
                return Reply.fail(4, "金额格式错误");
            }
        }
        for (String key : new String[]{"quantity", "times", "valid_months"}) {
            if (!request.text(key).isEmpty() && !request.text(key).matches("\\d+")) {
                return Reply.fail(4, "数量格式错误");
            }
        }
        return null;
    }

    private static void writeFields(GoodsStore.Goods item, ApiRequest request) {
        for (String[] field : FIELDS) {
            if (!request.text(field[0]).isEmpty()) {
                item.fields.put(field[1], request.text(field[0]));
            }
        }
        // "0" is how the edit screen says there is no gesture
        if ("0".equals(item.get("gesturePassword"))) {
            item.fields.put("gesturePassword", "");
        }
    }

    /** Keeps the photo sent for the slot, if any; true when one was sent. */
    private boolean writePhoto(GoodsStore.Goods item, ApiRequest request, int slot) {
        ApiRequest.FilePart part = request.file(PHOTOS[slot][0]);
        if (part == null || part.bytes.length == 0) {
            return false;
        }
        item.fields.put(PHOTOS[slot][1], goods.keepPhoto(item.id, part.fileName, part.bytes));
        return true;
    }

    private Map<String, Object> goodsJson(GoodsStore.Goods item) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", item.id);
        json.put("shopId", item.shopId);
        for (String field : BEAN_FIELDS) {
            json.put(field, item.get(field));
        }
        List<GoodsStore.Holding> holdings = goods.holdingsOf(item);
        int used = 0;
        String buyer = "";
        for (GoodsStore.Holding holding : holdings) {
            if (holding.used || (holding.counted && holding.timesLeft < Integer.parseInt(item.get("times")))) {
                used++;
            }
            buyer = holding.userMobile;
        }
        json.put("saleNum", String.valueOf(holdings.size()));
        json.put("couponReceivedAmount", String.valueOf(used));
        json.put("buyerMobile", buyer);
        return json;
    }

    private static Map<String, Object> holdingJson(GoodsStore.Holding holding, GoodsStore.Goods item) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", holding.id);
        json.put("goodsType", item.typeGroup);
        json.put("name", item.get("name"));
        json.put("val", item.get("val"));
        json.put("price", holding.price);
        json.put("payTime", holding.payTime);
        json.put("times", holding.counted ? String.valueOf(holding.timesLeft) : item.get("times"));
        json.put("useDateEnd", holding.useDateEnd);
        json.put("userMobile", holding.userMobile);
        json.put("carNo", holding.carNo);
        json.put("carType", holding.carType);
        json.put("carRegTime", holding.carRegTime);
        return json;
    }

    /** A "yyyy-MM-dd" end date before today; none never ends. */
    private static boolean expired(String end) {
        return end != null && !end.isEmpty()
                && end.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    private static int positive(String text, int fallback) {
        return text.matches("\\d+") && Integer.parseInt(text) > 0 ? Integer.parseInt(text) : fallback;
    }

    /** The text a base64 code carries, or null when it is none. */
    private static String decoded(String code) {
        try {
            return new String(Base64.getMimeDecoder().decode(code), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

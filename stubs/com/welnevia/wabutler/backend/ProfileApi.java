/*
 * Part of the stand-in for the shop backend (see BackendServer): what the shop profile screens
 * use beside shop/get and shop/update (ShopApi): categories and areas, the owner's name, the shop
 * photo, real-name authentication, and the QR codes bound to the shop (type 1 the shop page,
 * kept in ticketWebsite; 2 the prepaid-card codes, "code.number,..." in ticketPaymoney; 4 the
 * pay code, in ticketUseCoupon; 5, a member's physical card, goes to MemberApi).
 */
package com.welnevia.wabutler.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ProfileApi {
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]");
    private static final int MAX_PAY_CODES = 10;

    private final Store store;
    private final ShopData data;

    public ProfileApi(Store store) {
        this.store = store;
        this.data = store.shopData;
    }

    public void register(BackendServer server) {
        server.register("shop/cateListGet.json", request -> list(ShopData.CATES, request, "cateId", "cateName"));
        server.register("common/getAreaList.json", request -> list(ShopData.AREAS, request, "areaId", "areaName"));
        server.register("shop/changeOwnerName.json", this::changeOwnerName);
        server.register("shop/upload.json", this::upload);
        server.register("shop/authStatusGet.json", this::authStatus);
        server.register("shop/authUpload.json", this::authUpload);
        server.register("qrcode/bind.json", this::bind);
        server.register("qrcode/unbind.json", this::unbind);
    }

    private static Reply list(Map<String, List<String[]>> table, ApiRequest request, String idKey, String nameKey) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] row : table.getOrDefault(request.text("parentId"), Collections.<String[]>emptyList())) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put(idKey, row[0]);
            item.put(nameKey, row[1]);
            rows.add(item);
        }
        return Reply.ok("").data(rows);
    }

    private Reply changeOwnerName(ApiRequest request) {
        Store.Shop shop = store.shop(request.get("shopId"));
        if (shop == null) {
            return Reply.fail(2, "店铺不存在");
        }
        if (request.text("shopkeeperName").isEmpty()) {
            return Reply.fail(3, "店主姓名不能为空");
        }
        synchronized (store) {
            shop.fields.put("shopkeeperName", request.text("shopkeeperName"));
        }
        return Reply.ok("修改成功");
    }

    /** type "1": the shop photo. obj is the kept file. */
    private Reply upload(ApiRequest request) {
        Store.Shop shop = store.shop(request.get("shopId"));
        if (shop == null) {
            return Reply.fail(2, "店铺不存在");
        }
        ApiRequest.FilePart file = request.file("file");
        if (file == null || file.bytes.length == 0) {
            return Reply.fail(3, "请选择图片");
        }
        if (!"1".equals(request.get("type"))) {
            return Reply.fail(4, "不支持的上传类型");
        }
        String path = data.keepFile("shop", request.get("shopId"), file);
        synchronized (store) {
            shop.fields.put("shopPhoto", path);
        }
        Map<String, String> result = new LinkedHashMap<>();
        result.put("id", path);
        result.put("url", path);
        return Reply.ok("上传成功").obj(result);
    }

    /** value: 0 not sent, 1 under review, 2 passed, 3 refused (msg is the reason). */
    private Reply authStatus(ApiRequest request) {
        Store.Shop shop = store.shop(request.get("shopId"));
        if (shop == null) {
            return Reply.fail(2, "店铺不存在");
        }
        synchronized (store) {
            String status = shop.fields.getOrDefault("authStatus", "0");
            String msg = "3".equals(status) ? shop.fields.getOrDefault("authReason", "") : "";
            return Reply.ok(msg).value(status == null || status.isEmpty() ? "0" : status);
        }
    }

    private Reply authUpload(ApiRequest request) {
        Store.Shop shop = store.shop(request.get("shopId"));
        if (shop == null) {
            return Reply.fail(2, "店铺不存在");
        }
        if (request.text("authName").isEmpty()) {
            return Reply.fail(3, "请输入真实姓名");
        }
        if (!ID_CARD.matcher(request.text("authCardNo")).matches()) {
            return Reply.fail(4, "身份证号格式不正确");
        }
        ApiRequest.FilePart card = request.file("auth_card");
        ApiRequest.FilePart licence = request.file("business_licence");
        if (card == null || card.bytes.length == 0 || licence == null || licence.bytes.length == 0) {
            return Reply.fail(5, "请上传身份证照片和营业执照图片");
        }
        synchronized (store) {
            String status = shop.fields.get("authStatus");
            if ("1".equals(status)) {
                return Reply.fail(6, "认证资料审核中，请耐心等待");
            }
            if ("2".equals(status)) {
                return Reply.fail(7, "店铺已通过实名认证");
            }
            shop.fields.put("authName", request.text("authName"));
            shop.fields.put("authCardNo", request.text("authCardNo"));
            shop.fields.put("authCardPhoto", data.keepFile("auth", request.get("shopId"), card));
            shop.fields.put("authBusinessLicence", data.keepFile("auth", request.get("shopId"), licence));
            shop.fields.put("authStatus", "1");
            shop.fields.remove("authReason");
        }
        return Reply.ok("提交成功，请等待审核");
    }

    private Reply bind(ApiRequest request) {
        if ("5".equals(request.text("type"))) {
            return MemberApi.bindCard(store, request);
        }
        String shopId = request.get("shopId");
        Store.Shop shop = store.shop(shopId);
        if (shop == null) {
            return Reply.fail(2, "店铺不存在");
        }
        String code = codeKey(request.text("qrCode"));
        if (code.isEmpty() || code.contains(".") || code.contains(",")) {
            return Reply.fail(3, "无效的二维码");
        }
        String type = request.text("type");
        synchronized (store) {
            if (data.qrCodes.containsKey(code)) {
                return Reply.fail(4, "该二维码已被绑定");
            }
            Map<String, String> fields = shop.fields;
            if ("1".equals(type)) {
                if (request.text("siteKey").isEmpty() || !request.text("siteKey").equals(fields.get("siteKey"))) {
                    return Reply.fail(5, "店铺网站信息不符");
                }
                data.qrCodes.remove(fields.get("ticketWebsite"));
                fields.put("ticketWebsite", code);
            } else if ("2".equals(type)) {
                String number = request.text("qrCodeNum");
                if (number.isEmpty() || number.contains(".") || number.contains(",")) {
                    return Reply.fail(6, "二维码编号不能为空");
                }
                List<String> entries = payCodes(fields);
                for (String entry : entries) {
                    if (entry.substring(entry.indexOf('.') + 1).equals(number)) {
                        return Reply.fail(7, "该二维码编号已存在");
                    }
                }
                if (entries.size() >= MAX_PAY_CODES) {
                    return Reply.fail(8, "最多绑定10个二维码!");
                }
                entries.add(code + "." + number);
                fields.put("ticketPaymoney", String.join(",", entries));
            } else if ("4".equals(type)) {
                data.qrCodes.remove(fields.get("ticketUseCoupon"));
                fields.put("ticketUseCoupon", code);
            } else {
                return Reply.fail(9, "不支持的二维码类型");
            }
            data.qrCodes.put(code, shopId);
        }
        return Reply.ok("绑定成功").value(code);
    }

    private Reply unbind(ApiRequest request) {
        String shopId = request.get("shopId");
        Store.Shop shop = store.shop(shopId);
        if (shop == null) {
            return Reply.fail(2, "店铺不存在");
        }
        String code = codeKey(request.text("qrCode"));
        String type = request.text("type");
        synchronized (store) {
            Map<String, String> fields = shop.fields;
            boolean bound;
            if ("1".equals(type) || "4".equals(type)) {
                String key = "1".equals(type) ? "ticketWebsite" : "ticketUseCoupon";
                bound = !code.isEmpty() && code.equals(fields.get(key));
                if (bound) {
                    fields.put(key, "");
                }
            } else if ("2".equals(type)) {
                List<String> entries = payCodes(fields);
                bound = entries.removeIf(entry -> entry.substring(0, entry.indexOf('.')).equals(code));
                fields.put("ticketPaymoney", String.join(",", entries));
            } else {
                return Reply.fail(9, "不支持的二维码类型");
            }
            if (!bound) {
                return Reply.fail(3, "该二维码未绑定到本店");
            }
            data.qrCodes.remove(code);
        }
        return Reply.ok("解绑成功");
    }

    private static List<String> payCodes(Map<String, String> fields) {
        List<String> entries = new ArrayList<>();
        for (String entry : fields.getOrDefault("ticketPaymoney", "").split(",")) {
            if (entry.contains(".")) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /** A printed code's link carries its key after "t="; a bare key stands for itself. */
    static String codeKey(String scanned) {
        int at = scanned.indexOf("t=");
        String key = at >= 0 && (at == 0 || scanned.charAt(at - 1) == '?' || scanned.charAt(at - 1) == '&')
                ? scanned.substring(at + 2) : scanned;
        int end = key.indexOf('&');
        return (end >= 0 ? key.substring(0, end) : key).trim();
    }
}

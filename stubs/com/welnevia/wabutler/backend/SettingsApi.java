/*
 * Part of the stand-in for the shop backend (see BackendServer): what the drawer and the settings
 * screens send (feedback, the SMS code and the change of a person's mobile), and plain pages at
 * the web addresses the app's web views load (the customers' youshaa/ pages among them) and the
 * help centre. No script runs in them under test; a static .js or
 * .css file there is served so that the web views' cache of static files has something to fetch.
 */
package com.welnevia.wabutler.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class SettingsApi {
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body></body></html>";
    /** The help centre (HelpActivity's HELP_URL). */
    private static final String HELP_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>帮助中心</title></head>"
            + "<body><h1>帮助中心</h1></body></html>";

    private final Store store;

    public SettingsApi(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.register("common/advice.json", this::advice);
        server.register("user/sendVerifySms.json", this::sendVerifySms);
        server.register("user/changeTelephoneWithVerifyCode.json", this::changeTelephone);
        server.registerPages("web/", SettingsApi::page);
        server.registerPages("mobile/", SettingsApi::page);
        server.registerPages("poster/", SettingsApi::page);
        server.registerPages("common/", SettingsApi::page);
        server.registerPages("youshaa/", SettingsApi::page);
        server.registerPages("index.html", path -> HELP_PAGE);
    }

    private Reply advice(ApiRequest request) {
        if (request.text("content").isEmpty()) {
            return Reply.fail(1, "请输入您对我们的建议");
        }
        Map<String, String> advice = new LinkedHashMap<>();
        for (String key : new String[] {"content", "type", "source", "contact"}) {
            advice.put(key, request.text(key));
        }
        store.addAdvice(advice);
        return Reply.ok("提交成功");
    }

    private Reply sendVerifySms(ApiRequest request) {
        String mobile = request.text("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.fail(3, "手机号输入有误");
        }
        return Reply.ok("验证码已发送").put("transaction_id", store.issueVerifyCode(mobile));
    }

    /**
     * user_id is the person or one of his shop accounts; mobile and password must be his, and the
     * code the one texted to newMobile under transaction_id.
     */
    private Reply changeTelephone(ApiRequest request) {
        String newMobile = request.text("newMobile");
        Store.Account account = store.account(request.get("user_id"));
        Store.User user = store.user(account != null ? account.userId : request.get("user_id"));
        if (user == null || user.mobile == null || !user.mobile.equals(request.text("mobile"))) {
            return Reply.fail(2, "用户不存在");
        }
        if (!Store.passwordMatches(user.password, request.text("password"))) {
            return Reply.fail(3, "密码错误");
        }
        if (!newMobile.matches("1\\d{10}")) {
            return Reply.fail(4, "手机号输入有误");
        }
        if (store.userByMobile(newMobile) != null) {
            return Reply.fail(5, "该手机号已注册");
        }
        String token = store.checkVerifyCode(newMobile, request.text("code"), request.text("transaction_id"));
        if (token == null) {
            return Reply.fail(1, "验证码错误");
        }
        store.useToken(token, newMobile);
        store.setMobile(user, newMobile);
        return Reply.ok("修改成功");
    }

    /** A plain page for any address, and a small file for a static script or style sheet. */
    private static String page(String path) {
        if (path.endsWith(".js") || path.endsWith(".css")) {
            return "/* " + path + " */\n";
        }
        return PAGE;
    }
}

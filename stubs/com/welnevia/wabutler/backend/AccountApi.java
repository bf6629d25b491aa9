/*
 * Part of the stand-in for the shop backend (see BackendServer): people and shop accounts, the
 * "ht/..." endpoints of the app's common.api_ht requests (login, verification codes, register,
 * passwords, bind mobile, shop list, invitations, entering a shop, functions and permissions).
 */
package com.welnevia.wabutler.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountApi {
    private final Store store;

    public AccountApi(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        // Each path string maps to one private handler through a method reference, so
        // BackendServer decides which handler a request reaches.
        server.register("ht/login.json", this::login);
        server.register("ht/logout.json", this::logout);
        server.register("ht/sendVerify.json", this::sendVerify);
        server.register("ht/checkVerify.json", this::checkVerify);
        server.register("ht/checkMobileExist.json", this::checkMobileExist);
        server.register("ht/regist.json", this::regist);
        server.register("ht/resetPassword.json", this::resetPassword);
        server.register("ht/changePassword.json", this::changePassword);
        server.register("ht/bindMobile.json", this::bindMobile);
        server.register("ht/myShopList.json", this::myShopList);
        server.register("ht/acceptInvited.json", this::acceptInvited);
        server.register("ht/intoShop.json", this::intoShop);
        server.register("ht/myFunctionList.json", this::myFunctionList);
        server.register("ht/myAuthList.json", this::myAuthList);
    }

    /**
     * An 11-digit id is a person's mobile, a 6-digit one a shop account with its own password. A
     * shop account that no person with a mobile holds yet logs in with obj null.
     */
    private Reply login(ApiRequest request) {
        String loginId = request.text("loginId");
        String password = request.text("password");
        if (loginId.isEmpty() || password.isEmpty()) {
            return Reply.fail(1, "请输入账号和密码");
        }
        Store.User user;
        // The id's length picks the lookup: 11 characters are taken as a mobile and 6 as an
        // account number. For example "123456" takes the account branch only when that account
        // exists with status "1", so a pending invitation's account, like any other length, gets
        // fail 2.
        if (loginId.length() == 11) {
            user = store.userByMobile(loginId);
            if (user == null) {
                return Reply.fail(2, "账号不存在");
            }
            if (!Store.passwordMatches(user.password, password)) {
                return Reply.fail(3, "密码错误");
            }
        } else if (loginId.length() == 6 && store.account(loginId) != null && "1".equals(store.account(loginId).status)) {
            Store.Account account = store.account(loginId);
            if (!Store.passwordMatches(account.password, password)) {
                return Reply.fail(3, "密码错误");
            }
            // This ok reply returns before the device step below, so no device is recorded for
            // such a login.
            user = store.user(account.userId);
            if (user == null || user.mobile == null) {
                return Reply.ok("请绑定手机号");
            }
        } else {
            return Reply.fail(2, "账号不存在");
        }
        synchronized (store) {
            // An empty deviceId records nothing; the add runs under the store lock because logout
            // removes from the same devices collection.
            if (!request.text("deviceId").isEmpty()) {
                user.devices.add(request.text("deviceId"));
            }
        }
        return Reply.ok("登录成功").obj(userJson(user));
    }

    private Reply logout(ApiRequest request) {
        Store.User user = store.user(request.get("userId"));
        if (user == null) {
            return Reply.fail(2, "用户不存在");
        }
        synchronized (store) {
            // Any existing userId logs out without a password; a deviceId that was never recorded
            // leaves devices unchanged.
            user.devices.remove(request.text("deviceId"));
        }
        return Reply.ok("已退出");
    }

    private Reply sendVerify(ApiRequest request) {
        String mobile = request.text("mobile");
        // The mobile must be 11 digits starting with 1: "13800000000" passes, while a 10-digit
        // number or one starting with 2 fails with 3. Whatever issueVerifyCode returns is sent
        // back in value, so a run can read the code from the reply.
        if (!mobile.matches("1\\d{10}")) {
            return Reply.fail(3, "手机号输入有误");
        }
        return Reply.ok("验证码已发送").value(store.issueVerifyCode(mobile));
    }

    private Reply checkVerify(ApiRequest request) {
        // A null token means the mobile, code and transaction did not match; the token returned
        // here is what the three token-taking handlers later pass to useToken.
        String token = store.checkVerifyCode(request.text("mobile"), request.text("verifyCode"), request.text("transaction"));
        if (token == null) {
            return Reply.fail(1, "验证码错误");
        }
        return Reply.ok("验证成功").value(token);
    }

    private Reply checkMobileExist(ApiRequest request) {
        // A registered mobile answers ok and an unregistered one fail 2, so callers read ok as
        // "already taken".
        if (store.userByMobile(request.text("mobile")) != null) {
            return Reply.ok("该手机号已注册");
        }
        return Reply.fail(2, "该手机号未注册");
    }

    private Reply regist(ApiRequest request) {
        String mobile = request.text("mobile");
        String password = request.text("password");
        // useToken is called last, after every check that can fail without it. The length bounds
        // are inclusive: a 5-character password fails with 3, a 6- or 20-character one passes.
        if (store.userByMobile(mobile) != null) {
            return Reply.fail(2, "该手机号已注册");
        }
        if (password.length() < 6 || password.length() > 20) {
            return Reply.fail(3, "请输入6-20位的密码");
        }
        if (!store.useToken(request.text("token"), mobile)) {
            return Reply.fail(1, "验证码已失效，请重新获取");
        }
        store.addUser(mobile, password);
        return Reply.ok("注册成功");
    }

    private Reply resetPassword(ApiRequest request) {
        String mobile = request.text("mobile");
        String password = request.text("password");
        Store.User user = store.userByMobile(mobile);
        if (user == null) {
            return Reply.fail(2, "该手机号未注册");
        }
        if (password.length() < 6 || password.length() > 20) {
            return Reply.fail(3, "请输入6-20位的密码");
        }
        // Same order as regist: the unknown mobile and the password length are checked before
        // useToken.
        if (!store.useToken(request.text("token"), mobile)) {
            return Reply.fail(1, "验证码已失效，请重新获取");
        }
        store.setPassword(user, password);
        return Reply.ok("密码重置成功");
    }

    private Reply changePassword(ApiRequest request) {
        Store.User user = store.user(request.get("userId"));
        String newPassword = request.text("newPassword");
        if (user == null) {
            return Reply.fail(2, "用户不存在");
        }
        // The old password stands in for a token here. A bad new length fails with 4, where regist
        // and resetPassword use 3.
        if (!Store.passwordMatches(user.password, request.text("oldPassword"))) {
            return Reply.fail(3, "原密码错误");
        }
        if (newPassword.length() < 6 || newPassword.length() > 20) {
            return Reply.fail(4, "请输入6-20位的密码");
        }
        store.setPassword(user, newPassword);
        return Reply.ok("修改密码成功");
    }

    /**
     * The account's number and password prove the account; the token proves the mobile. The
     * account goes to the person with that mobile, who is registered with the account's password
     * when there is none yet.
     */
    private Reply bindMobile(ApiRequest request) {
        String mobile = request.text("mobile");
        String password = request.text("password");
        Store.Account account = store.account(request.get("accountId"));
        // An unknown accountId and a wrong password give the same fail 2.
        if (account == null || !Store.passwordMatches(account.password, password)) {
            return Reply.fail(2, "账号或密码错误");
        }
        Store.User holder = store.user(account.userId);
        // An account whose holder has no mobile, or that names no existing person, may be bound;
        // one already held by a person with a mobile fails with 3.
        if (holder != null && holder.mobile != null) {
            return Reply.fail(3, "该账号已绑定手机号");
        }
        if (!store.useToken(request.text("token"), mobile)) {
            return Reply.fail(1, "验证码已失效，请重新获取");
        }
        Store.User user = store.userByMobile(mobile);
        // When the mobile is already registered the account simply moves to that person and the
        // password is not used; otherwise a new person is created with the password just checked
        // against the account.
        if (user == null) {
            user = store.user(store.addUser(mobile, password));
        }
        synchronized (store) {
            account.userId = user.id;
        }
        return Reply.ok("绑定成功").obj(userJson(user));
    }

    private Reply myShopList(ApiRequest request) {
        Store.User user = store.user(request.get("userId"));
        if (user == null) {
            return Reply.fail(2, "用户不存在");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        // Accounts with status "1" are listed as the person's shops and those with "0" as pending
        // requests, each turned into a station entry by stationJson.
        info.put("myShopList", stations(store.accountsOf(user.id, "1")));
        info.put("requestList", stations(store.accountsOf(user.id, "0")));
        List<Map<String, String>> groups = new ArrayList<>();
        synchronized (store) {
            for (Store.Group group : store.groupsManagedBy(user.id)) {
                Map<String, String> json = new LinkedHashMap<>();
                json.put("groupId", group.id);
                json.put("groupName", group.name);
                // shopNum is the group's shop count as text, e.g. a group holding three shop ids
                // gives "3".
                json.put("shopNum", String.valueOf(group.shopIds.size()));
                groups.add(json);
            }
        }
        info.put("manageGroupList", groups);
        return Reply.ok("").obj(info);
    }

    /** status "1" takes the invitation up, "2" turns it down (the account goes). */
    private Reply acceptInvited(ApiRequest request) {
        Store.Account account = store.account(request.get("accountId"));
        String status = request.text("status");
        // Only an unanswered invitation can be answered; a second answer fails 2 because the
        // status is no longer "0" or the account was removed by a refusal.
        if (account == null || !"0".equals(account.status)) {
            return Reply.fail(2, "邀请不存在或已处理");
        }
        if ("1".equals(status)) {
            synchronized (store) {
                account.status = "1";
            }
            return Reply.ok("已接受邀请");
        } else if ("2".equals(status)) {
            store.removeAccount(account.id);
            return Reply.ok("已拒绝邀请");
        }
        // Any status other than "1" or "2" fails with 3 and leaves the account as it was.
        return Reply.fail(3, "参数错误");
    }

    private Reply intoShop(ApiRequest request) {
        Store.Account account;
        // A non-empty accountId wins and must name an active ("1") account; otherwise the account
        // is found from userId and shopId. Either way an account whose shop no longer exists fails
        // with 2.
        if (!request.text("accountId").isEmpty()) {
            account = store.account(request.text("accountId"));
            if (account != null && !"1".equals(account.status)) {
                account = null;
            }
        } else {
            account = store.accountOf(request.get("userId"), request.get("shopId"));
        }
        if (account == null || store.shop(account.shopId) == null) {
            return Reply.fail(2, "您不是该店铺的成员");
        }
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("shop", ShopApi.shopJson(store, store.shop(account.shopId)));
        obj.put("account", accountJson(account));
        return Reply.ok("").obj(obj);
    }

    private Reply myFunctionList(ApiRequest request) {
        Store.Account account = store.accountOf(request.get("userId"), request.get("shopId"));
        if (account == null) {
            return Reply.fail(2, "您不是该店铺的成员");
        }
        List<Map<String, String>> data = new ArrayList<>();
        synchronized (store) {
            // The functions are listed in the shop's own order, each as a map with the single key
            // functionKey.
            for (String key : store.shop(account.shopId).functions) {
                Map<String, String> function = new LinkedHashMap<>();
                function.put("functionKey", key);
                data.add(function);
            }
        }
        return Reply.ok("").data(data);
    }

    /** The account's permissions under a function: F_QRCODE holds A_QRCODE and A_QRCODE_... */
    private Reply myAuthList(ApiRequest request) {
        Store.Account account = store.account(request.get("accountId"));
        String functionKey = request.text("functionKey");
        if (account == null || !functionKey.startsWith("F_")) {
            return Reply.fail(2, "账号不存在");
        }
        // The prefix is "F_" swapped for "A_": "F_QRCODE" gives "A_QRCODE", which matches
        // "A_QRCODE" and "A_QRCODE_EDIT" but not "A_QRCODES", since a longer key must continue
        // with an underscore.
        String group = "A_" + functionKey.substring(2);
        List<Map<String, String>> data = new ArrayList<>();
        synchronized (store) {
            for (String key : account.auths) {
                if (key.equals(group) || key.startsWith(group + "_")) {
                    Map<String, String> auth = new LinkedHashMap<>();
                    auth.put("authKey", key);
                    data.add(auth);
                }
            }
        }
        return Reply.ok("").data(data);
    }

    /**
     * Copies the person's fields while holding the store lock, so the reply shows the fields as
     * they stood at one moment.
     */
    private Map<String, String> userJson(Store.User user) {
        synchronized (store) {
            Map<String, String> json = new LinkedHashMap<>();
            json.put("id", user.id);
            json.put("mobile", user.mobile);
            json.put("weixin", user.weixin);
            json.put("password", user.password);
            json.put("maxShopNum", user.maxShopNum);
            json.put("useWebCache", user.useWebCache);
            json.put("webCacheVersion", user.webCacheVersion);
            return json;
        }
    }

    private List<Map<String, String>> stations(List<Store.Account> accounts) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Account account : accounts) {
            list.add(stationJson(store, account));
        }
        return list;
    }

    /**
     * Static and given the store, so it can be called without an AccountApi instance; shopName and
     * groupId come from the shop's fields map, not from the account.
     */
    static Map<String, String> stationJson(Store store, Store.Account account) {
        synchronized (store) {
            Store.Shop shop = store.shop(account.shopId);
            Map<String, String> json = new LinkedHashMap<>();
            json.put("accountId", account.id);
            json.put("shopId", account.shopId);
            json.put("shopName", shop.fields.get("shopName"));
            json.put("roleId", account.roleId);
            json.put("roleName", account.roleName);
            json.put("status", account.status);
            json.put("groupId", shop.fields.get("groupId"));
            return json;
        }
    }

    /**
     * login_id repeats the account id, deleteStatus and phoneType are fixed values, and
     * regist_mobile is null when the account's userId names no person.
     */
    private Map<String, String> accountJson(Store.Account account) {
        synchronized (store) {
            Store.User user = store.user(account.userId);
            Map<String, String> json = new LinkedHashMap<>();
            json.put("id", account.id);
            json.put("addTime", account.addTime);
            json.put("deleteStatus", "0");
            json.put("trueName", account.trueName);
            json.put("userRole", account.roleName);
            json.put("login_id", account.id);
            json.put("phoneType", "android");
            json.put("user_id", account.userId);
            json.put("status", account.status);
            json.put("role_id", account.roleId);
            json.put("regist_mobile", user == null ? null : user.mobile);
            return json;
        }
    }
}

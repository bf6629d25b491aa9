/*
 * Part of the stand-in for the shop backend (see BackendServer): the in-memory data it keeps.
 * People log in by mobile; a shop account (a 6-digit number) is a person's place in one shop and
 * may also log in by itself, with its own password, until a mobile is bound to it.
 */
package com.welnevia.wabutler.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
    /** A person. password is kept hashed; that hash is what the app is given as the "encrypted" password. */
    public static class User {
        public String id;
        public String mobile;
        public String password;
        public String weixin;
        public String maxShopNum = "5";
        public String useWebCache = "0";
        public String webCacheVersion = "1";
        public final Set<String> devices = new LinkedHashSet<>();
        /** The annual fee the platform charges him (older AnnualActivity); null until one is set. */
        public String annualPrice, annualDesc, annualUntil;
    }

    /** A shop account: status "0" is an invitation not yet answered, "1" an account in use. */
    public static class Account {
        public String id;
        public String password;
        public String userId;
        public String shopId;
        public String roleId;
        public String roleName;
        public String trueName;
        public String status;
        public String addTime;
        public final Set<String> auths = new LinkedHashSet<>();
    }

    /** A shop: its profile fields under the names the app's Shop bean has, and its server-side flags. */
    public static class Shop {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public boolean emergency;
        public final Set<String> functions = new LinkedHashSet<>();
    }

    /** A chain of shops and the person who manages it; its shops carry its id in their "groupId" field. */
    public static class Group {
        public String id;
        public String name;
        public String managerUserId;
        public final List<String> shopIds = new ArrayList<>();
    }

    /** The app release the backend offers; at first the version the app is built as (the manifest's). */
    public static class Release {
        public String versionCode = "1";
        public String versionName = "1.0";
        public String versionDesc;
        public String downloadUrl;
    }

    private static class PendingCode {
        String mobile;
        String code;
        long expires;
    }

    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    /** The shops' goods, their holders and photos (GoodsApi). */
    public final GoodsStore goods = new GoodsStore();
    /** The shops' printers and print log, and the print queue (PrintApi). */
    public final PrintQueue printQueue = new PrintQueue();
    /** What the shop-side groups (ProfileApi, MarketApi, MessageApi) keep. */
    public final ShopData shopData = new ShopData();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Release release = new Release();
    private final Map<String, PendingCode> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String> mobileTokens = new HashMap<>();
    private final List<Map<String, String>> advices = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1001;
    private int nextShopId = 2001;
    private int nextAccountId = 100001;
    private int nextGroupId = 3001;
    /** The shops' members and member settings (MemberApi). */
    public final MemberStore members = new MemberStore();
    /** Page views of the shops' public sites: time (ms), site (shop) id. */
    private final List<String[]> visits = new ArrayList<>();

    // ---- seeding (tests and the start command) ----

    public synchronized String addUser(String mobile, String password) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.mobile = mobile;
        user.password = hash(password);
        users.put(user.id, user);
        return user.id;
    }

    /** Adds a shop owned by the person, with his owner account (role "0"); returns the shop id. */
    public synchronized String addShop(String ownerUserId, String shopName) {
        Shop shop = new Shop();
        String shopId = String.valueOf(nextShopId++);
        shop.fields.put("shopId", shopId);
        shop.fields.put("shopName", shopName);
        shops.put(shopId, shop);
        Account owner = newAccount(shopId, "0", "店主", "1");
        owner.userId = ownerUserId;
        return shopId;
    }

    /** Adds a staff account that logs in by its number and password and has no mobile yet. */
    public synchronized String addStaff(String shopId, String password, String roleId, String roleName) {
        Account account = newAccount(shopId, roleId, roleName, "1");
        account.password = hash(password);
        return account.id;
    }

    /** Invites a person into a shop under a role; the account waits for his answer. */
    public synchronized String invite(String shopId, String userId, String roleId, String roleName) {
        Account account = newAccount(shopId, roleId, roleName, "0");
        account.userId = userId;
        return account.id;
    }

    public synchronized void setShopField(String shopId, String key, String value) {
        shops.get(shopId).fields.put(key, value);
    }

    public synchronized void setEmergency(String shopId, boolean emergency) {
        shops.get(shopId).emergency = emergency;
    }

    public synchronized void addFunctions(String shopId, String... keys) {
        for (String key : keys) {
            shops.get(shopId).functions.add(key);
        }
    }

    public synchronized void grantAuths(String accountId, String... keys) {
        for (String key : keys) {
            accounts.get(accountId).auths.add(key);
        }
    }

    /** Puts shops into a chain managed by the person; returns the chain's id. */
    public synchronized String addGroup(String managerUserId, String name, String... shopIds) {
        Group group = new Group();
        group.id = String.valueOf(nextGroupId++);
        group.name = name;
        group.managerUserId = managerUserId;
        for (String shopId : shopIds) {
            group.shopIds.add(shopId);
            shops.get(shopId).fields.put("groupId", group.id);
        }
        groups.put(group.id, group);
        return group.id;
    }

    /** Publishes a new app release. */
    public synchronized void release(String versionCode, String versionName, String versionDesc, String downloadUrl) {
        release.versionCode = versionCode;
        release.versionName = versionName;
        release.versionDesc = versionDesc;
        release.downloadUrl = downloadUrl;
    }

    /** The code last texted to a mobile: the stand-in has no SMS gateway, so a run reads it here. */
    public synchronized String lastVerifyCode(String mobile) {
        return lastCodes.get(mobile);
    }

    public synchronized void setAnnualFee(String userId, String price, String desc, String validUntil) {
        User user = users.get(userId);
        user.annualPrice = price;
        user.annualDesc = desc;
        user.annualUntil = validUntil;
    }

    // ---- lookups and changes used by the endpoint groups ----

    public synchronized void recordVisit(String siteId) {
        visits.add(new String[] { String.valueOf(System.currentTimeMillis()), siteId });
    }

    /** The visits to one site, oldest first. */
    public synchronized List<String[]> visits(String siteId) {
        List<String[]> list = new ArrayList<>();
        for (String[] visit : visits) {
            if (visit[1].equals(siteId)) {
                list.add(visit);
            }
        }
        return list;
    }

    public synchronized User user(String id) {
        return id == null ? null : users.get(id);
    }

    public synchronized User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile != null && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    public synchronized Account account(String id) {
        return id == null ? null : accounts.get(id);
    }

    public synchronized Shop shop(String id) {
        return id == null ? null : shops.get(id);
    }

    /** The person's account in use in a shop, or null. */
    public synchronized Account accountOf(String userId, String shopId) {
        for (Account account : accounts.values()) {
            if (userId != null && userId.equals(account.userId) && account.shopId.equals(shopId)
                    && "1".equals(account.status)) {
                return account;
            }
        }
        return null;
    }

    public synchronized List<Account> accountsOf(String userId, String status) {
        List<Account> list = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (userId != null && userId.equals(account.userId) && status.equals(account.status)) {
                list.add(account);
            }
        }
        return list;
    }

    public synchronized List<Group> groupsManagedBy(String userId) {
        List<Group> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (userId != null && userId.equals(group.managerUserId)) {
                list.add(group);
            }
        }
        return list;
    }

    public synchronized Release release() {
        return release;
    }

    public synchronized void removeAccount(String id) {
        accounts.remove(id);
    }

    public synchronized void setPassword(User user, String password) {
        user.password = hash(password);
    }

    public synchronized void setPassword(Account account, String password) {
        account.password = hash(password);
    }

    public static boolean passwordMatches(String stored, String typed) {
        return stored != null && typed != null && stored.equals(hash(typed));
    }

    /** Keeps a new code for the mobile and returns the transaction it belongs to. */
    public synchronized String issueVerifyCode(String mobile) {
        PendingCode pending = new PendingCode();
        pending.mobile = mobile;
        pending.code = String.format("%06d", random.nextInt(1000000));
        pending.expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
        String transaction = UUID.randomUUID().toString();
        pendingCodes.put(transaction, pending);
        lastCodes.put(mobile, pending.code);
        System.out.println("[backend] verification code for " + mobile + ": " + pending.code);
        return transaction;
    }

    /** Checks a code against its transaction; on a match it is used up and a token for the mobile returned. */
    public synchronized String checkVerifyCode(String mobile, String code, String transaction) {
        PendingCode pending = transaction == null ? null : pendingCodes.get(transaction);
        if (pending == null || pending.expires < System.currentTimeMillis() || !pending.mobile.equals(mobile)
                || !pending.code.equals(code)) {
            return null;
        }
        pendingCodes.remove(transaction);
        String token = UUID.randomUUID().toString();
        mobileTokens.put(token, mobile);
        return token;
    }

    /** Uses up a token CheckVerify gave; true when it was given for this mobile. */
    public synchronized boolean useToken(String token, String mobile) {
        if (token == null || mobile == null || !mobile.equals(mobileTokens.get(token))) {
            return false;
        }
        mobileTokens.remove(token);
        return true;
    }

    /** Keeps a feedback the app sent. */
    public synchronized void addAdvice(Map<String, String> advice) {
        advices.add(advice);
    }

    /** The feedback sent so far, oldest first. */
    public synchronized List<Map<String, String>> advices() {
        return new ArrayList<>(advices);
    }

    public synchronized void setMobile(User user, String mobile) {
        user.mobile = mobile;
    }

    public synchronized int shopCount(String userId) {
        int count = 0;
        for (Account account : accounts.values()) {
            if (userId.equals(account.userId) && "0".equals(account.roleId) && "1".equals(account.status)) {
                count++;
            }
        }
        return count;
    }

    private Account newAccount(String shopId, String roleId, String roleName, String status) {
        Account account = new Account();
        account.id = String.valueOf(nextAccountId++);
        account.shopId = shopId;
        account.roleId = roleId;
        account.roleName = roleName;
        account.status = status;
        account.addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        accounts.put(account.id, account);
        return account;
    }

    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

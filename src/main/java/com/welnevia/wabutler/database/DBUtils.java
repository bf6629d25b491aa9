/*
 * Keeps the app's local SQLite data (users, messages, shops, back-office users, stations,
 * accounts, list caches and print jobs) behind insert-or-update, query and delete methods. Each
 * method gets the database through the DBManager singleton and calls closeDatabase before it
 * returns. Most upserts first query by a key and then call a private insert or update helper,
 * which opens and closes the database again inside the outer call. Typed tables are mapped column
 * by column by position. The list tables store each object as Gson JSON in a json_data column
 * through putJsonRow, queryJsonRows and deleteRows, statistics calls are handed to
 * DBDataTableUtils, and print rows move from flag N to Y before they are purged.
 */
package com.welnevia.wabutler.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welnevia.wabutler.common.attr.AnnualChannel;
import com.welnevia.wabutler.common.attr.CouponDetail;
import com.welnevia.wabutler.common.attr.CouponTemplate;
import com.welnevia.wabutler.common.attr.CouponType;
import com.welnevia.wabutler.common.attr.CouponsAnalysis;
import com.welnevia.wabutler.common.attr.MessageItem;
import com.welnevia.wabutler.common.attr.PrintData;
import com.welnevia.wabutler.common.attr.ReceivedPie;
import com.welnevia.wabutler.common.attr.ReleaseVariation;
import com.welnevia.wabutler.common.attr.RuVariation;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.ShopConfig;
import com.welnevia.wabutler.common.attr.ShopItem;
import com.welnevia.wabutler.common.attr.SiteVisit;
import com.welnevia.wabutler.common.attr.SubaccountItem;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.attr_ht.Account;
import com.welnevia.wabutler.common.attr_ht.HtUser;
import com.welnevia.wabutler.common.attr_ht.PrintInfo;
import com.welnevia.wabutler.common.attr_ht.Station;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库操作类
 */
public class DBUtils {

    /**
     * One Gson instance serves every JSON conversion here: the shop's ShopConfig and every item in
     * the JSON-row tables. It is only used inside synchronized methods, so calls on the same
     * DBUtils never use it at the same time.
     */
    private Gson gson;

    /**
     * Registers the helper from DBOpenHelper.getInstance(context) with DBManager. The
     * DBManager.getInstance() calls in every method below depend on that registration, so the
     * constructor has to run before any of them.
     */
    public DBUtils(Context context) {
        DBManager.initializeInstance(DBOpenHelper.getInstance(context));
        gson = new Gson();
    }

    /**
     * ==============    处理 User 信息================
     */
    //增加、更新用户
    public synchronized long insertOrUpdateUser(UserInfo userInfo) {
        // Returns -1 for a null user or when anything throws. Otherwise it returns the row id from
        // insertUser or the updated-row count from updateUser, so a result of 1 can mean either
        // the first row id or one row updated.
        if (userInfo == null) {
            return -1;
        }
        long insertId = -1;
        Cursor cursor = null;
        try {
            String[] args = {userInfo.getUser_id()};
            // Only the row count of this query is used; select * just tests whether a row with
            // this user_id already exists.
            cursor = DBManager.getInstance().openDatabase().rawQuery("select * from user where user_id =?", args);
            // Zero matches take the insert path. One or more matches take the update path, which
            // changes every row carrying that user_id.
            if (cursor.getCount() == 0) {
                // do insert ... ......
                insertId = insertUser(userInfo);
            } else {
                // do update ... ......
                insertId = updateUser(userInfo);
            }
        } catch (Exception e) {
            // Failures are only printed. insertId stays -1 when the helper throws, so the caller
            // gets -1 rather than an exception.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Releases the handle opened for the existence query above. The nested helper opened
            // and closed its own handle, so the open and close calls stay paired.
            DBManager.getInstance().closeDatabase();
        }
        return insertId;
    }

    // 插入一个用户信息
    private synchronized long insertUser(UserInfo userInfo) {
        // Writes all seventeen user columns, including the key user_id. updateUser writes the same
        // set without user_id, because it matches rows on it.
        ContentValues values = new ContentValues();
        values.put("user_id", userInfo.getUser_id());
        values.put("user_role", userInfo.getUser_role());
        values.put("user_privilege", userInfo.getUser_privilege());
        values.put("user_owner_id", userInfo.getUser_owner_id());
        values.put("user_shop_id", userInfo.getUser_shop_id());
        values.put("user_shop_name", userInfo.getUser_shop_name());
        values.put("user_paid", userInfo.getUser_paid());
        values.put("user_mobile", userInfo.getUser_mobile());
        values.put("user_account", userInfo.getUser_account());
        values.put("user_pw", userInfo.getUser_pw());
        values.put("waye_account", userInfo.getWaye_account());
        values.put("waye_pw", userInfo.getWaye_pw());
        values.put("annualCostDesc", userInfo.getAnnualCostDesc());
        values.put("annualCostPrice", userInfo.getAnnualCostPrice());
        values.put("annual_start_time", userInfo.getAnnual_start_time());
        values.put("login_id", userInfo.getLogin_id());
        values.put("user_name", userInfo.getUser_name());
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        // insert yields the new row id, or -1 when SQLite rejects the row, and that value goes
        // straight back to insertOrUpdateUser.
        long id = sqLiteDatabase.insert("user", null, values);
        DBManager.getInstance().closeDatabase();
        return id;
    }

    // 更新用户信息
    private synchronized long updateUser(UserInfo userInfo) {
        // The result is the number of rows changed, not a row id. With one row per user_id it is
        // 1.
        long updateIdRst;
        String id = userInfo.getUser_id();
        String[] args = {id};
        ContentValues values = new ContentValues();
        values.put("user_role", userInfo.getUser_role());
        values.put("user_privilege", userInfo.getUser_privilege());
        values.put("user_owner_id", userInfo.getUser_owner_id());
        values.put("user_shop_id", userInfo.getUser_shop_id());
        values.put("user_shop_name", userInfo.getUser_shop_name());
        values.put("user_paid", userInfo.getUser_paid());
        values.put("user_mobile", userInfo.getUser_mobile());
        values.put("user_account", userInfo.getUser_account());
        values.put("user_pw", userInfo.getUser_pw());
        values.put("waye_account", userInfo.getWaye_account());
        values.put("waye_pw", userInfo.getWaye_pw());
        values.put("annualCostDesc", userInfo.getAnnualCostDesc());
        values.put("annualCostPrice", userInfo.getAnnualCostPrice());
        values.put("annual_start_time", userInfo.getAnnual_start_time());
        values.put("login_id", userInfo.getLogin_id());
        values.put("user_name", userInfo.getUser_name());
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        updateIdRst = sqLiteDatabase.update("user", values, "user_id =?", args);
        DBManager.getInstance().closeDatabase();
        return updateIdRst;
    }

    // 删除一个用户信息
    public synchronized long deleteUser(String id) {
        // Returns -1 for a null id, for an id with no stored row, or on an exception. Otherwise it
        // returns the number of deleted rows.
        if (id == null) {
            return -1;
        }
        String[] args = {id};
        Cursor cursor = null;
        int deleteId = -1;
        try {
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("user", null, "user_id =?", args, null, null, null);
            // The delete opens a second handle while the query's handle is still held. The close
            // just after the delete and the one in finally balance the two opens.
            if (cursor.getCount() != 0) {
                deleteId = DBManager.getInstance().openDatabase().delete("user", "user_id =?", args);
                DBManager.getInstance().closeDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return deleteId;
    }

    //  通过id 查询对应用户
    public synchronized UserInfo queryUser(String id) {
        // Returns null for a null id or when no row matches. When several rows share the id, only
        // the first one the cursor yields is read.
        if (id == null) {
            return null;
        }
        UserInfo userInfo = null;
        Cursor cursor = null;
        String[] args = {id};
        try {
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("user", null, "user_id =?", args, null, null, null);
            // The query selects every column, and columns are read by position. The table must
            // therefore keep user_id at 0 through user_name at 16, in the order insertUser lists
            // them.
            if (cursor.moveToNext()) {
                userInfo = new UserInfo();
                userInfo.setUser_id(cursor.getString(0));
                userInfo.setUser_role(cursor.getString(1));
                userInfo.setUser_privilege(cursor.getString(2));
                userInfo.setUser_owner_id(cursor.getString(3));
                userInfo.setUser_shop_id(cursor.getString(4));
                userInfo.setUser_shop_name(cursor.getString(5));
                userInfo.setUser_paid(cursor.getString(6));
                userInfo.setUser_mobile(cursor.getString(7));
                userInfo.setUser_account(cursor.getString(8));
                userInfo.setUser_pw(cursor.getString(9));
                userInfo.setWaye_account(cursor.getString(10));
                userInfo.setWaye_pw(cursor.getString(11));
                userInfo.setAnnualCostDesc(cursor.getString(12));
                // annualCostPrice is the only user column read as a double. Every other column
                // comes back as a string.
                userInfo.setAnnualCostPrice(cursor.getDouble(13));
                userInfo.setAnnual_start_time(cursor.getString(14));
                userInfo.setLogin_id(cursor.getString(15));
                userInfo.setUser_name(cursor.getString(16));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }

        return userInfo;
    }

    // =========================== 消息表操作 ==================
    public synchronized long insertOrUpdateMessage(MessageItem messageInfo, String userID) {
        // Messages are keyed by the pair user_id and message_id. The same message_id under two
        // users gives two separate rows, and a null userID or message returns -1 at once.
        if (messageInfo == null || userID == null) {
            return -1;
        }
        long insertId = -1;
        Cursor cursor = null;
        try {
            String[] args = {userID, messageInfo.getMessage_id()};
            // Both key values are bound as selection arguments. The cursor is used only to count
            // matches, which decides between insertMessage and updateMessage.
            cursor = DBManager.getInstance().openDatabase().rawQuery("select * from message where user_id =? and message_id =?", args);
            if (cursor.getCount() == 0) {
                // do insert ... ......
                insertId = insertMessage(messageInfo, userID);
            } else {
                // do update ... ......
                insertId = updateMessage(messageInfo, userID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return insertId;
    }

    // 插入一个消息记录
    private synchronized long insertMessage(MessageItem messageInfo, String userId) {
        ContentValues values = new ContentValues();
        // The owner comes from the userID argument rather than from the MessageItem. This ties the
        // row to the same key the existence check used.
        values.put("user_id", userId);
        values.put("message_id", messageInfo.getMessage_id());
        values.put("message_type", messageInfo.getMessage_type());
        values.put("message_title", messageInfo.getMessage_title());
        values.put("message_content", messageInfo.getMessage_content());
        values.put("message_time", messageInfo.getMessage_time());
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        // Returns the new row id, or -1 if SQLite rejects the row, back to insertOrUpdateMessage.
        long id = sqLiteDatabase.insert("message", null, values);
        DBManager.getInstance().closeDatabase();
        return id;
    }

    // 更新消息记录
    private synchronized long updateMessage(MessageItem messageInfo, String userId) {
        long updateIdRst;
        // Only the four content columns change. user_id and message_id stay as matched, so an
        // update never moves a message to another owner.
        String id = messageInfo.getMessage_id();
        String[] args = {userId, id};
        ContentValues values = new ContentValues();
        values.put("message_type", messageInfo.getMessage_type());
        values.put("message_title", messageInfo.getMessage_title());
        values.put("message_content", messageInfo.getMessage_content());
        values.put("message_time", messageInfo.getMessage_time());
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        updateIdRst = sqLiteDatabase.update("message", values, "user_id =? and message_id =?", args);
        DBManager.getInstance().closeDatabase();
        return updateIdRst;
    }

    // 删除一个消息记录
    public synchronized long deleteMessage(String userID, String msg_id) {
        // Only userID is checked here. msg_id goes into the selection as given, and the delete
        // runs only if the preceding query found at least one row.
        if (userID == null) {
            return -1;
        }
        String[] args = {userID, msg_id};
        Cursor cursor = null;
        int deleteId = -1;
        try {
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("message", null, "user_id =? and message_id =?", args, null, null, null);
            if (cursor.getCount() != 0) {
                deleteId = DBManager.getInstance().openDatabase().delete("message", "user_id =? and message_id =?", args);
                DBManager.getInstance().closeDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return deleteId;
    }

    //  通过userID 和 message_id 查询对应消息
    public synchronized MessageItem queryMessage(String userID, String msg_id) {
        // Returns null for a null userID or when nothing matches. Otherwise it returns the first
        // matching message.
        if (userID == null) {
            return null;
        }
        MessageItem messageItem = null;
        Cursor cursor = null;
        String[] args = {userID, msg_id};
        try {
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("message", null, "user_id =? and message_id =?", args, null, null, null);
            // Mapping starts at column 2 with message_id and ends at message_time in column 6. The
            // first two columns are not copied into the item.
            if (cursor.moveToNext()) {
                messageItem = new MessageItem();
                messageItem.setMessage_id(cursor.getString(2));
                messageItem.setMessage_type(cursor.getString(3));
                messageItem.setMessage_title(cursor.getString(4));
                messageItem.setMessage_content(cursor.getString(5));
                messageItem.setMessage_time(cursor.getString(6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }

        return messageItem;
    }

    // 根据 userId 查询所有的消息
    public synchronized List<MessageItem> queryMessageList(String userId) {
        // A null userId returns null, but a user with no stored messages gets an empty list, so
        // callers must handle both results.
        if (userId == null) {
            return null;
        }
        Cursor cursor = null;
        String[] args = {userId};
        List<MessageItem> messageItemList = new ArrayList<MessageItem>();
        try {
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("message", null, "user_id =?", args, null, null, null);
            // No orderBy is passed, so messages come back in whatever order SQLite returns them.
            // Each row uses the same positional mapping as queryMessage.
            while (cursor.moveToNext()) {
                MessageItem messageItem = new MessageItem();
                messageItem.setMessage_id(cursor.getString(2));
                messageItem.setMessage_type(cursor.getString(3));
                messageItem.setMessage_title(cursor.getString(4));
                messageItem.setMessage_content(cursor.getString(5));
                messageItem.setMessage_time(cursor.getString(6));
                messageItemList.add(messageItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return messageItemList;
    }

    /**
     * =============   统计数据表  ================
     */
    // 增加、更新 SiteYear 表
    public synchronized long insertOrUpdateSiteYear(SiteVisit info, String shopId) {
        // Each statistics method in this block only wraps a static DBDataTableUtils call in this
        // instance's lock. The table logic and the meaning of the return value belong to that
        // class.
        return DBDataTableUtils.insertOrUpdateSiteYear(info, shopId);
    }

    // 删除 SiteYear 表
    public synchronized long deleteSiteYear(String shopId) {
        return DBDataTableUtils.deleteSiteYear(shopId);
    }

    //  通过id 查询对应SiteYear表
    public synchronized List<SiteVisit> querySiteYear(String shopId) {
        return DBDataTableUtils.querySiteYear(shopId);
    }

    // 增加、更新 SiteMonth 表
    public synchronized long insertOrUpdateSiteMonth(SiteVisit info, String shopId) {
        return DBDataTableUtils.insertOrUpdateSiteMonth(info, shopId);
    }

    // 删除 SiteMonth 表
    public synchronized long deleteSiteMonth(String shopId) {
        return DBDataTableUtils.deleteSiteMonth(shopId);
    }

    //  通过id 查询对应SiteMonth表
    public synchronized List<SiteVisit> querySiteMonth(String shopId) {
        return DBDataTableUtils.querySiteMonth(shopId);
    }

    // 增加、更新 SiteWeek 表
    public synchronized long insertOrUpdateSiteWeek(SiteVisit info, String shopId) {
        return DBDataTableUtils.insertOrUpdateSiteWeek(info, shopId);
    }

    // 删除 SiteWeek 表
    public synchronized long deleteSiteWeek(String shopId) {
        return DBDataTableUtils.deleteSiteWeek(shopId);
    }

    //  通过id 查询对应SiteWeek表
    public synchronized List<SiteVisit> querySiteWeek(String shopId) {
        return DBDataTableUtils.querySiteWeek(shopId);
    }

    // 增加、更新 SiteDay 表
    public synchronized long insertOrUpdateSiteDay(SiteVisit info, String shopId) {
        return DBDataTableUtils.insertOrUpdateSiteDay(info, shopId);
    }

    // 删除 SiteDay 表
    public synchronized long deleteSiteDay(String shopId) {
        return DBDataTableUtils.deleteSiteDay(shopId);
    }

    //  通过id 查询对应SiteDay表
    public synchronized List<SiteVisit> querySiteDay(String shopId) {
        return DBDataTableUtils.querySiteDay(shopId);
    }

    // 增加、更新 ReleaseVariation 表
    public synchronized long insertOrUpdateReleaseVariation(ReleaseVariation info, String user_id, String type) {
        // The variation and analysis calls pass a type along with user_id for insert and query,
        // but their delete methods are handed only user_id.
        return DBDataTableUtils.insertOrUpdateReleaseVariation(info, user_id, type);
    }

    // 删除 ReleaseVariation 表
    public synchronized long deleteReleaseVariation(String user_id) {
        return DBDataTableUtils.deleteReleaseVariation(user_id);
    }

    //  通过id 查询对应ReleaseVariation表
    public synchronized List<ReleaseVariation> queryReleaseVariation(String user_id, String type) {
        return DBDataTableUtils.queryReleaseVariation(user_id, type);
    }

    // 增加、更新 RuVariation 表
    public synchronized long insertOrUpdateRuVariation(RuVariation info, String user_id, String type) {
        return DBDataTableUtils.insertOrUpdateRuVariation(info, user_id, type);
    }

    // 删除 RuVariation 表
    public synchronized long deleteRuVariation(String user_id) {
        return DBDataTableUtils.deleteRuVariation(user_id);
    }

    //  通过id 查询对应RuVariation表
    public synchronized List<RuVariation> queryRuVariation(String user_id, String type) {
        return DBDataTableUtils.queryRuVariation(user_id, type);
    }

    // 增加、更新 CouponsAnalysis 表
    public synchronized long insertOrUpdateCouponsAnalysis(CouponsAnalysis info, String user_id, String type) {
        return DBDataTableUtils.insertOrUpdateCouponsAnalysis(info, user_id, type);
    }

    // 删除 CouponsAnalysis 表
    public synchronized long deleteCouponsAnalysis(String user_id) {
        return DBDataTableUtils.deleteCouponsAnalysis(user_id);
    }

    //  通过id 查询对应CouponsAnalysis 表
    public synchronized CouponsAnalysis queryCouponsAnalysis(String user_id, String type) {
        // Unlike the other statistics queries, this one yields a single CouponsAnalysis for the
        // user and type rather than a list.
        return DBDataTableUtils.queryCouponsAnalysis(user_id, type);
    }

    // 增加、更新 CouponsPie 表
    public synchronized long insertOrUpdateCouponsPie(ReceivedPie info, String user_id, String type) {
        return DBDataTableUtils.insertOrUpdateCouponsPie(info, user_id, type);
    }

    // 删除 CouponsPie 表
    public synchronized long deleteCouponsPie(String user_id) {
        return DBDataTableUtils.deleteCouponsPie(user_id);
    }

    //  通过id 查询对应CouponsPie 表
    public synchronized List<ReceivedPie> queryCouponsPie(String user_id, String type) {
        return DBDataTableUtils.queryCouponsPie(user_id, type);
    }


    // 插入、更新一个店铺的信息，按 ht_user_id + shop_id 定位
    public synchronized long insertOrUpdateShopInfo(String ht_user_id, String shopId, Shop shopInfo) {
        // Null or empty ids and a null shop give -1 before the database is opened. A row is found
        // by the pair shop_id and ht_user_id, so the same shop under two back-office users is
        // stored twice.
        if (TextUtils.isEmpty(ht_user_id) || TextUtils.isEmpty(shopId) || shopInfo == null) {
            return -1;
        }
        long insertOrUpdateId = -1;
        Cursor cursor = null;
        try {
            String[] args = {shopId, ht_user_id};
            cursor = DBManager.getInstance().openDatabase().query("table_shop_info", null, "shop_id =? and ht_user_id =?", args, null, null, null);
            if (cursor.getCount() == 0) {
                // No match inserts a new row carrying every shop column plus the owner id.
                insertOrUpdateId = insertShopInfo(ht_user_id, shopId, shopInfo);
            } else{
                // Any existing match, whether one row or more, is rewritten through updateShop.
                insertOrUpdateId = updateShop(ht_user_id, shopId, shopInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return insertOrUpdateId;
    }

    /**
     * The shop_id column is filled from shopInfo.getShopId(), not from the shopId used for the
     * lookup. The two must agree, or the next upsert or query by shopId will not find this row.
     */
    private synchronized long insertShopInfo(String ht_user_id, String shopId, Shop shopInfo) {
        ContentValues values = new ContentValues();
        values.put("shop_id", shopInfo.getShopId());
        values.put("shop_name", shopInfo.getShopName());
        values.put("shop_cate_id", shopInfo.getCateId());
        values.put("shop_cate_name", shopInfo.getCateName());
        values.put("shop_first_cate_id", shopInfo.getFirstCateId());
        values.put("shop_first_cate_name", shopInfo.getFirstCateName());
        values.put("shop_second_cate_id", shopInfo.getSecondCateId());
        values.put("shop_second_cate_name", shopInfo.getSecondCateName());
        values.put("shop_lng", shopInfo.getLng());
        values.put("shop_lat", shopInfo.getLat());
        values.put("shop_province", shopInfo.getProvince());
        values.put("shop_city", shopInfo.getCity());
        values.put("shop_district", shopInfo.getDistrict());
        values.put("shop_province_name", shopInfo.getProvinceName());
        values.put("shop_city_name", shopInfo.getCityName());
        values.put("shop_district_name", shopInfo.getDistrictName());
        values.put("shop_addr", shopInfo.getAddr());
        values.put("shop_addr_sign", shopInfo.getAddrSign());
        values.put("shop_open_week", shopInfo.getOpenWeek());
        values.put("shop_close_week", shopInfo.getCloseWeek());
        values.put("shop_open_time", shopInfo.getOpenTime());
        values.put("shop_close_time", shopInfo.getCloseTime());
        values.put("shop_tel", shopInfo.getTel());
        // The price is stored under the column name shopRealizedprice. queryShopInfo reads it back
        // by position 24, not by name.
        values.put("shopRealizedprice", shopInfo.getPrice());
        values.put("shop_wifi", shopInfo.getWifi());
        values.put("shop_park", shopInfo.getPark());
        values.put("shop_intro", shopInfo.getIntro());
        values.put("shop_photo", shopInfo.getShopPhoto());
        values.put("shop_auth_status", shopInfo.getAuthStatus());
        values.put("shop_auth_name", shopInfo.getAuthName());
        values.put("shop_auth_cardno", shopInfo.getAuthCardNo());
        values.put("shop_auth_card_photo", shopInfo.getAuthCardPhoto());
        values.put("shop_auth_business_licence", shopInfo.getAuthBusinessLicence());
        values.put("shop_keeper_name", shopInfo.getShopkeeperName());
        values.put("shop_keeper_phone", shopInfo.getShopkeeperPhone());
        values.put("shop_site_id", shopInfo.getSiteId());
        values.put("shop_site_key", shopInfo.getSiteKey());
        values.put("shop_active", shopInfo.getActive());
        values.put("shop_openingweek", shopInfo.getOpeningWeek());
        values.put("shop_openingweek_display", shopInfo.getOpeningWeekDisplay());
        values.put("shop_openingtime_display", shopInfo.getOpeningTimeDisplay());
        values.put("shop_usetime", shopInfo.getUseTime());
        values.put("shop_duetime", shopInfo.getDueTime());
        values.put("shop_usestatus", shopInfo.getUseStatus());
        values.put("shop_ticketwebsite", shopInfo.getTicketWebsite());
        values.put("shop_ticketPaymoney", shopInfo.getTicketPaymoney());
        // ShopConfig is kept as a JSON string. With no config, Gson writes the text null, and
        // queryShopInfo's fromJson turns that back into a null ShopConfig.
        values.put("shopConfig", gson.toJson(shopInfo.getShopConfig()));
        // ht_user_id comes from the argument, which ties the row to the owner used in the lookup.
        values.put("ht_user_id", ht_user_id);
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        long id = sqLiteDatabase.insert("table_shop_info", null, values);
        DBManager.getInstance().closeDatabase();
        return id;
    }

    private synchronized long updateShop(String ht_user_id, String shopId, Shop shopInfo) {
        // Every column is rewritten, including both key columns. An update whose getShopId()
        // differs from the shopId argument therefore moves the matched row to the new shop_id.
        long updateIdRst = -1;
        String[] args = {shopId, ht_user_id};
        ContentValues values = new ContentValues();
        values.put("shop_id", shopInfo.getShopId());
        values.put("shop_name", shopInfo.getShopName());
        values.put("shop_cate_id", shopInfo.getCateId());
        values.put("shop_cate_name", shopInfo.getCateName());
        values.put("shop_first_cate_id", shopInfo.getFirstCateId());
        values.put("shop_first_cate_name", shopInfo.getFirstCateName());
        values.put("shop_second_cate_id", shopInfo.getSecondCateId());
        values.put("shop_second_cate_name", shopInfo.getSecondCateName());
        values.put("shop_lng", shopInfo.getLng());
        values.put("shop_lat", shopInfo.getLat());
        values.put("shop_province", shopInfo.getProvince());
        values.put("shop_city", shopInfo.getCity());
        values.put("shop_district", shopInfo.getDistrict());
        values.put("shop_province_name", shopInfo.getProvinceName());
        values.put("shop_city_name", shopInfo.getCityName());
        values.put("shop_district_name", shopInfo.getDistrictName());
        values.put("shop_addr", shopInfo.getAddr());
        values.put("shop_addr_sign", shopInfo.getAddrSign());
        values.put("shop_open_week", shopInfo.getOpenWeek());
        values.put("shop_close_week", shopInfo.getCloseWeek());
        values.put("shop_open_time", shopInfo.getOpenTime());
        values.put("shop_close_time", shopInfo.getCloseTime());
        values.put("shop_tel", shopInfo.getTel());
        values.put("shopRealizedprice", shopInfo.getPrice());
        values.put("shop_wifi", shopInfo.getWifi());
        values.put("shop_park", shopInfo.getPark());
        values.put("shop_intro", shopInfo.getIntro());
        values.put("shop_photo", shopInfo.getShopPhoto());
        values.put("shop_auth_status", shopInfo.getAuthStatus());
        values.put("shop_auth_name", shopInfo.getAuthName());
        values.put("shop_auth_cardno", shopInfo.getAuthCardNo());
        values.put("shop_auth_card_photo", shopInfo.getAuthCardPhoto());
        values.put("shop_auth_business_licence", shopInfo.getAuthBusinessLicence());
        values.put("shop_keeper_name", shopInfo.getShopkeeperName());
        values.put("shop_keeper_phone", shopInfo.getShopkeeperPhone());
        values.put("shop_site_id", shopInfo.getSiteId());
        values.put("shop_site_key", shopInfo.getSiteKey());
        values.put("shop_active", shopInfo.getActive());
        values.put("shop_openingweek", shopInfo.getOpeningWeek());
        values.put("shop_openingweek_display", shopInfo.getOpeningWeekDisplay());
        values.put("shop_openingtime_display", shopInfo.getOpeningTimeDisplay());
        values.put("shop_usetime", shopInfo.getUseTime());
        values.put("shop_duetime", shopInfo.getDueTime());
        values.put("shop_usestatus", shopInfo.getUseStatus());
        values.put("shop_ticketwebsite", shopInfo.getTicketWebsite());
        values.put("shop_ticketPaymoney", shopInfo.getTicketPaymoney());
        values.put("shopConfig", gson.toJson(shopInfo.getShopConfig()));
        values.put("ht_user_id", ht_user_id);
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        // Returns the number of rows changed, which insertOrUpdateShopInfo passes back to its
        // caller in place of a row id.
        updateIdRst = sqLiteDatabase.update("table_shop_info", values, "shop_id =? and ht_user_id =?", args);
        DBManager.getInstance().closeDatabase();
        return updateIdRst;
    }

    // 通过shopId、ht_user_id  查询对应的店铺
    public synchronized Shop queryShopInfo(String ht_user_id, String shopId) {
        // Null or empty ids return null without touching the database. Otherwise the first shop
        // matching both ids is returned.
        if (TextUtils.isEmpty(ht_user_id) || TextUtils.isEmpty(shopId)) {
            return null;
        }
        Shop shop = null;
        Cursor cursor = null;
        String[] args = {shopId, ht_user_id};
        try {
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("table_shop_info", null, "shop_id =? and ht_user_id =?", args, null, null, null);
            // Column 0 is not read. Shop fields map from positions 1 to 46 and the config JSON
            // from 47, so the table's column order must follow the order insertShopInfo lists
            // them.
            if (cursor.moveToNext()) {
                shop = new Shop();
                shop.setShopId(cursor.getString(1));
                shop.setShopName(cursor.getString(2));
                shop.setCateId(cursor.getString(3));
                shop.setCateName(cursor.getString(4));
                shop.setFirstCateId(cursor.getString(5));
                shop.setFirstCateName(cursor.getString(6));
                shop.setSecondCateId(cursor.getString(7));
                shop.setSecondCateName(cursor.getString(8));
                shop.setLng(cursor.getString(9));
                shop.setLat(cursor.getString(10));
                shop.setProvince(cursor.getString(11));
                shop.setCity(cursor.getString(12));
                shop.setDistrict(cursor.getString(13));
                shop.setProvinceName(cursor.getString(14));
                shop.setCityName(cursor.getString(15));
                shop.setDistrictName(cursor.getString(16));
                shop.setAddr(cursor.getString(17));
                shop.setAddrSign(cursor.getString(18));
                shop.setOpenWeek(cursor.getString(19));
                shop.setCloseWeek(cursor.getString(20));
                shop.setOpenTime(cursor.getString(21));
                shop.setCloseTime(cursor.getString(22));
                shop.setTel(cursor.getString(23));
                shop.setPrice(cursor.getString(24));
                shop.setWifi(cursor.getString(25));
                shop.setPark(cursor.getString(26));
                shop.setIntro(cursor.getString(27));
                shop.setShopPhoto(cursor.getString(28));
                shop.setAuthStatus(cursor.getString(29));
                shop.setAuthName(cursor.getString(30));
                shop.setAuthCardNo(cursor.getString(31));
                shop.setAuthCardPhoto(cursor.getString(32));
                shop.setAuthBusinessLicence(cursor.getString(33));
                shop.setShopkeeperName(cursor.getString(34));
                shop.setShopkeeperPhone(cursor.getString(35));
                shop.setSiteId(cursor.getString(36));
                shop.setSiteKey(cursor.getString(37));
                shop.setActive(cursor.getString(38));
                shop.setOpeningWeek(cursor.getString(39));
                shop.setOpeningWeekDisplay(cursor.getString(40));
                shop.setOpeningTimeDisplay(cursor.getString(41));
                shop.setUseTime(cursor.getString(42));
                shop.setDueTime(cursor.getString(43));
                shop.setUseStatus(cursor.getString(44));
                shop.setTicketWebsite(cursor.getString(45));
                shop.setTicketPaymoney(cursor.getString(46));

                // If the stored text is not valid JSON, Gson throws and the catch prints it. The
                // shop built so far is still returned, just without a ShopConfig.
                String shopConfigStr = cursor.getString(47);
                ShopConfig shopConfig = gson.fromJson(shopConfigStr,ShopConfig.class);
                shop.setShopConfig(shopConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return shop;
    }

    // 删除所有的店铺
    public synchronized long deleteAllShopInfo() {
        // A null where clause removes every shop row for every ht_user_id. -1 is returned only
        // when the delete throws.
        int delete = -1;
        try {
            delete = DBManager.getInstance().openDatabase()
                    .delete("table_shop_info", null,null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getInstance().closeDatabase();
        }
        return delete;
    }

    /**
     * 处理商户系统的用户信息
     */
    //插入、更新HtUser
    public synchronized long insertOrUpdateHtUser(HtUser htUser){
        // A null user returns -1. The key is getId(), which is stored in the ht_user_id column.
        if(htUser == null){
            return -1;
        }
        long insertId = -1;
        Cursor cursor = null;
        try {
            String[] args = {htUser.getId()};
            cursor = DBManager.getInstance().openDatabase().rawQuery("select * from table_ht_user where ht_user_id =?", args);
            if (cursor.getCount() == 0) {
                // do insert ... ......
                insertId = insertHtUser(htUser);
            } else {
                // do update ... ......
                insertId = updateHtUser(htUser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return insertId;
    }

    // 插入一个htUser信息
    private synchronized long insertHtUser(HtUser htUser) {
        ContentValues values = new ContentValues();
        values.put("ht_user_id",htUser.getId()); 								//"用户id"；
        values.put("ht_user_mobile",htUser.getMobile()); 					 	//"用户手机";
        values.put("ht_user_weixin_openid",htUser.getWeixin());					// "用户的微信open_id"
        values.put("ht_user_password",htUser.getPassword());					// "账户密码"
        values.put("ht_user_password_not_encrypt",htUser.getPasswordNotEncrypt()); // "账户密码明文"
        values.put("ht_user_max_shopnum",htUser.getMaxShopNum());				//"用户可创建店铺的最大数量"
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        long id = sqLiteDatabase.insert("table_ht_user",null, values);
        DBManager.getInstance().closeDatabase();
        return id;
    }

    // 更新用户信息
    private synchronized long updateHtUser(HtUser htUser){
        // Leaves ht_user_id untouched and rewrites the other five columns of every row that
        // matches it.
        long updateIdRst;
        String id = htUser.getId();
        String[] args = {id};
        ContentValues values = new ContentValues();
        values.put("ht_user_mobile",htUser.getMobile()); 					 	//"用户手机";
        values.put("ht_user_weixin_openid",htUser.getWeixin());					// "用户的微信open_id"
        values.put("ht_user_password",htUser.getPassword());					// "账户密码"
        values.put("ht_user_password_not_encrypt",htUser.getPasswordNotEncrypt()); // "账户密码明文"
        values.put("ht_user_max_shopnum",htUser.getMaxShopNum());				//"用户可创建店铺的最大数量"
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        updateIdRst = sqLiteDatabase.update("table_ht_user",values,"ht_user_id =?",args);
        DBManager.getInstance().closeDatabase();
        return updateIdRst;
    }

    // 删除一个HtUser
    public synchronized long deleteHtUser(String id){
        // TextUtils.isEmpty rejects both null and "" with -1. -1 also comes back when no row has
        // this id or when something throws.
        if(TextUtils.isEmpty(id)){
            return -1;
        }
        String [] args = {id};
        Cursor cursor = null;
        int deleteId = -1;
        try{
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("table_ht_user", null, "ht_user_id =?", args, null, null, null);
            if(cursor.getCount() != 0){
                deleteId = DBManager.getInstance().openDatabase().
                        delete("table_ht_user", "ht_user_id =?", args);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return deleteId;
    }

    // 删除所有的HtUser
    public synchronized long deleteAllHtUser(){
        // Clears table_ht_user entirely by passing no where clause. -1 means the delete threw.
        int delete = -1;
        try {
            delete = DBManager.getInstance().openDatabase()
                    .delete("table_ht_user", null,null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getInstance().closeDatabase();
        }
        return delete;
    }

    //  通过id 查询对应用户
    public synchronized HtUser queryHtUser(String id){
        // Null or empty ids return null before the database is opened.
        if(TextUtils.isEmpty(id)){
            return null;
        }
        HtUser htUser = null;
        Cursor cursor = null;
        String[] args = {id};
        try {
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("table_ht_user",null,"ht_user_id =?",args,null,null,null);
            // Exactly one match is required. Zero rows, or two rows with the same id, fail the
            // count test and return null, whereas queryUser would take the first of several.
            // Fields are read from positions 0 to 5.
            if(cursor.getCount() == 1 && cursor.moveToFirst()){
                htUser = new HtUser();
                htUser.setId(cursor.getString(0));
                htUser.setMobile(cursor.getString(1));
                htUser.setWeixin(cursor.getString(2));
                htUser.setPassword(cursor.getString(3));
                htUser.setPasswordNotEncrypt(cursor.getString(4));
                htUser.setMaxShopNum(cursor.getString(5));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return htUser;
    }

    //插入、更新站点表
    public synchronized long insertOrUpdateStation(Station station){
        // The key is getAccountId(). A null station or a null account id returns -1 before any
        // database call.
        if(station == null || station.getAccountId() == null){
            return -1;
        }
        Cursor cursor = null;
        long insertId = -1;
        String[] args = {station.getAccountId()};
        try{
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("table_station",null,"station_accountId =?",args,null,null,null);
            // Zero matches inserts and exactly one match updates. If two rows already share the
            // account id, neither branch runs and insertId stays -1.
            if(cursor.getCount() == 0){
                insertId = insertStation(station);
            }else if(cursor.getCount() == 1){
                insertId = updateStation(station);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return insertId;
    }

    private synchronized long insertStation(Station station){
        ContentValues values = new ContentValues();
        // Seven columns are written, and queryStation reads them back by position in this same
        // order, from account id at 0 to group id at 6.
        values.put("station_accountId",station.getAccountId()); 						//"账户id"；
        values.put("station_shopId",station.getShopId());
        values.put("station_shopName",station.getShopName());
        values.put("station_roleId",station.getRoleId());
        values.put("station_roleName",station.getRoleName());
        values.put("station_status",station.getStatus());
        values.put("station_groupId",station.getGroupId());
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        long id = sqLiteDatabase.insert("table_station",null, values);
        DBManager.getInstance().closeDatabase();
        return id;
    }

    private synchronized long updateStation(Station station){
        long updateIdRst;
        // Matches on station_accountId and rewrites the other six columns; the account id itself
        // is never changed.
        String id = station.getAccountId();
        String[] args = {id};
        ContentValues values = new ContentValues();
        values.put("station_shopId",station.getShopId());
        values.put("station_shopName",station.getShopName());
        values.put("station_roleId",station.getRoleId());
        values.put("station_roleName",station.getRoleName());
        values.put("station_status",station.getStatus());
        values.put("station_groupId",station.getGroupId());
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        updateIdRst = sqLiteDatabase.update("table_station",values,"station_accountId =?",args);
        DBManager.getInstance().closeDatabase();
        return updateIdRst;
    }

    // 删除一个站点
    public synchronized long deleteStation(String id){
        // Null or empty ids give -1, as does an id with no row or a thrown exception. Otherwise
        // the number of deleted rows is returned.
        if(TextUtils.isEmpty(id)){
            return -1;
        }
        String [] args = {id};
        Cursor cursor = null;
        int deleteId = -1;
        try{
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("table_station", null, "station_accountId =?", args, null, null, null);
            if(cursor.getCount() != 0){
                deleteId = DBManager.getInstance().openDatabase().
                        delete("table_station", "station_accountId =?", args);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return deleteId;
    }
    //  通过id 查询对应站点
    public synchronized Station queryStation(String id){
        if(TextUtils.isEmpty(id)){
            return null;
        }
        Station station = null;
        Cursor cursor = null;
        String[] args = {id};
        try {
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("table_station",null,"station_accountId =?",args,null,null,null);
            // As in queryHtUser, only exactly one match builds a Station. Two rows for the same
            // account id give null.
            if(cursor.getCount()==1 && cursor.moveToFirst()){
                station = new Station();
                station.setAccountId(cursor.getString(0));
                station.setShopId(cursor.getString(1));
                station.setShopName(cursor.getString(2));
                station.setRoleId(cursor.getString(3));
                station.setRoleName(cursor.getString(4));
                station.setStatus(cursor.getString(5));
                station.setGroupId(cursor.getString(6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }

        return station;
    }

    // 删除所有的Station
    public synchronized long deleteAllStation(){
        // Deletes every station row regardless of account. -1 means the delete threw.
        int delete = -1;
        try {
            delete = DBManager.getInstance().openDatabase()
                    .delete("table_station", null,null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getInstance().closeDatabase();
        }
        return delete;
    }

    //============================Account 相关API============================
    //插入、更新
    public synchronized long insertOrUpdateAccount(Account account){
        // The account id is both the lookup key and the stored id column. A null account or id
        // gives -1 before the database is opened.
        if(account == null || account.getId() == null){
            return -1;
        }
        Cursor cursor = null;
        long insertId = -1;
        String[] args = {account.getId()};
        try{
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("table_account",null,"id =?",args,null,null,null);
            // Zero matches inserts. The update branch needs exactly one match, so duplicates leave
            // the result at -1.
            if(cursor.getCount() == 0){
                insertId = insertAccount(account);
            }else if(cursor.getCount() == 1){
                insertId = updateAccount(account);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return insertId;
    }

    private synchronized long insertAccount(Account account){
        ContentValues values = new ContentValues();
        // Twelve columns are written, and queryAccount reads them back by position in this same
        // order, from id at 0 to regist_mobile at 11.
        values.put("id",account.getId()); 						//"账户id"；
        values.put("addTime",account.getAddTime());
        values.put("deleteStatus",account.getDeleteStatus());
        values.put("trueName",account.getTrueName());
        values.put("userRole",account.getUserRole());
        values.put("umeng_token",account.getUmeng_token());
        values.put("login_id",account.getLogin_id());
        values.put("phoneType",account.getPhoneType());
        values.put("user_id",account.getUser_id());
        values.put("status",account.getStatus());
        values.put("role_id",account.getRole_id());
        values.put("regist_mobile",account.getRegist_mobile());
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        long id = sqLiteDatabase.insert("table_account",null, values);
        DBManager.getInstance().closeDatabase();
        return id;
    }

    private synchronized long updateAccount(Account account){
        long updateIdRst;
        // Rewrites the eleven non-key columns of the row whose id matches.
        String id = account.getId();
        String[] args = {id};
        ContentValues values = new ContentValues();
        values.put("addTime",account.getAddTime());
        values.put("deleteStatus",account.getDeleteStatus());
        values.put("trueName",account.getTrueName());
        values.put("userRole",account.getUserRole());
        values.put("umeng_token",account.getUmeng_token());
        values.put("login_id",account.getLogin_id());
        values.put("phoneType",account.getPhoneType());
        values.put("user_id",account.getUser_id());
        values.put("status",account.getStatus());
        values.put("role_id",account.getRole_id());
        values.put("regist_mobile",account.getRegist_mobile());
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        updateIdRst = sqLiteDatabase.update("table_account",values,"id =?",args);
        DBManager.getInstance().closeDatabase();
        return updateIdRst;
    }

    // 删除一个accountId相关记录
    public synchronized long deleteAccount(String id){
        // Returns -1 for a null or empty id, for an id with no row, or on an exception. Otherwise
        // it returns the count of deleted rows.
        if(TextUtils.isEmpty(id)){
            return -1;
        }
        String [] args = {id};
        Cursor cursor = null;
        int deleteId = -1;
        try{
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("table_account", null, "id =?", args, null, null, null);
            if(cursor.getCount() != 0){
                deleteId = DBManager.getInstance().openDatabase().
                        delete("table_account", "id =?", args);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return deleteId;
    }
    //  通过id 查询对应账户
    public synchronized Account queryAccount(String id){
        if(TextUtils.isEmpty(id)){
            return null;
        }
        Account account = null;
        Cursor cursor = null;
        String[] args = {id};
        try {
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("table_account",null,"id =?",args,null,null,null);
            // An Account is built only when exactly one row matches. Zero or several matches
            // return null.
            if(cursor.getCount()==1 && cursor.moveToFirst()){
                account = new Account();
                account.setId(cursor.getString(0)); 		//"账户id"；
                account.setAddTime(cursor.getString(1));
                account.setDeleteStatus(cursor.getString(2));
                account.setTrueName(cursor.getString(3));
                account.setUserRole(cursor.getString(4));
                account.setUmeng_token(cursor.getString(5));
                account.setLogin_id(cursor.getString(6));
                account.setPhoneType(cursor.getString(7));
                account.setUser_id(cursor.getString(8));
                account.setStatus(cursor.getString(9));
                account.setRole_id(cursor.getString(10));
                account.setRegist_mobile(cursor.getString(11));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return account;
    }

    // 删除所有的Account表记录
    public synchronized long deleteAllAccount(){
        // Removes every row of table_account. -1 means the delete threw.
        int delete = -1;
        try {
            delete = DBManager.getInstance().openDatabase()
                    .delete("table_account", null,null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getInstance().closeDatabase();
        }
        return delete;
    }
    //============================ 旧版页面的列表（WaYe 店铺、核销券、子账号、券类型、年费渠道）============================
    // 插入、更新一个 WaYe 店铺，按 user_id + shop_id 定位
    public synchronized long insertOrUpdateShop(ShopItem item, String userId) {
        // keys holds the lookup columns so that an insert stores them beside the JSON. For user u1
        // and shop s1, a second call finds the existing row and replaces its json_data, and the
        // key columns are rewritten with the same values.
        if (item == null || TextUtils.isEmpty(userId)) {
            return -1;
        }
        ContentValues keys = new ContentValues();
        keys.put("user_id", userId);
        keys.put("shop_id", item.getShop_id());
        return putJsonRow("shop", "user_id =? and shop_id =?", new String[]{userId, item.getShop_id()}, keys, item);
    }

    /**
     * Removes every stored shop of the user. A null userId returns -1 from deleteRows without the
     * database being opened.
     */
    public synchronized long deleteAllShop(String userId) {
        return deleteRows("shop", "user_id =?", new String[]{userId});
    }

    /**
     * Items come back ordered by the table's id column. A null userId gives an empty list, not
     * null.
     */
    public synchronized List<ShopItem> queryShopList(String userId) {
        return queryJsonRows("shop", "user_id =?", new String[]{userId}, ShopItem.class);
    }

    // 插入、更新一张核销过的券，按 user_id + coupon_id 定位
    public synchronized long insertOrUpdateCoupon(CouponDetail detail, String userId) {
        // A coupon is located by user_id and coupon_id, so saving the same coupon id again for the
        // same user replaces its JSON rather than adding a row.
        if (detail == null || TextUtils.isEmpty(userId)) {
            return -1;
        }
        ContentValues keys = new ContentValues();
        keys.put("user_id", userId);
        keys.put("coupon_id", detail.getCoupon_id());
        return putJsonRow("coupon", "user_id =? and coupon_id =?", new String[]{userId, detail.getCoupon_id()}, keys, detail);
    }

    /**
     * Removes every coupon row stored for userId, not a single coupon.
     */
    public synchronized long deleteCoupon(String userId) {
        return deleteRows("coupon", "user_id =?", new String[]{userId});
    }

    public synchronized List<CouponDetail> queryCouponList(String userId) {
        return queryJsonRows("coupon", "user_id =?", new String[]{userId}, CouponDetail.class);
    }

    // 插入、更新一个子账号，按主账号 user_id + 角色 + 子账号 user_id 定位
    public synchronized long insertOrUpdateSubAccount(SubaccountItem item, String userId, String role) {
        // role may be empty but not null. The key is the triple of owner user_id, role and the
        // sub-account's own user_id, so one sub-account can appear once under each role.
        if (item == null || TextUtils.isEmpty(userId) || role == null) {
            return -1;
        }
        ContentValues keys = new ContentValues();
        keys.put("user_id", userId);
        keys.put("role", role);
        keys.put("sub_user_id", item.getUser_id());
        return putJsonRow("sub_account", "user_id =? and role =? and sub_user_id =?",
                new String[]{userId, role, item.getUser_id()}, keys, item);
    }

    /**
     * Lists the sub-accounts of one owner for one role only, in id order. A null userId or role
     * gives an empty list.
     */
    public synchronized List<SubaccountItem> querySubAccountList(String userId, String role) {
        return queryJsonRows("sub_account", "user_id =? and role =?", new String[]{userId, role}, SubaccountItem.class);
    }

    // 本地保存的券类型，供筛选列表使用
    public synchronized List<CouponTemplate> queryCouponTypeList(String userId) {
        // coupon_type rows are stored as CouponType JSON but returned as CouponTemplate, with
        // type_id copied into type and type_name into typename.
        List<CouponTemplate> list = new ArrayList<CouponTemplate>();
        for (CouponType type : queryJsonRows("coupon_type", "user_id =?", new String[]{userId}, CouponType.class)) {
            CouponTemplate template = new CouponTemplate();
            template.setType(type.getType_id());
            template.setTypename(type.getType_name());
            list.add(template);
        }
        return list;
    }

    public synchronized CouponType queryCouponType(String typeId, String userId) {
        // Returns the lowest-id row when several share the type id. It returns null when none
        // match or when either argument is null, since queryJsonRows then returns an empty list.
        List<CouponType> list = queryJsonRows("coupon_type", "user_id =? and type_id =?", new String[]{userId, typeId}, CouponType.class);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Must run before a fresh batch of insertOrUpdateAnnual calls, because those calls always
     * append.
     */
    public synchronized long deleteAllAnnual(String userId) {
        return deleteRows("annual_channel", "user_id =?", new String[]{userId});
    }

    // 年费渠道没有自己的键：调用方先清空再逐条写入
    public synchronized long insertOrUpdateAnnual(AnnualChannel channel, String userId) {
        if (channel == null || TextUtils.isEmpty(userId)) {
            return -1;
        }
        ContentValues keys = new ContentValues();
        keys.put("user_id", userId);
        // A null selection makes putJsonRow skip the lookup and insert. Writing three channels
        // twice without deleteAllAnnual in between leaves six rows.
        return putJsonRow("annual_channel", null, null, keys, channel);
    }

    /** Updates the rows the selection finds, or inserts one when there are none (or no selection). */
    private synchronized long putJsonRow(String table, String selection, String[] args, ContentValues values, Object item) {
        long result = -1;
        Cursor cursor = null;
        // json_data is added to the caller's key values. An update therefore rewrites the key
        // columns with their existing values and replaces only the JSON in effect.
        values.put("json_data", gson.toJson(item));
        try {
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            if (selection != null) {
                cursor = db.query(table, null, selection, args, null, null, null);
            }
            // cursor stays null when there is no selection, which forces the insert branch. The
            // insert branch is also taken when the lookup finds no row.
            if (cursor == null || cursor.getCount() == 0) {
                result = db.insert(table, null, values);
            } else {
                // update returns a row count and insert returns a row id, so the result is -1, an
                // id or a count depending on the branch taken.
                result = db.update(table, values, selection, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Releases the single openDatabase above, whichever branch ran or threw.
            DBManager.getInstance().closeDatabase();
        }
        return result;
    }

    private synchronized <T> List<T> queryJsonRows(String table, String selection, String[] args, Class<T> type) {
        List<T> list = new ArrayList<T>();
        // A null argument array or any null element returns the empty list before the database is
        // opened. Callers always get a list, never null.
        if (args == null || Arrays.asList(args).contains(null)) {
            return list;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            // Only json_data is fetched, and rows are sorted by the id column, so item order
            // follows that column.
            cursor = db.query(table, new String[]{"json_data"}, selection, args, null, null, "id");
            while (cursor.moveToNext()) {
                // Each row is rebuilt by Gson into the requested class. A malformed row throws and
                // ends the loop, leaving only the items read before it.
                list.add(gson.fromJson(cursor.getString(0), type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return list;
    }

    private synchronized long deleteRows(String table, String selection, String[] args) {
        int delete = -1;
        // A null argument array or any null element returns -1 without opening the database.
        // Otherwise the method returns the count of deleted rows, or -1 if the delete throws.
        if (args == null || Arrays.asList(args).contains(null)) {
            return delete;
        }
        try {
            delete = DBManager.getInstance().openDatabase().delete(table, selection, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getInstance().closeDatabase();
        }
        return delete;
    }

    //==============================打印相关操作=======================================
    /**
     * 保存收到的打印内容
     */
    public long insertPrintContent(String localPrintId,String printContent,String shopId){
        // Every new print row starts with printFlag N. getPrintContentByLocalPrintId selects N
        // rows, and updatePrintContent later flips them to Y.
        ContentValues values = new ContentValues();
        values.put("shop_id", shopId);
        values.put("localPrintId",localPrintId);
        values.put("printContent",printContent);
        values.put("printContent",printContent);
        values.put("printFlag","N");
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        // Returns the new row id, or -1 if SQLite rejects the row.
        long id = sqLiteDatabase.insert("table_print_data",null, values);
        DBManager.getInstance().closeDatabase();
        return id;
    }
    /**获取没打印的内容*/
    public List<PrintData> getPrintContentByLocalPrintId(String localPrintId,String shopId){
        List<PrintData> printDataList = new ArrayList<PrintData>();
        // Only rows still flagged N for this print id and shop are returned, in no set order. Rows
        // already marked Y are excluded.
        String[] args = {localPrintId,shopId,"N"};
        Cursor cursor = null;
        try{
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("table_print_data",null,"localPrintId =? and shop_id =? and printFlag =?",args,null,null,null);
            while(cursor.moveToNext()){
                PrintData printData = new PrintData();
                // Columns are read by position: id 0, shop_id 1, localPrintId 2, printContent 3,
                // printFlag 4. The table's column order must keep that sequence.
                printData.setId(cursor.getString(0));
                printData.setShopId(cursor.getString(1));
                printData.setLocalPrintId(cursor.getString(2));
                printData.setPrintContent(cursor.getString(3));
                printData.setPrintFlag(cursor.getString(4));
                printDataList.add(printData);
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return printDataList;
    }
    /**更新打印内容
     * 将printFlag改为Y
     * */
    public long updatePrintContent(String id){
        // Marks one row as printed by its id and returns the number of rows changed, or -1 for an
        // empty id. Marked rows drop out of the unprinted fetch and become eligible for
        // deletePrintContentByFlag.
        if(TextUtils.isEmpty(id)){
            return -1;
        }
        ContentValues values = new ContentValues();
        String[] args = {id};
        values.put("printFlag","Y");
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        long result = sqLiteDatabase.update("table_print_data",values,"id=?",args);
        DBManager.getInstance().closeDatabase();
        return result;
    }
    /**删除打印内容,根据主键id*/
    public long deletePrintContentById(String id){
        // Removes one row by id whatever its flag. Returns the number of rows deleted, or -1 for a
        // null or empty id.
        if(TextUtils.isEmpty(id)){
            return -1;
        }
        String[] args = {id};
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        long result = sqLiteDatabase.delete("table_print_data","id=?",args);
        DBManager.getInstance().closeDatabase();
        return result;
    }
    /**
     * 删除已打印的内容
     */
    public long deletePrintContentByFlag(String shopId){
        // Purges only rows already flagged Y for this shop. Rows still flagged N stay for the next
        // fetch.
        String[] args = {"Y",shopId};
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        long result = sqLiteDatabase.delete("table_print_data","printFlag =? and shop_id =?",args);
        DBManager.getInstance().closeDatabase();
        return result;
    }
    //==============================打印相关操作 new=======================================
    public long insertPrintInfo(PrintInfo printInfo){
        // Rows in the second print table also carry the target device and device type, and each
        // row starts with printFlag N as in the first table.
        ContentValues values = new ContentValues();
        values.put("shop_id", printInfo.getShopId());
        values.put("print_device",printInfo.getPrintDevice());
        values.put("printContent",printInfo.getPrintContent());
        values.put("device_type",printInfo.getDeviceType());
        values.put("printFlag","N");
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        long id = sqLiteDatabase.insert("table_print_data_new",null, values);
        DBManager.getInstance().closeDatabase();
        return id;
    }

    public List<PrintInfo> queryPrintInfo(String printDevice,String shopId, String deviceType){
        List<PrintInfo> printInfoList = new ArrayList<PrintInfo>();
        // Matches on device, shop and device type but not on printFlag. Rows already marked Y are
        // returned as well until deletePrintInfoByFlag removes them.
        String[] args = {printDevice,shopId,deviceType};
        Cursor cursor = null;
        try{
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            cursor = db.query("table_print_data_new",null,"print_device =? and shop_id =? and device_type =?",args,null,null,null);
            while(cursor.moveToNext()){
                PrintInfo printInfo = new PrintInfo();
                // Positions 0 to 5 map to id, shop_id, print_device, printContent, device_type and
                // printFlag, in that order.
                printInfo.setId(cursor.getString(0));
                printInfo.setShopId(cursor.getString(1));
                printInfo.setPrintDevice(cursor.getString(2));
                printInfo.setPrintContent(cursor.getString(3));
                printInfo.setDeviceType(cursor.getString(4));
                printInfo.setPrintFlag(cursor.getString(5));
                printInfoList.add(printInfo);
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return printInfoList;
    }

    public long updatePrintInfoFlag(String id){
        // Sets printFlag to Y on the row with this id and returns the number of rows changed. An
        // empty id gives -1 without opening the database.
        if(TextUtils.isEmpty(id)){
            return -1;
        }
        ContentValues values = new ContentValues();
        String[] args = {id};
        values.put("printFlag","Y");
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        long result = sqLiteDatabase.update("table_print_data_new",values,"id=?",args);
        DBManager.getInstance().closeDatabase();
        return result;
    }

    public long deletePrintInfoById(String id){
        // Removes one print row by its id, printed or not. A null or empty id returns -1 before
        // the database is opened.
        if(TextUtils.isEmpty(id)){
            return -1;
        }
        String[] args = {id};
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        long result = sqLiteDatabase.delete("table_print_data_new","id=?",args);
        DBManager.getInstance().closeDatabase();
        return result;
    }

    public long deletePrintInfoByFlag(String shopId,String printDevice){
        // Narrower than the first table's purge: only printed rows for this shop and this device
        // are removed, so another device's printed rows stay.
        String[] args = {"Y",shopId,printDevice};
        SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
        long result = sqLiteDatabase.delete("table_print_data_new","printFlag =? and shop_id =? and print_device =?",args);
        DBManager.getInstance().closeDatabase();
        return result;
    }


}

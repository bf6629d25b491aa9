/*
 * Opens the app's single local SQLite database through one shared SQLiteOpenHelper and builds its
 * tables from the names in DBHelperColumn. getInstance creates the helper on its first call and
 * returns the same object afterwards. The platform then calls onCreate when the file is first
 * made, and onUpgrade when DATABASE_VERSION is higher than the version stored in the file.
 * onUpgrade has no migration steps: it drops tables and calls onCreate again. Because every create
 * uses IF NOT EXISTS, a table that onCreate builds but onUpgrade does not drop would keep its old
 * columns.
 */
package com.welnevia.wabutler.database;

import static com.welnevia.wabutler.database.DBHelperColumn.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
    /**
     * Held statically so every caller shares one helper for the database file.
     */
    private static DBOpenHelper instance;

    /**
     * synchronized so two threads making the first call at once cannot build two helpers; only the
     * first call's Context reaches the constructor, and later contexts are ignored.
     */
    public synchronized static DBOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBOpenHelper(context);
        }
        return instance;
    }

    private DBOpenHelper(Context context) {
        // A null CursorFactory selects the platform's default cursors; constructing the helper
        // does not open the file, which happens on the first getReadableDatabase or
        // getWritableDatabase call.
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs for a new database file and again at the end of onUpgrade; each statement uses IF NOT
     * EXISTS, so running it over tables that still exist leaves them, with their old columns, as
     * they are.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // USER_ID is a text primary key, so a second row with the same id violates the key;
        // account and password must be non-null on every insert.
        String create_table_user = "CREATE TABLE IF NOT EXISTS " + TABLE_USER + " (" +
                USER_ID + " TEXT primary key ," +
                USER_ROLE + " TEXT," +
                USER_PRIVILEGE + " TEXT," +
                USER_OWNER_ID + " TEXT," +
                USER_SHOP_ID + " TEXT," +
                USER_SHOP_NAME + " TEXT," +
                USER_PAID + " TEXT," +
                USER_MOBILE + " TEXT," +
                USER_ACCOUNT + " TEXT not null," +
                USER_PW + " TEXT not null," +
                WAYE_ACCOUNT + " TEXT," +
                WAYE_PW + " TEXT," +
                ANNUAL_DESC+" TEXT,"+
                ANNUAL_PRICE+" double,"+
                ANNUAL_START_TIME+" TEXT,"+
                LOGIN_ID+" TEXT,"+
                USER_NAME+" TEXT)";
        db.execSQL(create_table_user);

        // Rows get an autoincrement id and nothing makes MESSAGE_ID unique, so storing the same
        // message twice yields two rows.
        String create_table_message = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE + " (" +
                ID + " integer primary key autoincrement, " +
                USER_ID + " TEXT, " +
                MESSAGE_ID + " TEXT, " +
                MESSAGE_TYPE + " TEXT, " +
                MESSAGE_TITLE + " TEXT, " +
                MESSAGE_CONTENT + " TEXT, " +
                MESSAGE_TIME + " TEXT)";
        db.execSQL(create_table_message);


        // The yearly table is bucketed by MONTH, the monthly by PERIOD, the weekly by WEEK and the
        // daily by HOUR, each as text; every column is not null, so a row needs shop id, bucket
        // and both integer counts, even when a count is zero.
        String site_visit_year="CREATE TABLE IF NOT EXISTS "+TABLE_SITE_YEAR+" ("+
                ID+" integer primary key autoincrement, "+
                SHOP_ID+" TEXT not null, "+
                MONTH+" TEXT not null, "+
                SV+" integer not null, "+
                PV+" integer not null)";
        db.execSQL(site_visit_year);

        String site_visit_month="CREATE TABLE IF NOT EXISTS "+TABLE_SITE_MONTH+" ("+
                ID+" integer primary key autoincrement, "+
                SHOP_ID+" TEXT not null, "+
                PERIOD+" TEXT not null, "+
                SV+" integer not null, "+
                PV+" integer not null)";
        db.execSQL(site_visit_month);

        String site_visit_week = "CREATE TABLE IF NOT EXISTS " + TABLE_SITE_WEEK + " (" +
                ID + " integer primary key autoincrement, " +
                SHOP_ID + " TEXT not null, " +
                WEEK + " TEXT not null, " +
                SV + " integer not null, " +
                PV + " integer not null)";
        db.execSQL(site_visit_week);

        String site_visit_day = "CREATE TABLE IF NOT EXISTS " + TABLE_SITE_DAY + " (" +
                ID + " integer primary key autoincrement, " +
                SHOP_ID + " TEXT not null, " +
                HOUR + " TEXT not null, " +
                SV + " integer not null, " +
                PV + " integer not null)";
        db.execSQL(site_visit_day);

        // Per-user series of amount and money by month; both values are nullable doubles, unlike
        // the integer counts of the visit tables.
        String create_table_release_variation = "CREATE TABLE IF NOT EXISTS " + TABLE_RELEASE_VARIATION + " (" +
                ID + " integer primary key autoincrement, " +
                USER_ID + " TEXT not null, " +
                MONTH + " TEXT not null, " +
                AMOUNT + " double, " +
                MONEY + " double)";
        db.execSQL(create_table_release_variation);

        String create_table_ru_variation = "CREATE TABLE IF NOT EXISTS " + TABLE_RU_VARIATION + " (" +
                ID + " integer primary key autoincrement, " +
                USER_ID + " TEXT not null, " +
                PERIOD + " TEXT not null, " +
                AMOUNT_RECEIVED + " double, " +
                AMOUNT_USED + " double, " +
                MONEY_RECEIVED + " double, " +
                MONEY_USED + " double)";
        db.execSQL(create_table_ru_variation);

        // Shop and trade figures sit as eight nullable doubles in one row; only USER_ID and
        // ANALYSIS_TYPE are required, and no constraint stops a user from having several rows of
        // one type.
        String create_table_coupons_analysis = "CREATE TABLE IF NOT EXISTS " + TABLE_COUPON_ANALYSIS + " (" +
                ID + " integer primary key autoincrement, " +
                USER_ID + " TEXT not null, " +
                SHOP_RECEIVED + " double, " +
                SHOP_USED + " double, " +
                SHOP_DISCOUNT + " double, " +
                SHOP_PRICE + " double, " +
                TRADE_RECEIVED + " double, " +
                TRADE_USED + " double, " +
                TRADE_DISCOUNT + " double, " +
                TRADE_PRICE + " double, " +
                ANALYSIS_TYPE + " text not null" +
                ")";
        db.execSQL(create_table_coupons_analysis);

        // One row per pie slice: "received" is a required double and "type" required text, stored
        // under USER_ID and ANALYSIS_TYPE.
        String create_table_coupon_pie = "CREATE TABLE IF NOT EXISTS " + TABLE_COUPON_PIE + " (" +
                ID + " integer primary key autoincrement, " +
                USER_ID + " TEXT not null, " +
                PER_RECEIVED + " double not null, " +
                TYPE_RECEIVED + " text not null, " +
                ANALYSIS_TYPE + " text not null" +
                ")";
        db.execSQL(create_table_coupon_pie);
        db.execSQL(site_visit_day);

        // Only SHOP_ID and HT_USER_ID are required; SHOP_PRICE is the same "shopRealizedprice"
        // name used as a double in coupons_analysis, typed text here.
        String create_table_shop_info = "CREATE TABLE IF NOT EXISTS " + TABLE_SHOP_INFO + " (" +
                ID + " integer primary key autoincrement, " +
                SHOP_ID + " text not null, " +
                SHOP_NAME + " text, " +
                SHOP_CATE_ID + " text, " +
                SHOP_CATE_NAME + " text, " +
                SHOP_FIRST_CATE_ID + " text, " +
                SHOP_FIRST_CATE_NAME + " text, " +
                SHOP_SECOND_CATE_ID + " text, " +
                SHOP_SECOND_CATE_NAME + " text, " +
                SHOP_LNG + " text, " +
                SHOP_LAT + " text, " +


                SHOP_PROVINCE + " text, " +
                SHOP_CITY + " text, " +
                SHOP_DISTRICT + " text, " +
                SHOP_PROVINCE_NAME + " text, " +
                SHOP_CITY_NAME + " text, " +
                SHOP_DISTRICT_NAME + " text, " +

                SHOP_ADDR + " text, " +
                SHOP_ADDR_SIGN + " text, " +
                SHOP_OPEN_WEEK + " text, " +
                SHOP_CLOSE_WEEK + " text, " +
                SHOP_OPEN_TIME + " text, " +
                SHOP_CLOSE_TIME + " text, " +
                SHOP_TEL + " text, " +
                SHOP_PRICE + " text, " +
                SHOP_WIFI + " text, " +
                SHOP_PARK + " text, " +
                SHOP_INTRO + " text, " +
                SHOP_PHOTO + " text, " +
                SHOP_AUTH_STATUS + " text, " +
                SHOP_AUTH_NAME + " text, " +
                SHOP_AUTH_CARD_NO + " text, " +
                SHOP_AUTH_CARD_PHOTO + " text, " +
                SHOP_AUTH_BUSINESS_LICENCE + " text, " +
                SHOP_KEEPER_NAME + " text, " +
                SHOP_KEEPER_PHONE + " text, " +
                SHOP_SITE_ID + " text, " +
                SHOP_SITE_KEY + " text, " +
                SHOP_ACTIVE + " text, " +
                SHOP_OPENINGWEEK + " text, " +
                SHOP_OPENINGWEEK_DISPLAY + " text, " +
                SHOP_OPENINGTIME_DISPLAY + " text, " +
                SHOP_USETIME + " text, " +
                SHOP_DUETIME + " text, " +
                SHOP_USESTATUS + " text, " +
                SHOP_TICKETWEBSITE + " text, " +
                SHOP_TICKETPAYMONEY + " text, " +
                SHOP_SHOPCONFIG+" text,"+
                HT_USER_ID + " text not null" +
                ")";
        db.execSQL(create_table_shop_info);

        // HT_USER_ID is the text primary key, so each id is stored once and inserting an existing
        // one is rejected by the key.
        String create_table_ht_user = "create table if not exists " + TABLE_HT_USER + " (" +
                HT_USER_ID + " text primary key, " +
                HT_USER_MOBILE + " text not null, " +
                HT_USER_WEIXIN_OPENID + " text, " +
                HT_USER_PASSWORD + " text not null, " +
                HT_USER_PASSWORD_NOT_ENCRYPT + " text, " +
                HT_USER_MAX_SHOPNUM + " text" +
                ")";
        db.execSQL(create_table_ht_user);

        // Keyed by account id, so an account has at most one station row; shop id, shop name and
        // role id must be set.
        String create_table_station = "create table if not exists " + TABLE_STATION + " (" +
                STATION_ACCOUNTID + " text primary key, " +
                STATION_SHOPID + " text not null, " +
                STATION_SHOPNAME + " text not null, " +
                STATION_ROLEID + " text not null, " +
                STATION_ROLENAME + " text, " +
                STATION_STATUS + " text, " +
                STATION_GROUPID + " text" +
                ")";
        db.execSQL(create_table_station);

        // ACCOUNT_ID resolves to "id", declared here as a text primary key rather than the integer
        // autoincrement id of the other tables; every other column is nullable text.
        String create_table_account = "create table if not exists " + TABLE_ACCOUNT + " (" +
                ACCOUNT_ID + " text primary key, " +
                ACCOUNT_ADDTIME + " text, " +
                ACCOUNT_DELETESTATUS + " text, " +
                ACCOUNT_TRUENAME + " text, " +
                ACCOUNT_USERROLE + " text, " +
                ACCOUNT_UMENG_TOKEN + " text, " +
                ACCOUNT_LOGIN_ID + " text, " +
                ACCOUNT_PHONETYPE + " text, " +
                ACCOUNT_USER_ID + " text, " +
                ACCOUNT_STATUS + " text, " +
                ACCOUNT_ROLE_ID + " text, " +
                ACCOUNT_REGIST_MOBILE + " text" +
                ")";
        db.execSQL(create_table_account);

        // Autoincrement id and a required shop id; local id, content and flag may all be null.
        String create_table_print_data = "create table if not exists " + TABLE_PRINT_DATA + " (" +
                PRINT_DATA_ID + " integer primary key autoincrement , " +
                SHOP_ID + " text not null, " +
                LOCAL_PRINT_ID + " text, " +
                PRINT_CONTENT + " text, " +
                PRINT_FLAG + " text" +
                ")";
        db.execSQL(create_table_print_data);
        // Shop id, device, content and device type are all required; only the flag may be null.
        String create_table_print_data_new = "create table if not exists " + TABLE_PRINT_DATA_NEW + " (" +
                PRINT_DATA_ID + " integer primary key autoincrement , " +
                SHOP_ID + " text not null, " +
                PRINT_DEVICE + " text not null, " +
                PRINT_CONTENT + " text not null, " +
                DEVICE_TYPE+ " text not null, " +
                PRINT_FLAG + " text" +
                ")";
        db.execSQL(create_table_print_data_new);

        // The older screens' lists (WaYe shops, write-off coupons, sub-accounts, coupon types,
        // annual-fee channels): each row is the bean as JSON under the keys it is found by.
        db.execSQL("create table if not exists " + TABLE_SHOP + " (" + ID + " integer primary key autoincrement, " +
                USER_ID + " text not null, " + SHOP_ID + " text, " + JSON_DATA + " text)");
        // None of the five JSON tables puts a unique constraint on its key column, so the same
        // shop, coupon, sub-account or type id can be stored more than once; only USER_ID is
        // required.
        db.execSQL("create table if not exists " + TABLE_COUPON + " (" + ID + " integer primary key autoincrement, " +
                USER_ID + " text not null, " + COUPON_ID + " text, " + JSON_DATA + " text)");
        // sub_account rows carry ROLE beside SUB_USER_ID, so rows can be selected by role without
        // reading the JSON.
        db.execSQL("create table if not exists " + TABLE_SUB_ACCOUNT + " (" + ID + " integer primary key autoincrement, " +
                USER_ID + " text not null, " + ROLE + " text, " + SUB_USER_ID + " text, " + JSON_DATA + " text)");
        db.execSQL("create table if not exists " + TABLE_COUPON_TYPE + " (" + ID + " integer primary key autoincrement, " +
                USER_ID + " text not null, " + TYPE_ID + " text, " + JSON_DATA + " text)");
        // annual_channel keeps only the owning user id and the JSON, so its rows can be found by
        // user alone.
        db.execSQL("create table if not exists " + TABLE_ANNUAL_CHANNEL + " (" + ID + " integer primary key autoincrement, " +
                USER_ID + " text not null, " + JSON_DATA + " text)");
    }

    /**
     * Ignores oldVersion and newVersion: a step up of any size drops the listed tables and calls
     * onCreate, so no local rows survive; IF EXISTS keeps a drop from failing on a table the file
     * never had.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every drop must come before onCreate, because under IF NOT EXISTS a table left in place
        // would keep its old columns.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANNUAL_CHANNEL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_ACCOUNT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SITE_YEAR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SITE_MONTH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SITE_WEEK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SITE_DAY);

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RELEASE_VARIATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RU_VARIATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COUPON_ANALYSIS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COUPON_PIE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP_USER_RANK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP_USER_SETTING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP_EVENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP_LOG);
        // onCreate does not build main_function, so once dropped here the table stays absent.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MAIN_FUNCTION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HT_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COUPON_TYPE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COUPON);
        db.execSQL("drop table if exists " + TABLE_STATION);
        db.execSQL("drop table if exists " + TABLE_ACCOUNT);
        db.execSQL("drop table if exists " + TABLE_PRINT_DATA);

        // Both print tables are dropped, so queued print rows in either are lost on upgrade.
        db.execSQL("drop table if exists " + TABLE_PRINT_DATA_NEW);
        // Rebuilds the schema at the current version; SQLiteOpenHelper runs onUpgrade inside a
        // transaction, so a statement that fails here rolls the drops back as well.
        onCreate(db);
    }
}

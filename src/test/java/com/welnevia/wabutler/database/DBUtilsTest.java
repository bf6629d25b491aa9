/*
 * Exercises DBUtils against the Robolectric application's database. Every store call is an
 * insert-or-update, so writing the same key twice keeps one row with the latest values, and
 * lookups return null or an empty list when nothing matches. The first test walks the newer login
 * records (user, shop info, station and account) and then clears them; the second covers the older
 * per-user shop and sub-account lists. Entities are built with setters in the first test and
 * parsed by Gson in the second.
 */
package com.welnevia.wabutler.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.ShopItem;
import com.welnevia.wabutler.common.attr.SubaccountItem;
import com.welnevia.wabutler.common.attr_ht.Account;
import com.welnevia.wabutler.common.attr_ht.HtUser;
import com.welnevia.wabutler.common.attr_ht.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the login screens keep on the device: the person, his shop, his place and account in it. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    @Test
    public void storesAndReadsBackUserShopStationAndAccount() {
        // Built on the application context; rows written through this instance are read back
        // through it.
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        HtUser user = new HtUser();
        user.setId("1001");
        user.setMobile("13800000001");
        user.setPassword("hash");
        user.setPasswordNotEncrypt("secret1");
        user.setMaxShopNum("5");
        db.insertOrUpdateHtUser(user);
        user.setPasswordNotEncrypt("secret2");
        // The second write with the same id replaces the first, so the plain password read back is
        // "secret2".
        db.insertOrUpdateHtUser(user);
        HtUser read = db.queryHtUser("1001");
        assertEquals("13800000001", read.getMobile());
        assertEquals("secret2", read.getPasswordNotEncrypt());
        assertEquals("5", read.getMaxShopNum());

        Shop shop = new Shop();
        shop.setShopId("2001");
        shop.setShopName("蛙管家小店");
        shop.setTel("0571-1234567");
        db.insertOrUpdateShopInfo("1001", "2001", shop);
        shop.setShopName("蛙管家大店");
        // Shop info is keyed by the pair of user id and shop id; rewriting it changes the name and
        // keeps the telephone number.
        db.insertOrUpdateShopInfo("1001", "2001", shop);
        Shop readShop = db.queryShopInfo("1001", "2001");
        assertEquals("蛙管家大店", readShop.getShopName());
        assertEquals("0571-1234567", readShop.getTel());
        // The same shop under a different user id has no row.
        assertNull(db.queryShopInfo("1002", "2001"));

        Station station = new Station();
        station.setAccountId("100001");
        station.setShopId("2001");
        station.setShopName("蛙管家大店");
        station.setRoleId("0");
        db.insertOrUpdateStation(station);
        // Stations are looked up by account id.
        assertEquals("2001", db.queryStation("100001").getShopId());

        Account account = new Account();
        account.setId("100001");
        account.setUser_id("1001");
        account.setRole_id("0");
        db.insertOrUpdateAccount(account);
        assertEquals("1001", db.queryAccount("100001").getUser_id());

        // No bulk delete of accounts is called, so only the user, shop info and station are
        // checked as gone.
        db.deleteAllHtUser();
        db.deleteAllShopInfo();
        db.deleteAllStation();
        assertNull(db.queryHtUser("1001"));
        assertNull(db.queryShopInfo("1001", "2001"));
        assertNull(db.queryStation("100001"));
    }

    /** The older screens keep server lists per user (and role), replacing a row by its key. */
    @Test
    public void keepsOlderScreensListsPerUserAndKey() {
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        // Gson parses leniently by default, so these literals may use unquoted names and
        // single-quoted strings.
        db.insertOrUpdateShop(gson.fromJson("{shop_id:'s1',shop_name:'A',is_bindshop:false}", ShopItem.class), "u1");
        db.insertOrUpdateShop(gson.fromJson("{shop_id:'s2',shop_name:'B'}", ShopItem.class), "u1");
        // The same shop_id under the same user replaces the s1 row, leaving u1 with two rows and
        // s1 still first.
        db.insertOrUpdateShop(gson.fromJson("{shop_id:'s1',shop_name:'A2',is_bindshop:true}", ShopItem.class), "u1");
        db.insertOrUpdateShop(gson.fromJson("{shop_id:'s3',shop_name:'C'}", ShopItem.class), "u2");
        assertEquals(2, db.queryShopList("u1").size());
        assertEquals("A2", db.queryShopList("u1").get(0).getShop_name());
        assertEquals(true, db.queryShopList("u1").get(0).isIs_bindshop());
        // Clears only u1's shops; u2's row stays.
        db.deleteAllShop("u1");
        assertEquals(0, db.queryShopList("u1").size());
        assertEquals(1, db.queryShopList("u2").size());

        SubaccountItem sub = gson.fromJson("{user_id:'9',mobile:'13800000009',status:'1'}", SubaccountItem.class);
        db.insertOrUpdateSubAccount(sub, "u1", "KEEPER");
        sub.setStatus("0");
        // Rows are keyed by user_id under the owner and the role, so the second write changes the
        // status instead of adding a row.
        db.insertOrUpdateSubAccount(sub, "u1", "KEEPER");
        assertEquals(1, db.querySubAccountList("u1", "KEEPER").size());
        assertEquals("0", db.querySubAccountList("u1", "KEEPER").get(0).getStatus());
        // A different role under the same owner sees none of these rows.
        assertEquals(0, db.querySubAccountList("u1", "ASSISTANT").size());
    }
}

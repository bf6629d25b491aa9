/*
 * Five Robolectric tests walk the card, shop-login, sub-account, website-editor and coupon screens
 * against an in-process BackendServer whose Store is rebuilt before each test. setUp seeds an
 * owner and a shop, publishes the server root, and stores the logged-in user in DBUtils and the
 * preferences. tearDown clears the static lists on CardActivity and UpdateWebActivity, which
 * outlive their activities. Each test types into fields, clicks, and follows the started Intent
 * with next. It then waits with await until the looper has delivered the server's answer, seen as
 * a finished screen, a filled list or a toast. Results are checked by reopening list screens,
 * which reload their data.
 */
package com.welnevia.wabutler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.attr.CouponDetail;
import com.welnevia.wabutler.common.attr.CouponInfo;
import com.welnevia.wabutler.common.attr.ShopItem;
import com.welnevia.wabutler.common.attr.SubaccountItem;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.account.ShopListActivity;
import com.welnevia.wabutler.ui.account.ShopLoginActivity;
import com.welnevia.wabutler.ui.account.SubAccountManagementActivity;
import com.welnevia.wabutler.ui.card.CardActivity;
import com.welnevia.wabutler.ui.coupons.CouponConfigActivity;
import com.welnevia.wabutler.ui.coupons.ReleaseCouponsActivity;
import com.welnevia.wabutler.ui.coupons.WriteOffConfirmActivity;
import com.welnevia.wabutler.ui.coupons.WriteOffHistoryActivity;
import com.welnevia.wabutler.ui.webinfo.UpdateWebActivity;
import com.welnevia.wabutler.view.NavigationBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The jobs of the screens the older version calls but did not hold: cards, sub-accounts, coupon release. */
@RunWith(RobolectricTestRunner.class)
public class OlderJobsTest {
    private BackendServer server;
    private Store store;
    private String userId;

    @Before
    public void setUp() throws Exception {
        store = new Store();
        // This is the owner's id from the store, kept for tests that add shops or read the stored
        // user.
        userId = store.addUser("13800000001", "secret1");
        String shopId = store.addShop(userId, "蛙管家小店");
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
        UserInfo user = new UserInfo();
        user.setUser_id(userId);
        user.setUser_account("13800000001");
        user.setUser_pw("secret1");
        // The owner id equals the user id, so the account is its own owner; no role is set on this
        // record.
        user.setUser_owner_id(userId);
        user.setUser_shop_id(shopId);
        user.setUser_shop_name("蛙管家小店");
        new DBUtils(RuntimeEnvironment.getApplication()).insertOrUpdateUser(user);
        // Only the user id goes into the preferences here.
        new UserSharePrefence(RuntimeEnvironment.getApplication()).setUserId(userId);
    }

    @After
    public void tearDown() {
        // These lists and previewUrl are static, so without clearing, one test's loaded data could
        // satisfy the next test's waits.
        CardActivity.cardList.clear();
        UpdateWebActivity.hotSaleList.clear();
        UpdateWebActivity.previewUrl = null;
        server.stop();
        System.clearProperty("wabutler.server");
    }

    /** Idles the main looper until the condition holds, as HttpRest answers there from its thread. */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // idle runs only what is due now without moving the clock, so delayed messages stay
            // queued; the sleep gives the HTTP thread real time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Replaces the text of the EditText with the given id; a view of another type throws
     * ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The coupon row of the config list (the list view adds header and footer rows). */
    private static CouponInfo listedCoupon(ListView rows) {
        // Header and footer positions hold other item types, so the first CouponInfo found is
        // returned. The method returns null while the list has not loaded, and await keeps polling
        // until it changes.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof CouponInfo) {
                return (CouponInfo) rows.getAdapter().getItem(i);
            }
        }
        return null;
    }

    private static CardActivity openCards() throws Exception {
        // The list is cleared first so that the wait below ends on this screen's own load, not on
        // a list left from earlier.
        CardActivity.cardList.clear();
        CardActivity cards = Robolectric.buildActivity(CardActivity.class).setup().get();
        await("card list", () -> !CardActivity.cardList.isEmpty());
        return cards;
    }

    /** Builds the screen the given one started last, from the Intent it sent. */
    private static Activity next(Activity from) {
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", sent);
        try {
            return Robolectric.buildActivity(Class.forName(sent.getComponent().getClassName()).asSubclass(Activity.class), sent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View cardRow(CardActivity cards) {
        ListView rows = cards.findViewById(R.id.cardonsale_listview);
        // populateItems lays out the rows so that getChildAt(0) is the first card's row view.
        shadowOf(rows).populateItems();
        return rows.getChildAt(0);
    }

    @Test
    public void cardIsCreatedEditedAndSoldByMobile() throws Exception {
        CardActivity cards = Robolectric.buildActivity(CardActivity.class).setup().get();
        // The navigation bar's edit button starts the creation screen, which next then picks up.
        cards.narView.getEditBtn().performClick();
        Activity create = next(cards);
        ((RadioGroup) create.findViewById(R.id.card_create_type_group)).check(R.id.card_create_type_2);
        // Type button 2 was checked just above and is read back below as type "2".
        type(create, R.id.card_create_name, "十次洗车卡");
        type(create, R.id.card_create_valid_months, "12");
        type(create, R.id.card_create_price, "90");
        type(create, R.id.card_create_value, "10");
        type(create, R.id.card_create_quantity, "1");
        create.findViewById(R.id.card_create_btn).performClick();
        // The wait ends once the creation screen has closed itself; the reopened list then shows
        // what was stored.
        await("created", create::isFinishing);

        cards = openCards();
        assertEquals(1, CardActivity.cardList.size());
        assertEquals("2", CardActivity.cardList.get(0).getType());
        assertEquals("90", CardActivity.cardList.get(0).getPrice());
        ListView rows = cards.findViewById(R.id.cardonsale_listview);
        shadowOf(rows).populateItems();
        // Clicking row 0 starts the editor for that card; only the price is changed there.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity editor = next(cards);
        type(editor, R.id.card_create_price, "80");
        editor.findViewById(R.id.card_create_btn).performClick();
        await("edited", editor::isFinishing);
        cards = openCards();
        // The price follows the edit from 90 to 80, while the value of 10 from creation stays.
        assertEquals("80", CardActivity.cardList.get(0).getPrice());
        assertEquals("10", CardActivity.cardList.get(0).getValue());
        // Editing only the price keeps the card's name and valid months.
        assertEquals("十次洗车卡", CardActivity.cardList.get(0).getName());
        assertEquals("12", CardActivity.cardList.get(0).getValidMonths());

        // The row's QR button opens the main QR screen with the card as goods of its type.
        cardRow(cards).findViewById(R.id.cardonsale_btn1_frameLayout).performClick();
        Activity qr = next(cards);
        // This only checks that the QR screen built from the row's Intent did not close at once.
        assertFalse(qr.isFinishing());

        cardRow(cards).findViewById(R.id.cardonsale_btn3_frameLayout).performClick();
        Activity seller = next(cards);
        type(seller, R.id.card_sale_mobile, "13900000002");
        // The confirm field differs from the mobile, so the refusal toast is checked right after
        // the click without waiting.
        type(seller, R.id.card_sale_mobile_confirm, "13900000009");
        seller.findViewById(R.id.card_sale_btn).performClick();
        assertEquals("两次输入的手机号不一致", ShadowToast.getTextOfLatestToast());
        type(seller, R.id.card_sale_mobile_confirm, "13900000002");
        seller.findViewById(R.id.card_sale_btn).performClick();
        await("sold", seller::isFinishing);
        cards = openCards();
        // The sale count is read from the reloaded list: one card sold.
        assertEquals("1", CardActivity.cardList.get(0).getSalenum());

        // Only one card was issued: a second sale is refused and the screen stays.
        cardRow(cards).findViewById(R.id.cardonsale_btn3_frameLayout).performClick();
        Activity again = next(cards);
        type(again, R.id.card_sale_mobile, "13900000003");
        type(again, R.id.card_sale_mobile_confirm, "13900000003");
        again.findViewById(R.id.card_sale_btn).performClick();
        await("refused", () -> "该会员卡已售完".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void shopLoginBindsAShopAndTheOwnerAddsAKeeperToOne() throws Exception {
        // A second shop means the login stores two shops for this owner, and it gives one to bind
        // that is not the set-up shop.
        String second = store.addShop(userId, "蛙管家二店");
        // from = 1 is the extra given here; after login the test expects ShopListActivity to be
        // the screen started.
        Intent fromSubAccounts = new Intent().putExtra("from", 1);
        Activity login = Robolectric.buildActivity(ShopLoginActivity.class, fromSubAccounts).setup().get();
        type(login, R.id.shop_login_account, "13800000001");
        type(login, R.id.shop_login_pw, "wrong-pw");
        login.findViewById(R.id.btn_sure).performClick();
        // A wrong password shows the refusal toast, and the same screen is reused for the right
        // password.
        await("refused", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.shop_login_pw, "secret1");
        login.findViewById(R.id.btn_sure).performClick();
        await("logged in", login::isFinishing);
        assertEquals(ShopListActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        // After login, the stored user carries the account as its waye account, and both shops are
        // stored locally.
        assertEquals("13800000001", db.queryUser(userId).getWaye_account());
        assertEquals(2, db.queryShopList(userId).size());

        Activity shops = Robolectric.buildActivity(ShopListActivity.class).setup().get();
        ListView rows = shops.findViewById(R.id.shop_list);
        shadowOf(rows).populateItems();
        // The row order is not fixed, so the second shop's row is found by id: position 0 if it
        // holds that shop, otherwise 1.
        int row = ((ShopItem) rows.getItemAtPosition(0)).getShop_id().equals(second) ? 0 : 1;
        rows.getChildAt(row).findViewById(R.id.son_account_item_dy_switch).performClick();
        // Binding shows up in the local user record, whose shop id becomes the second shop's id.
        await("bound", () -> second.equals(db.queryUser(userId).getUser_shop_id()));

        // With his shops stored, the owner adds a keeper to the one he picks.
        Intent owner = new Intent().putExtra("role", com.welnevia.wabutler.constant.Constant.OWNER);
        // OWNER comes from com.welnevia.wabutler.constant.Constant, not from the common Constant
        // used in set-up.
        Activity managed = Robolectric.buildActivity(SubAccountManagementActivity.class, owner).setup().get();
        ((NavigationBarView) managed.findViewById(R.id.son_account_NavigationBarView)).getRightBtn().performClick();
        Activity add = next(managed);
        type(add, R.id.add_sub_account_dz_phonenum, "13700000008");
        type(add, R.id.add_sub_account_dz_phonenum_confirm, "13700000008");
        add.findViewById(R.id.add_sub_account_dz_btn).performClick();
        // With no shop picked, the toast is checked at once without waiting.
        assertEquals("请选择店铺", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.add_sub_account_dz_rl).performClick();
        // The shop picker opens as a popup window; its list is found in the latest popup's content
        // view.
        ListView picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop);
        shadowOf(picker).populateItems();
        // The index comes from the locally stored shop list, whose order the picker is taken to
        // follow.
        int pick = db.queryShopList(userId).get(0).getShop_id().equals(second) ? 0 : 1;
        picker.performItemClick(picker.getChildAt(pick), pick, pick);
        assertEquals("蛙管家二店", ((TextView) add.findViewById(R.id.add_sub_account_dz_store)).getText().toString());
        add.findViewById(R.id.add_sub_account_dz_btn).performClick();
        await("keeper added", add::isFinishing);
        Activity keepers = Robolectric.buildActivity(SubAccountManagementActivity.class, owner).setup().get();
        ListView keeperRows = keepers.findViewById(R.id.son_account_listview);
        // A fresh list screen loads one keeper, bound to the second shop.
        await("keeper listed", () -> keeperRows.getAdapter().getCount() == 1);
        assertEquals(second, ((SubaccountItem) keeperRows.getAdapter().getItem(0)).getShop_id());
    }

    @Test
    public void siteEditorWritesAHotSaleSlotAndPublishes() throws Exception {
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        UserInfo user = db.queryUser(userId);
        // Gives the stored user waye credentials before the site editor opens.
        user.setWaye_account("13800000001");
        user.setWaye_pw("secret1");
        db.insertOrUpdateUser(user);
        UpdateWebActivity.hotSaleList.clear();
        UpdateWebActivity.previewUrl = null;
        UpdateWebActivity site = Robolectric.buildActivity(UpdateWebActivity.class).setup().get();
        // The editor's load fills the static hotSaleList with three slots.
        await("hot-sale slots", () -> UpdateWebActivity.hotSaleList.size() == 3);

        ListView slots = site.findViewById(R.id.hotsale_listview);
        shadowOf(slots).populateItems();
        // Slot 1, the middle one, gets a description and is saved from its detail screen.
        slots.performItemClick(slots.getChildAt(1), 1, 1);
        Activity detail = next(site);
        type(detail, R.id.update_desc_edittext, "新品八折");
        detail.findViewById(R.id.update_confirm_btn).performClick();
        await("slot saved", detail::isFinishing);
        // Clearing the list and building a new editor reloads the slots, so the checks below read
        // what was kept. Slot 1 holds the text and slot 0 stays empty.
        UpdateWebActivity.hotSaleList.clear();
        Robolectric.buildActivity(UpdateWebActivity.class).setup();
        await("slots reloaded", () -> UpdateWebActivity.hotSaleList.size() == 3);
        assertEquals("新品八折", UpdateWebActivity.hotSaleList.get(1).getText());
        assertEquals("", UpdateWebActivity.hotSaleList.get(0).getText());

        // previewUrl is static and must be filled before the edit button opens the preview; the
        // preview's own edit button publishes and closes it.
        await("preview address", () -> UpdateWebActivity.previewUrl != null);
        site.narView.getEditBtn().performClick();
        Activity preview = next(site);
        ((NavigationBarView) preview.findViewById(R.id.preview_web_NavigationBarView)).getEditBtn().performClick();
        await("published", preview::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keeperAddsAnAssistantOnceAndSeesItListed() throws Exception {
        // With the KEEPER role, the same mobile is submitted twice: the first time it is accepted,
        // and the second it is refused with the screen left open.
        Intent keeper = new Intent().putExtra("role", com.welnevia.wabutler.constant.Constant.KEEPER);
        for (int attempt = 0; attempt < 2; attempt++) {
            Activity list = Robolectric.buildActivity(SubAccountManagementActivity.class, keeper).setup().get();
            ((NavigationBarView) list.findViewById(R.id.son_account_NavigationBarView)).getRightBtn().performClick();
            Activity add = next(list);
            type(add, R.id.add_sub_account_phonenum, "13700000007");
            type(add, R.id.add_sub_account_phonenum_confirm, "13700000007");
            add.findViewById(R.id.add_sub_account_btn).performClick();
            if (attempt == 0) {
                await("added", add::isFinishing);
            } else {
                await("refused", () -> "该手机号已是子账号".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(add.isFinishing());
            }
        }
        Activity list = Robolectric.buildActivity(SubAccountManagementActivity.class, keeper).setup().get();
        ListView rows = list.findViewById(R.id.son_account_listview);
        // Two attempts still leave exactly one sub-account in the reloaded list.
        await("sub-account list", () -> rows.getAdapter().getCount() == 1);
    }

    @Test
    public void releasedCouponIsListedAndIssuedToAMobile() throws Exception {
        Activity config = Robolectric.buildActivity(CouponConfigActivity.class).setup().get();
        config.findViewById(R.id.coupon_config_add_new_coupons).performClick();
        // peekNextStartedActivity leaves the Intent queued, so next can still build the release
        // screen while sent is kept to hand the result back.
        Intent sent = shadowOf(config).peekNextStartedActivity();
        Activity release = next(config);
        Spinner types = release.findViewById(R.id.release_coupons_type);
        // The spinner fills asynchronously; the test waits for its three types and then picks
        // index 1.
        await("coupon types", () -> types.getAdapter().getCount() == 3);
        types.setSelection(1);
        type(release, R.id.release_coupons_name, "满百减十");
        type(release, R.id.release_coupons_sale_money, "0");
        type(release, R.id.release_coupons_par_value, "10");
        // Amount 1 means a single piece, so the second issue below is refused.
        type(release, R.id.release_coupons_amount, "1");
        type(release, R.id.release_coupons_start, "2026-01-01");
        // The start and end typed here must put the coupon in the in-date list awaited further
        // down.
        type(release, R.id.release_coupons_end, "2099-12-31");
        type(release, R.id.release_coupons_condition, "满100元可用");
        release.findViewById(R.id.release_coupons_release_btn).performClick();
        await("released", release::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
        // receiveResult delivers RESULT_OK to the config screen as the result of the screen it
        // started, after which the config screen's list is awaited.
        shadowOf(config).receiveResult(sent, Activity.RESULT_OK, null);
        ListView couponRows = config.findViewById(R.id.coupons_config_listview);
        await("coupon config list", () -> listedCoupon(couponRows) != null);

        Activity issue = Robolectric.buildActivity(ReleaseCouponsActivity.class).setup().get();
        ListView inDate = issue.findViewById(R.id.release_coupons_list);
        await("coupons in date", () -> inDate.getAdapter().getCount() == 1);
        type(issue, R.id.release_coupons_mobile, "13900000002");
        // A null view at position 0 issues the only in-date coupon to the typed mobile.
        inDate.performItemClick(null, 0, 0);
        await("issued", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已发券，券号"));
        // The serial follows the six-character prefix, so substring(6) leaves only it; a toast of
        // the prefix plus "A1" would give "A1".
        String sn = ShadowToast.getTextOfLatestToast().substring("已发券，券号".length());
        inDate.performItemClick(null, 0, 0);
        await("all issued", () -> "优惠券已领完".equals(ShadowToast.getTextOfLatestToast()));

        // The customer shows the piece: it is written off once and then listed in the history.
        Intent writeOff = new Intent().putExtra(WriteOffConfirmActivity.SN_CODE, sn)
                .putExtra(WriteOffConfirmActivity.COUPON_DETAIL, new CouponDetail());
        // The write-off screen gets the serial and an empty CouponDetail on both attempts.
        for (int attempt = 0; attempt < 2; attempt++) {
            Activity confirm = Robolectric.buildActivity(WriteOffConfirmActivity.class, writeOff).setup().get();
            confirm.findViewById(R.id.writeoff_confirm_btn).performClick();
            String expected = attempt == 0 ? "核销成功" : "该券已使用";
            await(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
            // The first confirmation succeeds and closes the screen; the second gets the
            // already-used toast and stays open, so isFinishing must equal attempt == 0.
            assertEquals(attempt == 0, confirm.isFinishing());
        }
        Activity history = Robolectric.buildActivity(WriteOffHistoryActivity.class).setup().get();
        ListView used = history.findViewById(R.id.writeoff_history_listview);
        // The used coupon appears once in the write-off history.
        await("write-off history", () -> used.getAdapter().getCount() == 1);

        // Revoked from its detail page: the list row is told the coupon is now deleted.
        shadowOf(couponRows).populateItems();
        // Every CouponInfo row is clicked; only one coupon exists, so exactly one detail screen is
        // started.
        for (int i = 0; i < couponRows.getChildCount(); i++) {
            if (couponRows.getItemAtPosition(i) instanceof CouponInfo) {
                couponRows.performItemClick(couponRows.getChildAt(i), i, i);
            }
        }
        Activity info = next(config);
        // The revoke button is enabled once the detail has loaded, so the wait ends on it.
        await("coupon info", () -> info.findViewById(R.id.coupon_info_coupon_revoke).isEnabled());
        info.findViewById(R.id.coupon_info_coupon_revoke).performClick();
        await("revoked", info::isFinishing);
        // The result left for the list carries intentCouponDeleteStatus set to true.
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("intentCouponDeleteStatus", false));
    }
}

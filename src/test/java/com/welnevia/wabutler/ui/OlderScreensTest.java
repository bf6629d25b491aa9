/*
 * Runs one Robolectric test for each Activity class listed in screens(), with the runner passing
 * each row's name and class to the constructor. setUp starts a local BackendServer over a fresh
 * Store holding one owner and one shop. It then writes the same owner into the app's database and
 * shared preferences, and puts one picture into the static UpdateWebActivity.hotSaleList.
 * opensWithItsLayout launches the screen with one shared set of extras and checks that the content
 * view has children. tearDown clears the static list, the server and the system property, so the
 * next class starts clean.
 */
package com.welnevia.wabutler.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.welnevia.wabutler.activity.leftmenu.MallActivity;
import com.welnevia.wabutler.activity.mainmenu.DataCompassActivity;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.attr.Apppicture;
import com.welnevia.wabutler.common.attr.CouponDetail;
import com.welnevia.wabutler.common.attr.CouponInfo;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.ShopCard;
import com.welnevia.wabutler.common.attr.ShopLog;
import com.welnevia.wabutler.common.attr.ShopUserCard;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.feedback.FeedbackAvtivity;
import com.welnevia.wabutler.ui.account.*;
import com.welnevia.wabutler.ui.card.*;
import com.welnevia.wabutler.ui.coupons.*;
import com.welnevia.wabutler.ui.information.InformationDetialsActivity;
import com.welnevia.wabutler.ui.mall.CouponsUsedListActivity;
import com.welnevia.wabutler.ui.mall.MallIndexActivity;
import com.welnevia.wabutler.ui.usermanager.*;
import com.welnevia.wabutler.ui.webinfo.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collection;

/** Each screen of the older version starts from an Intent, as its callers send it, and shows its layout. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * The name pattern "{0}" takes the first entry of each row, the simple class name, as the
     * display name of that test run.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // Adding a class here is all it takes to cover it. The constructor's cast is unchecked, so
        // a class that is not an Activity fails only when buildActivity runs.
        Class<?>[] all = { MenuSelectActivity.class, AnnualActivity.class, MyShopActivity.class,
                MyshopAddressProvinceActivity.class, MyshopAddressCityActivity.class, MyshopAddressCountyActivity.class,
                ShopListActivity.class, ShopLoginActivity.class, SubAccountOwnerActivity.class,
                SubAccountManagementActivity.class, SubAccountDYActivity.class, SubAccountDZActivity.class,
                AddSubAccountActivity.class, AddSubAccountDZActivity.class, UmConfigActivity.class, UmIndexActivity.class,
                UmInputActivity.class, UmKeyBoardWithScanActivity.class, UmOpenActivity.class, UmOpenSuccessActivity.class,
                UmSubIndexActivity.class, UmUserIndexActivity.class, UmUserInstructionConfigActivity.class,
                UmUserListActivity.class, UmUserMoneyDetailActivity.class, UmUserMoneyListActivity.class,
                UmUserRankConfigActivity.class, UmUserRankDetailConfigActivity.class, CardActivity.class,
                CardCreateActivity.class, CardEditActivity.class, CardSaleByMobileActivity.class,
                ShopUserCardListActivity.class, ShopUserCardDetailActivity.class, CouponConfigActivity.class,
                CouponInfoActivity.class, ReleaseCouponsActivity.class, WriteOffConfirmActivity.class,
                WriteOffHistoryActivity.class, InformationDetialsActivity.class, BrowseWebActivity.class,
                PreviewActivity.class, UpdateWebActivity.class, UpdateDetailActivity.class, MallIndexActivity.class,
                CouponsUsedListActivity.class, FeedbackAvtivity.class, MallActivity.class, DataCompassActivity.class };
        // Each row holds two entries, matching the constructor's (String, Class) parameters in
        // that order.
        Object[][] rows = new Object[all.length][];
        for (int i = 0; i < all.length; i++) {
            rows[i] = new Object[] { all[i].getSimpleName(), all[i] };
        }
        return Arrays.asList(rows);
    }

    private final Class<? extends Activity> screen;
    private BackendServer server;

    @SuppressWarnings("unchecked")
    public OlderScreensTest(String name, Class<?> screen) {
        // The cast is unchecked because the parameter rows are typed as Object.
        this.screen = (Class<? extends Activity>) screen;
    }

    @Before
    public void setUp() throws Exception {
        // A new Store for each parameter, so accounts and shops added by one screen's run never
        // reach the next.
        Store store = new Store();
        String ownerId = store.addUser("13800000001", "secret1");
        String shopId = store.addShop(ownerId, "蛙管家小店");
        // The server's root reaches the app through the wabutler.server system property, which
        // tearDown clears.
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();

        // This user mirrors the Store's owner: the same ids, account, password and owner role, so
        // screens that read the local database match what the server knows.
        UserInfo user = new UserInfo();
        user.setUser_id(ownerId);
        user.setUser_shop_id(shopId);
        user.setUser_shop_name("蛙管家小店");
        user.setUser_role("owner");
        user.setUser_owner_id(ownerId);
        user.setUser_account("13800000001");
        user.setUser_pw("secret1");
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        db.insertOrUpdateUser(user);
        // Only shopId and siteKey are set on the Shop; every other field keeps Gson's default.
        db.insertOrUpdateShopInfo(ownerId, shopId,
                new Gson().fromJson("{\"shopId\":\"" + shopId + "\",\"siteKey\":\"site1\"}", Shop.class));
        // Preferences get the same user, shop and role, so screens that read the session from
        // there find the logged-in owner.
        UserSharePrefence usp = new UserSharePrefence(RuntimeEnvironment.getApplication());
        usp.setUserId(ownerId);
        usp.setShopId(shopId);
        usp.setUserRole("owner");
        // hotSaleList is static, so this entry stays across test runs until tearDown clears it.
        UpdateWebActivity.hotSaleList.add(new Gson().fromJson("{\"width\":\"300\",\"height\":\"200\"}", Apppicture.class));
        // The scan screen beeps only in normal ringer mode; the beep's media is not played here.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void tearDown() {
        // Clearing the list keeps the picture from piling up once per parameter in the shared
        // static.
        UpdateWebActivity.hotSaleList.clear();
        server.stop();
        System.clearProperty("wabutler.server");
    }

    @Test
    public void opensWithItsLayout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        Gson gson = new Gson();
        // One intent carries every extra any listed screen reads, from the card and coupon objects
        // to the url and title strings. Each screen takes the ones it needs.
        ShopCard card = gson.fromJson("{\"id\":7,\"type\":\"1\",\"price\":\"100\",\"value\":\"120\",\"status\":\"1\"}", ShopCard.class);
        ShopUserCard userCard = gson.fromJson("{\"id\":8,\"type\":\"1\",\"value\":\"120\"}", ShopUserCard.class);
        CouponInfo couponInfo = new CouponInfo();
        couponInfo.setType("1");
        intent.putExtra("shopcard", card).putExtra("shopUserCard", userCard).putExtra("couponInfo", couponInfo)
                .putExtra("coupon_detail", new CouponDetail()).putExtra("shopLog", new ShopLog())
                .putExtra("key", "hot_sale").putExtra("userId", "u1").putExtra("url", "about:blank")
                .putExtra("title", "t");
        if (screen == UpdateDetailActivity.class) {
            // Opened from the site editor's lists, which UpdateWebActivity hosts.
            Robolectric.buildActivity(UpdateWebActivity.class).setup();
        }
        // setup() drives the activity through create, start and resume and makes it visible, so
        // its layout is inflated before the checks.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(content);
        if (screen == FeedbackAvtivity.class) {
            // Only a trampoline to the feedback SDK's own screen: it closes once resumed.
            assertTrue(activity.isFinishing());
        } else {
            // The message names the screen, so a failure points straight at the class whose layout
            // is empty.
            assertTrue(screen.getSimpleName() + " shows no layout", content.getChildCount() > 0);
        }
    }
}

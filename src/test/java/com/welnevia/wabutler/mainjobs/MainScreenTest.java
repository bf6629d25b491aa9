/*
 * Checks ShopKeeperActivity after a real login through Session, with the backend started before
 * each test and stopped after it. The functions added to the Store before login decide the report
 * tab's title and whether the title's right menu can switch reports. The user's role decides
 * whether the bottom tabs show at all. Fragments are read by index from the support fragment
 * manager, so the tests depend on the order in which the activity adds them.
 */
package com.welnevia.wabutler.mainjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
import com.welnevia.wabutler.ui.fragment.main.ConsultFragment;
import com.welnevia.wabutler.ui.fragment.main.HouserKeeperReportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its tabs by role, the function list on the report tab, the title popup. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A new Session per test means each test gets its own Store, owner and shop.
     */
    private final Session session = new Session();

    @Before
    public void setUp() throws Exception {
        session.start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * The title text lives inside the included title bar, so nav_title_tv is looked up under
     * shopkeeper_title.
     */
    private static String title(ShopKeeperActivity main) {
        return ((TextView) main.findViewById(R.id.shopkeeper_title).findViewById(R.id.nav_title_tv)).getText().toString();
    }

    @Test
    public void ownerSeesTheTabsAndSwitchesTheReportFromTheTitlePopup() throws Exception {
        // Functions must be added before enterShop so that the login already sees them.
        session.store.addFunctions(session.shopId, "F_MEMBER", "F_MENU");
        Intent entry = Session.enterShop();
        ShopKeeperActivity main = Robolectric.buildActivity(ShopKeeperActivity.class, entry).setup().get();
        assertEquals("蛙管家小店", title(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.shopkeeper_bottom_ll).getVisibility());

        Session.tap(main.findViewById(R.id.tab1_ll));
        View menu = main.findViewById(R.id.shopkeeper_title).findViewById(R.id.nav_right_rl);
        // The menu's visibility changes after the tab tap, asynchronously, so the test polls with
        // waitFor rather than asserting at once.
        Session.waitFor(() -> menu.getVisibility() == View.VISIBLE);
        assertEquals("会员卡营业汇报", title(main));

        Session.tap(menu);
        // The latest popup on the shadow application is the one the menu tap just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Session.tap(popup.getContentView().findViewById(R.id.item2_layout));
        assertEquals("电子菜单营业汇报", title(main));
        // Index 1 is expected to be the report fragment and index 2 the consult fragment.
        HouserKeeperReportFragment report = (HouserKeeperReportFragment) main.getSupportFragmentManager().getFragments().get(1);
        WebView web = report.getView().findViewById(R.id.cus_webview);
        // Choosing the second item reloads the report web view with viewFlag=2 appended.
        assertEquals(WelneviaUrlHelper.getHouseKeeperReportUrl() + "?viewFlag=2", shadowOf(web).getLastLoadedUrl());

        Session.tap(main.findViewById(R.id.tab2_ll));
        assertEquals("资讯", title(main));
        assertTrue(main.getSupportFragmentManager().getFragments().get(2) instanceof ConsultFragment);
    }

    @Test
    public void withOneFunctionTheReportHasNoSwitch() throws Exception {
        session.store.addFunctions(session.shopId, "F_MENU");
        ShopKeeperActivity main = Robolectric.buildActivity(ShopKeeperActivity.class, Session.enterShop()).setup().get();
        Session.tap(main.findViewById(R.id.tab1_ll));
        Session.waitFor(() -> "电子菜单营业汇报".equals(title(main)));
        assertEquals("电子菜单营业汇报", title(main));
        // INVISIBLE rather than GONE: the title bar keeps its space, but with a single function
        // there is nothing to switch.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.shopkeeper_title).findViewById(R.id.nav_right_rl).getVisibility());
    }

    @Test
    public void staffSeesOnlyTheHomeTab() throws Exception {
        String staffId = session.store.addUser("13800000002", "staff01");
        // Setting the invite's account status to "1" directly on the Store object lets the staff
        // login find an account in the shop.
        session.store.account(session.store.invite(session.shopId, staffId, "1", "店员")).status = "1";
        ShopKeeperActivity main = Robolectric.buildActivity(ShopKeeperActivity.class,
                Session.enterShop("13800000002", "staff01")).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.shopkeeper_bottom_ll).getVisibility());
        assertEquals("蛙管家小店", title(main));

        // The first back press only toasts and keeps the screen open. A second press right after
        // it finishes the screen and clears the shop-login flag.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertFalse(new UserSharePrefence(main).getShopLogin());
    }
}

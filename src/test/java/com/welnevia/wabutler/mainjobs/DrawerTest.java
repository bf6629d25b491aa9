/*
 * Checks the main screen's left drawer. Its four items open messages, help, feedback and settings,
 * and the switch-shop item leaves the shop. The help page's web bridge places calls through the
 * permission flow, and feedback is checked on the client, stored with the contact, and
 * acknowledged by a thank-you dialog. Tests tap views with Session.tap and read started screens
 * with Session.nextStarted. The drawer must be fully open before its items are tapped.
 */
package com.welnevia.wabutler.mainjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.FeedBackActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.HelpActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.message.MessageCenterActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.SettingActivity;
import com.welnevia.wabutler.ui.activity.login.createshop.MyShopListInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The main screen's drawer: messages, help, feedback, settings and switching shop. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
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
     * Taps an item and returns the class name of the screen it started. An item that starts
     * nothing fails here with a NullPointerException on the null intent.
     */
    private static String opened(ShopKeeperActivity main, int item) {
        Session.tap(main.findViewById(item));
        return Session.nextStarted().getComponent().getClassName();
    }

    @Test
    public void drawerOpensItsScreensAndSwitchesShop() throws Exception {
        // The drawer test builds the main screen with the intent returned by enterShop. The help
        // and feedback tests build their screens directly.
        ShopKeeperActivity main = Robolectric.buildActivity(ShopKeeperActivity.class, Session.enterShop()).setup().get();
        Session.tap(main.findViewById(R.id.shopkeeper_title).findViewById(R.id.nav_left_rl));
        DrawerLayout drawer = main.findViewById(R.id.shopkeeper_dl);
        // The drawer opens by animation, so the main looper is advanced in 16 ms frames and
        // computeScroll is called to move the drag helper. The loop stops once the drawer is open
        // or after 60 frames, about one second.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(Gravity.LEFT); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Drains the screens started while the main screen came up, so opened() sees only the
        // item's own screen.
        while (Session.nextStarted() != null) {
            // the screens started on the way in
        }
        assertEquals(MessageCenterActivity.class.getName(), opened(main, R.id.leftmenu_item1_ll));
        assertEquals(HelpActivity.class.getName(), opened(main, R.id.leftmenu_item2_ll));
        assertEquals(FeedBackActivity.class.getName(), opened(main, R.id.leftmenu_item3_ll));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.leftmenu_item4_ll));

        // Switching shop opens the shop list and finishes the main screen. It clears the shop and
        // account ids saved in preferences to empty strings but keeps the user id, so the owner
        // stays signed in.
        assertEquals(View.VISIBLE, main.findViewById(R.id.leftmenu_switchshop_ll).getVisibility());
        assertEquals(MyShopListInfoActivity.class.getName(), opened(main, R.id.leftmenu_switchshop_ll));
        assertTrue(main.isFinishing());
        UserSharePrefence usp = new UserSharePrefence(main);
        assertEquals("", usp.getShopId());
        assertEquals("", usp.getAccountId());
        assertEquals(session.ownerId, usp.getUserId());
    }

    @Test
    public void helpPageDialsTheNumberItAsksFor() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView web = help.findViewById(R.id.cus_webview);
        assertEquals("帮助中心", ((TextView) help.findViewById(R.id.nav_title_tv)).getText().toString());
        // The help page's bridge uses the same call flow as the home: a CALL_PHONE request first,
        // then ACTION_CALL after the grant delivered with request code 0.
        Session.js(web, "commonCallPhoneNum", "4000000000");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Session.nextStarted().getAction());
        help.onRequestPermissionsResult(0, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = Session.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4000000000"), call.getData());

        // The title bar's right button closes the help screen.
        Session.tap(help.findViewById(R.id.nav_right_btn));
        assertTrue(help.isFinishing());
    }

    @Test
    public void feedbackIsSentWithTheContactAndStored() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View submit = feedback.findViewById(R.id.submit_advice);
        // With no advice text, submit only shows a toast.
        Session.tap(submit);
        assertEquals("请输入您对我们的建议", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_advice)).setText("希望增加库存提醒");
        ((CheckBox) feedback.findViewById(R.id.send_phone_cb)).setChecked(true);
        Session.tap(submit);
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        assertTrue(session.store.advices().isEmpty());

        ((EditText) feedback.findViewById(R.id.et_info)).setText("13900000000");
        Session.tap(submit);
        // The latest dialog is polled until it is the thank-you dialog with its sure button, since
        // the send completes asynchronously.
        Session.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.feedback_sure) != null);
        Map<String, String> sent = session.store.advices().get(0);
        assertEquals("希望增加库存提醒", sent.get("content"));
        assertEquals("13900000000", sent.get("contact"));
        // Advice is stored with the fixed source value "2" alongside the content and contact.
        assertEquals("2", sent.get("source"));
        Dialog thanks = ShadowDialog.getLatestDialog();
        // Confirming the thank-you dialog closes the feedback screen.
        Session.tap(thanks.findViewById(R.id.feedback_sure));
        assertTrue(feedback.isFinishing());
    }
}

/*
 * Checks what the welcome screen does when an earlier login has saved a user. It logs in again and
 * goes to ShopKeeperActivity, or to MyShopListInfoActivity when another shop has invited the user.
 * It goes to MenuManageActivity with the emergency page when the shop is flagged, and back to
 * LoginActivity when the password has changed. Each test changes the store first and only then
 * starts the welcome screen, so the screen's start sees the change. logIn, next, assertNext,
 * loadedPage, assertToast and the fields store, shopId and ownerId come from ScreenJob.
 */
package com.welnevia.wabutler.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
import com.welnevia.wabutler.ui.activity.login.createshop.MyShopListInfoActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu.MenuManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start with a user saved by an earlier login: emergency check, logging in again, then the next screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends ScreenJob {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * Runs before every test: a real login through LoginActivity leaves the user saved, which is
     * the state each test starts the welcome screen from.
     */
    @Before
    public void loggedInBefore() throws Exception {
        assertNext(ShopKeeperActivity.class, next(logIn(MOBILE, PASSWORD)));
    }

    /**
     * Grants the three permissions and reports them granted to the activity so it moves on to its
     * checks; callers wait for the resulting screen with next().
     */
    private static WelcomeActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        int granted = PackageManager.PERMISSION_GRANTED;
        welcome.onRequestPermissionsResult(1, PERMISSIONS, new int[] {granted, granted, granted});
        return welcome;
    }

    @Test
    public void savedUserLogsInAgainAndOpensTheMainScreen() throws Exception {
        WelcomeActivity welcome = start();
        assertNext(ShopKeeperActivity.class, next(welcome));
        assertTrue(welcome.isFinishing());
        // After logging in again, the saved shop is the seeded one.
        assertEquals(shopId, new UserSharePrefence(welcome).getShopId());
    }

    @Test
    public void pendingInvitationSendsTheUserToTheShopList() throws Exception {
        // A second user with their own shop is created, and that shop invites ownerId; the values
        // "2" and the role text go to Store.invite as they stand.
        store.invite(store.addShop(store.addUser("13900000002", "person2"), "隔壁店"), ownerId, "2", "店长");
        WelcomeActivity welcome = start();
        assertNext(MyShopListInfoActivity.class, next(welcome));
        assertEquals("", new UserSharePrefence(welcome).getShopId());
    }

    @Test
    public void emergencyUpkeepOpensTheEmergencyPage() throws Exception {
        store.setEmergency(shopId, true);
        Intent next = next(start());
        assertNext(MenuManageActivity.class, next);
        // The emergency address is built from Constant.WEB_URL and the seeded shopId and passed in
        // the "url" extra; the MenuManageActivity built from that intent must then load exactly
        // that address.
        assertEquals(Constant.WEB_URL + "/web/emergency/index.html?shopId=" + shopId, next.getStringExtra("url"));
        MenuManageActivity page = Robolectric.buildActivity(MenuManageActivity.class, next).setup().get();
        assertEquals(next.getStringExtra("url"), loadedPage(page));
    }

    @Test
    public void passwordChangedElsewhereSendsBackToLoginWithTheMessage() throws Exception {
        // The password changes in the store after loggedInBefore has saved the old one, so logging
        // in again fails and the welcome screen returns to LoginActivity with the message.
        store.setPassword(store.user(ownerId), "changed1");
        assertNext(LoginActivity.class, next(start()));
        assertToast("密码错误");
    }
}

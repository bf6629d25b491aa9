/*
 * Tests LoginActivity against the local server: where the owner and staff logins lead, what is
 * saved to preferences, the checks made before any request, and the update dialog shown on
 * opening. The owner and shop come from ScreenJob's setup. Each test adds only what it needs to
 * the Store before logging in.
 */
package com.welnevia.wabutler.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
import com.welnevia.wabutler.ui.activity.login.createshop.MyShopListInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logging in by mobile with several shops, by a 6-digit staff number, the form's checks and the update check. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ScreenJob {
    @Test
    public void ownerWithSeveralShopsChoosesFromTheList() throws Exception {
        // A second shop for the owner makes login go to the shop list rather than straight into a
        // shop.
        store.addShop(ownerId, "第二家店");
        LoginActivity login = logIn(MOBILE, PASSWORD);
        assertNext(MyShopListInfoActivity.class, next(login));
        // The user id is saved even though no shop has been chosen yet.
        assertEquals(ownerId, new UserSharePrefence(login).getUserId());
    }

    @Test
    public void staffNumberEntersItsShop() throws Exception {
        String staff = store.addStaff(shopId, "staff01", "2", "店员");
        // Linking the staff account to a user with a mobile lets login skip the bind screen that
        // BindTelActivityTest reaches.
        store.account(staff).userId = store.addUser("13900000002", "person2");
        LoginActivity login = logIn(staff, "staff01");
        assertNext(ShopKeeperActivity.class, next(login));
        UserSharePrefence prefs = new UserSharePrefence(login);
        assertEquals(shopId, prefs.getShopId());
        assertEquals(staff, prefs.getAccountId());
    }

    @Test
    public void emptyOrShortFieldsAreRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.login_btn);
        assertToast("请输入用户名/手机号");
        // Five digits is refused as a user name, while the eleven-digit MOBILE passes this check.
        type(login, R.id.login_username_et, "12345");
        tap(login, R.id.login_btn);
        assertToast("用户名/手机号输入有误，请重新输入");
        type(login, R.id.login_username_et, MOBILE);
        tap(login, R.id.login_btn);
        assertToast("请输入登录密码");
        // None of the three refused taps started a screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void updateCheckOffersTheStandInsNewerRelease() throws Exception {
        // The Store now reports release 1.1 with this note. The login screen checks for it on its
        // own while opening, with no tap.
        store.release("2", "1.1", "修复已知问题", null);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Polls until a dialog appears; a null result after the timeout makes the next line fail.
        AlertDialog offer = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("发现新版本 V1.1", shadowOf(offer).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(offer).getMessage().toString());
    }
}

/*
 * Checks that a staff account with no linked user is sent to BindTelActivity after logging in, and
 * that binding a mobile completes only with the code the Store recorded. The @Before method logs
 * in, opens the bind screen from the started intent, types NEW_MOBILE and asks for a code. Each
 * test therefore begins with the bind screen waiting for that code.
 */
package com.welnevia.wabutler.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A staff number with no mobile logs in, is sent to bind one, and enters its shop. */
@RunWith(RobolectricTestRunner.class)
public class BindTelActivityTest extends ScreenJob {
    /**
     * This mobile is not registered by ScreenJob's setup, which only adds MOBILE.
     */
    private static final String NEW_MOBILE = "13900000009";
    private String staff;
    private BindTelActivity bind;

    @Before
    public void staffWithoutMobileLogsIn() throws Exception {
        // The id addStaff returns is also the login name used below. Its account has no userId
        // until binding, as the second test asserts.
        staff = store.addStaff(shopId, "staff01", "2", "店员");
        Intent toBind = next(logIn(staff, "staff01"));
        assertNext(BindTelActivity.class, toBind);
        bind = Robolectric.buildActivity(BindTelActivity.class, toBind).setup().get();
        type(bind, R.id.forgetpw_tel_et, NEW_MOBILE);
        tap(bind, R.id.forgetpw_identity_btn);
    }

    @Test
    public void textedCodeBindsTheMobileAndEntersTheShop() throws Exception {
        type(bind, R.id.forgetpw_identity_et, textedCode(bind, R.id.forgetpw_identity_btn, NEW_MOBILE));
        tap(bind, R.id.forgetpw_submit_btn);
        assertNext(ShopKeeperActivity.class, next(bind));
        UserSharePrefence prefs = new UserSharePrefence(bind);
        assertEquals(shopId, prefs.getShopId());
        assertEquals(staff, prefs.getAccountId());
        // Binding is checked in the Store too: the staff account now points at a user whose mobile
        // is NEW_MOBILE.
        assertEquals(NEW_MOBILE, store.user(store.account(staff).userId).mobile);

        // The mobile now logs in with the account's password.
        assertNext(ShopKeeperActivity.class, next(logIn(NEW_MOBILE, "staff01")));
    }

    @Test
    public void wrongOrMissingCodeKeepsTheScreen() throws Exception {
        String code = textedCode(bind, R.id.forgetpw_identity_btn, NEW_MOBILE);
        tap(bind, R.id.forgetpw_submit_btn);
        assertToast("请输入验证码");
        // Picks six digits that differ from the texted code, so the test never depends on which
        // code was sent.
        type(bind, R.id.forgetpw_identity_et, code.equals("000000") ? "111111" : "000000");
        tap(bind, R.id.forgetpw_submit_btn);
        assertToast("验证码错误");
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertFalse(bind.isFinishing());
        // A userId that is still null shows that neither refused submit bound anything.
        assertNull(store.account(staff).userId);
    }
}

/*
 * Follows the forgotten-password path from the login screen's link: request a code for MOBILE,
 * submit it, then set a new password on ResetPWActivity. Afterwards the old password is refused
 * and the new one logs in. A second test shows that an unregistered mobile gets a toast and no
 * code in the Store.
 */
package com.welnevia.wabutler.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Forgot password: the texted code, then a new password that replaces the old one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPWActivityTest extends ScreenJob {
    /**
     * Opens from the login screen's link, so ForgetPWActivity gets the intent LoginActivity
     * builds.
     */
    private ForgetPWActivity openFromLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.login_forgetpw_tv);
        return Robolectric.buildActivity(ForgetPWActivity.class, next(login)).setup().get();
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        ForgetPWActivity forget = openFromLogin();
        type(forget, R.id.forgetpw_tel_et, MOBILE);
        tap(forget, R.id.forgetpw_identity_btn);
        type(forget, R.id.forgetpw_identity_et, textedCode(forget, R.id.forgetpw_identity_btn, MOBILE));
        tap(forget, R.id.forgetpw_submit_btn);
        Intent toReset = next(forget);
        assertNext(ResetPWActivity.class, toReset);

        ResetPWActivity reset = Robolectric.buildActivity(ResetPWActivity.class, toReset).setup().get();
        type(reset, R.id.resetpw_pw_et, "renewed1");
        // The confirmation differs on purpose, so the mismatch toast must come before any request.
        type(reset, R.id.resetpw_pw_sure_et, "renewed2");
        tap(reset, R.id.resetpw_btn);
        assertToast("两次密码输入不同");
        type(reset, R.id.resetpw_pw_sure_et, "renewed1");
        tap(reset, R.id.resetpw_btn);
        // await returns true or, after its timeout, null, so assertTrue fails if the reset screen
        // never closes.
        assertTrue(await(() -> reset.isFinishing() ? true : null));
        // Both screens must be gone, leaving the user back where the flow began.
        assertTrue(forget.isFinishing());

        // The old password is refused with a toast, and the login screen stays open.
        LoginActivity old = logIn(MOBILE, PASSWORD);
        assertToast("密码错误");
        assertFalse(old.isFinishing());
        assertNext(ShopKeeperActivity.class, next(logIn(MOBILE, "renewed1")));
    }

    @Test
    public void unregisteredMobileGetsNoCode() throws Exception {
        ForgetPWActivity forget = openFromLogin();
        type(forget, R.id.forgetpw_tel_et, "13900000009");
        tap(forget, R.id.forgetpw_identity_btn);
        assertToast("该用户未注册");
        // A null last code shows the server never issued one for this number.
        assertNull(store.lastVerifyCode("13900000009"));
    }
}

/*
 * Changing the owner's bound mobile through the settings screen. The new mobile and the account
 * password are entered, a verify code is requested, and the code is read back from the store and
 * entered to save. A successful change updates the local user record, and login then works only
 * with the new mobile. A wrong password, a wrong code, or a mobile that already has an account is
 * refused with its own toast, and the stored mobile stays unchanged.
 */
package com.welnevia.wabutler.mainjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.leftmenu.setting.ChangeMobileActivity;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the bound mobile with a code texted to the new one. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileTest {
    private static final String NEW_MOBILE = "13900000009";
    private final Session session = new Session();

    @Before
    public void setUp() throws Exception {
        session.start();
        // enterShop is called only for its effect of putting the session in a shop. Its returned
        // intent is not used here.
        Session.enterShop();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** Opens the screen from the settings, types the password and new mobile and has the code sent. */
    private ChangeMobileActivity askForCode(String password, String mobile) throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Session.tap(settings.findViewById(R.id.setting_item2_ll));
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class, Session.nextStarted()).setup().get();
        ((EditText) change.findViewById(R.id.change_mobile_pw)).setText(password);
        ((EditText) change.findViewById(R.id.change_mobile_new_mobile)).setText(mobile);
        Session.tap(change.findViewById(R.id.change_mobile_btn_verify));
        Session.waitFor(() -> session.store.lastVerifyCode(mobile) != null);
        return change;
    }

    /**
     * The sure button is tapped only once it becomes enabled after the code is typed. Tapping
     * earlier would do nothing.
     */
    private static void save(ChangeMobileActivity change, String code) throws Exception {
        View sure = change.findViewById(R.id.btn_sure);
        ((EditText) change.findViewById(R.id.change_mobile_input_verify)).setText(code);
        Session.waitFor(sure::isEnabled);
        Session.tap(sure);
    }

    @Test
    public void theNextLoginUsesTheNewMobile() throws Exception {
        ChangeMobileActivity change = askForCode(Session.PASSWORD, NEW_MOBILE);
        save(change, session.store.lastVerifyCode(NEW_MOBILE));
        Session.waitFor(change::isFinishing);
        assertEquals("手机号码更换成功", ShadowToast.getTextOfLatestToast());
        // Reads the mobile from the local database, not the backend store, so the change must be
        // saved on the device too.
        assertEquals(NEW_MOBILE, new DBUtils(change).queryHtUser(session.ownerId).getMobile());

        // Login with the old mobile fails and stays on its screen with "account does not exist".
        // Session.login returns the login screen, and a successful login finishes it.
        assertFalse(Session.login(Session.MOBILE, Session.PASSWORD).isFinishing());
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(Session.login(NEW_MOBILE, Session.PASSWORD).isFinishing());
    }

    @Test
    public void aWrongPasswordOrCodeOrATakenMobileIsRefused() throws Exception {
        ChangeMobileActivity change = askForCode("wrongpw1", NEW_MOBILE);
        save(change, session.store.lastVerifyCode(NEW_MOBILE));
        Session.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        change = askForCode(Session.PASSWORD, NEW_MOBILE);
        // The wrong code is chosen to differ from the real one: "000000", or "111111" if the real
        // code happens to be "000000".
        save(change, "000000".equals(session.store.lastVerifyCode(NEW_MOBILE)) ? "111111" : "000000");
        Session.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // A second account is registered on this mobile so that switching to it hits the
        // already-registered rule.
        session.store.addUser("13900000008", "other01");
        change = askForCode(Session.PASSWORD, "13900000008");
        save(change, session.store.lastVerifyCode("13900000008"));
        Session.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // After a refusal the screen stays open and the backend still holds the original mobile.
        assertFalse(change.isFinishing());
        assertEquals(Session.MOBILE, session.store.user(session.ownerId).mobile);
    }
}

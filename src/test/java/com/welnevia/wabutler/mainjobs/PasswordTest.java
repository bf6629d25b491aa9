/*
 * Logs the owner in before each test, then walks from the settings to password management to the
 * change screen, following the intent each tap starts. The tests type the three fields and submit.
 * The outcome is checked both in the local database copy of the user and by logging in again
 * through Session against the backend's Store.
 */
package com.welnevia.wabutler.mainjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.SettingActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager.PassWordChangeActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager.PassWordManagementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the login password from the settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private final Session session = new Session();

    @Before
    public void setUp() throws Exception {
        session.start();
        Session.enterShop();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Each nextStarted call takes the intent the previous tap started, so the taps have to happen
     * in exactly this order.
     */
    private static PassWordChangeActivity openChange() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Session.tap(settings.findViewById(R.id.setting_item1_ll));
        Intent manage = Session.nextStarted();
        PassWordManagementActivity management = Robolectric.buildActivity(PassWordManagementActivity.class, manage).setup().get();
        Session.tap(management.findViewById(R.id.layout_login_pw));
        return Robolectric.buildActivity(PassWordChangeActivity.class, Session.nextStarted()).setup().get();
    }

    /**
     * Sets all three fields each time, replacing earlier text, so one screen can be retyped within
     * a test.
     */
    private static void type(PassWordChangeActivity change, String old, String fresh, String repeat) {
        ((EditText) change.findViewById(R.id.input_old_login_pw)).setText(old);
        ((EditText) change.findViewById(R.id.input_new_login_pw)).setText(fresh);
        ((EditText) change.findViewById(R.id.input_new_login_pw_repeat)).setText(repeat);
    }

    @Test
    public void theNewPasswordLogsInAndTheOldNoLonger() throws Exception {
        PassWordChangeActivity change = openChange();
        type(change, Session.PASSWORD, "newpass9", "newpass9");
        Session.tap(change.findViewById(R.id.btn_sure));
        // The change goes through the server, so the test polls until the screen finishes.
        Session.waitFor(change::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // On success the local user row holds the new password in its unencrypted field.
        assertEquals("newpass9", new DBUtils(change).queryHtUser(session.ownerId).getPasswordNotEncrypt());

        // The old password must now be refused: the login screen stays open and shows the server's
        // error toast.
        assertFalse(Session.login(Session.MOBILE, Session.PASSWORD).isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(Session.login(Session.MOBILE, "newpass9").isFinishing());
    }

    @Test
    public void aWrongOldPasswordOrAMismatchChangesNothing() throws Exception {
        PassWordChangeActivity change = openChange();
        View sure = change.findViewById(R.id.btn_sure);
        type(change, Session.PASSWORD, "newpass9", "newpass8");
        // A mismatched repeat keeps the button disabled, so this case never reaches the server.
        assertFalse(sure.isEnabled());
        type(change, "wrongpw1", "newpass9", "newpass9");
        // Matching new values enable the button even with a wrong old password; only the server's
        // reply rejects it.
        assertTrue(sure.isEnabled());
        Session.tap(sure);
        Session.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // The original password still logs in, which shows that nothing was changed.
        assertTrue(Session.login(Session.MOBILE, Session.PASSWORD).isFinishing());
    }
}

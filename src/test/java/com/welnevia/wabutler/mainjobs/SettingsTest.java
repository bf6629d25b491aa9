/*
 * Each test logs the owner in and then builds SettingActivity and taps its rows. Some tests follow
 * the started intents into AboutActivity, DeviceInfoActivity or VoiceRemindActivity. Others check
 * the backend's Store, for logout, or its release data, for the update check. Preferences persist
 * across activities within a test, so a value written through one UserSharePrefence is seen by
 * screens built later.
 */
package com.welnevia.wabutler.mainjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.AboutActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.DeviceInfoActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.SettingActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.VoiceRemindActivity;
import com.welnevia.wabutler.ui.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: logout, about, device information and the voice reminders. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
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

    @Test
    public void logoutEndsTheSessionHereAndOnTheServer() throws Exception {
        // The login in setUp registered a device with the server; logout is expected to remove it.
        assertFalse(session.store.user(session.ownerId).devices.isEmpty());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Session.tap(settings.findViewById(R.id.setting_item8_ll));
        Intent login = Session.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // These flags make the login screen the root of a new task, with the old screens cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        UserSharePrefence usp = new UserSharePrefence(settings);
        // Logout wipes the local session: the ids become empty and the local user row is deleted.
        assertEquals("", usp.getUserId());
        assertEquals("", usp.getAccountId());
        assertTrue(new DBUtils(settings).queryHtUser(session.ownerId) == null);
        // The server-side removal happens asynchronously, so the test polls the Store for it.
        Session.waitFor(() -> session.store.user(session.ownerId).devices.isEmpty());
        assertTrue(session.store.user(session.ownerId).devices.isEmpty());
    }

    @Test
    public void aboutAndDeviceInformationShowTheirFacts() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The device-information row is hidden by default. The test builds a new SettingActivity
        // after setting the environment to "test" and expects the row to be reachable there.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_item9_ll).getVisibility());
        Session.tap(settings.findViewById(R.id.setting_item7_ll));
        Intent about = Session.nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("版本号：V" + Utils.getAppVersionName(aboutScreen),
                ((TextView) aboutScreen.findViewById(R.id.about_version_tv)).getText().toString());

        new UserSharePrefence(settings).setCurEnv("test");
        SettingActivity testSettings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Session.tap(testSettings.findViewById(R.id.setting_item9_ll));
        Intent device = Session.nextStarted();
        assertEquals(DeviceInfoActivity.class.getName(), device.getComponent().getClassName());
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, device).setup().get();
        // Uses contains because the text also holds other lines besides the model.
        assertTrue(((TextView) info.findViewById(R.id.deviceinfo_tv)).getText().toString().contains("设备型号 ：" + Build.MODEL));
    }

    @Test
    public void updateCheckTellsOfTheLatestVersionOrOffersTheNewOne() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Session.tap(settings.findViewById(R.id.setting_item6_ll));
        // With no release in the Store, the check reports that the installed version is the
        // latest.
        Session.waitFor(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());

        int installed = Utils.getAppVersionCode(settings);
        // A release whose code is one above the installed code is offered. The dialog title shows
        // "V" followed by the release's version name, here 9.9.
        session.store.release(String.valueOf(installed + 1), "9.9", "修复问题", null);
        Session.tap(settings.findViewById(R.id.setting_item6_ll));
        Session.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 V9.9", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void voiceRemindersAreKept() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Session.tap(settings.findViewById(R.id.setting_item5_ll));
        Intent remind = Session.nextStarted();
        VoiceRemindActivity voice = Robolectric.buildActivity(VoiceRemindActivity.class, remind).setup().get();
        // The first toggle starts checked. The test expects the first toggle to drive the
        // stored-card reminder and the third to drive the digital-menu reminder, while the
        // untouched second stays on.
        ToggleButton stored = voice.findViewById(R.id.first_tb);
        assertTrue(stored.isChecked());
        Session.tap(stored);
        Session.tap(voice.findViewById(R.id.third_tb));
        UserSharePrefence usp = new UserSharePrefence(voice);
        assertFalse(usp.getChuzhiCardRemind());
        assertTrue(usp.getGestureCouponRemind());
        assertFalse(usp.getDigitalMenuRemind());
        // A fresh screen with no intent must show the kept values, which proves they were stored
        // and not just held by the first screen.
        VoiceRemindActivity again = Robolectric.buildActivity(VoiceRemindActivity.class).setup().get();
        assertFalse(((ToggleButton) again.findViewById(R.id.first_tb)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.second_tb)).isChecked());
    }
}

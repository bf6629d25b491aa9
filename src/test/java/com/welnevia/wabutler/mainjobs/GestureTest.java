/*
 * Drives the gesture-lock screens under Robolectric: the settings page and the GestureEditActivity
 * editor in its from_type modes. Taps and started intents go through Session's static helpers, and
 * each editor is built from the intent that the previous screen started. The stored gesture is
 * read back from UserSharePrefence, where "0" means none is set. Patterns are drawn as touch
 * strokes across a 3 by 3 grid, numbered 1 to 9 row by row.
 */
package com.welnevia.wabutler.mainjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager.GestureActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager.GestureEditActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager.PassWordManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The gesture lock: set, verify and clear it from the settings, and the redeem gesture that creation screens ask for. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /** Draws a pattern (points 1-9, row by row) on the editor's lock, as a finger would. */
    private static void draw(GestureEditActivity editor, String pattern) {
        // Idles two seconds first, so any delayed work left from the previous drawing has run
        // before the new stroke starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup content = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.gesture_container)).getChildAt(0);
        View lock = content.getChildAt(0);
        // The cell size comes from the width alone and is used for y too, so points land in their
        // cells only while the lock is square. For point '5' on a lock 600 wide, the index is 4
        // and x = y = 200 * 1.5 = 300.
        float block = lock.getWidth() / 3f;
        for (int i = 0; i < pattern.length(); i++) {
            int point = pattern.charAt(i) - '1';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(lock, action, block * (point % 3 + 0.5f), block * (point / 3 + 0.5f));
        }
        // Lifting the finger ends the stroke; the lift position is not used.
        touch(lock, MotionEvent.ACTION_UP, 0, 0);
    }

    private static void touch(View lock, int action, float x, float y) {
        // Each event carries the current uptime as both its down time and its event time.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        lock.dispatchTouchEvent(event);
        // The event goes back to the pool once the view has handled it.
        event.recycle();
    }

    private static String tip(GestureEditActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the intent targets the editor, then builds the editor through create, start and
     * resume.
     */
    private static GestureEditActivity editor(Intent intent) {
        assertEquals(GestureEditActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GestureEditActivity.class, intent).setup().get();
    }

    @Test
    public void gestureIsSetVerifiedAndCleared() {
        PassWordManagementActivity management = Robolectric.buildActivity(PassWordManagementActivity.class).setup().get();
        Session.tap(management.findViewById(R.id.layout_gesture_pw));
        // The settings row starts the gesture screen, which is then built from that intent.
        ActivityController<GestureActivity> gestureScreen = Robolectric.buildActivity(GestureActivity.class, Session.nextStarted()).setup();
        GestureActivity gesture = gestureScreen.get();
        // Opening the gesture screen starts nothing further on its own.
        assertNull(Session.nextStarted());
        // With no gesture stored, the change row is hidden and the switch reads off.
        assertEquals(View.GONE, gesture.findViewById(R.id.gesture_change).getVisibility());
        assertEquals("关", ((TextView) gesture.findViewById(R.id.gesture_pw_switch)).getText().toString());

        Session.tap(gesture.findViewById(R.id.gesture_pw_switch));
        GestureEditActivity set = editor(Session.nextStarted());
        draw(set, "1235");
        // The first drawing asks for a repeat; a matching second drawing stores the pattern as
        // drawn and finishes the editor.
        assertEquals("请再次设置手势密码", tip(set, R.id.text_reset));
        draw(set, "1235");
        assertTrue(set.isFinishing());
        UserSharePrefence usp = new UserSharePrefence(set);
        assertEquals("1235", usp.getGestureString());

        // Pausing and resuming makes the screen read the stored gesture again, so the change row
        // shows and the switch reads on.
        gestureScreen.pause().resume();
        assertNull(Session.nextStarted());
        assertEquals(View.VISIBLE, gesture.findViewById(R.id.gesture_change).getVisibility());
        assertEquals("开", ((TextView) gesture.findViewById(R.id.gesture_pw_switch)).getText().toString());
        Session.tap(gesture.findViewById(R.id.gesture_pw_switch));
        GestureEditActivity clear = editor(Session.nextStarted());
        // A wrong pattern uses up one try and the tip counts the tries left; the right pattern
        // then clears the stored gesture to "0".
        draw(clear, "1478");
        assertEquals("手势密码错误，请重新输入，还有2次机会", tip(clear, R.id.text_reset));
        draw(clear, "1235");
        assertEquals("手势验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(clear.isFinishing());
        assertEquals("0", usp.getGestureString());
    }

    @Test
    public void changingTheGestureFirstVerifiesTheOldOne() {
        // Stores a gesture first, because changing it starts with checking the old one.
        new UserSharePrefence(RuntimeEnvironment.getApplication()).setGestureString("3579");
        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class).setup().get();
        Session.tap(gesture.findViewById(R.id.gesture_change));
        GestureEditActivity verify = editor(Session.nextStarted());
        draw(verify, "3579");
        // A correct check starts the editor again with from_type 1 and closes the editor that did
        // the check.
        Intent next = Session.nextStarted();
        assertEquals(1, next.getIntExtra("from_type", -1));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void aForgottenGestureIsClearedWithTheLoginPassword() throws Exception {
        // Entering the shop needs a running session; the finally block stops it even if entering
        // fails.
        Session session = new Session();
        session.start();
        try {
            Session.enterShop();
        } finally {
            session.stop();
        }
        new UserSharePrefence(RuntimeEnvironment.getApplication()).setGestureString("3579");
        // from_type 4 opens the editor for clearing, and it offers the login password as a way
        // out.
        GestureEditActivity clear = editor(new Intent(RuntimeEnvironment.getApplication(), GestureEditActivity.class).putExtra("from_type", 4));
        Session.tap(clear.findViewById(R.id.text_login_pw));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("wrongpw1");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so any work the click queued has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the gesture in place; the right one clears it to "0" and closes
        // the editor.
        assertEquals("3579", new UserSharePrefence(clear).getGestureString());
        Session.tap(clear.findViewById(R.id.text_login_pw));
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(Session.PASSWORD);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clear.isFinishing());
        assertEquals("0", new UserSharePrefence(clear).getGestureString());
    }

    @Test
    public void redeemGestureIsHandedBackToTheCreationScreen() {
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), GestureEditActivity.class).putExtra("from_type", 5);
        GestureEditActivity redeem = editor(asked);
        // Two points fall short of the four-point minimum.
        draw(redeem, "12");
        assertEquals("最少连接4个点, 请重新输入", tip(redeem, R.id.text_tip));
        draw(redeem, "14789");
        // A second drawing that differs from the first is refused.
        draw(redeem, "1478");
        assertEquals("与上一次绘制不一致，请重新绘制", tip(redeem, R.id.text_tip));
        // After the mismatch, one drawing of the first pattern finishes the editor, so the first
        // pattern is kept through the refusal.
        draw(redeem, "14789");
        assertTrue(redeem.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(redeem).getResultCode());
        // The pattern comes back as the drawn digits in the result extra gerture_line.
        assertEquals("14789", shadowOf(redeem).getResultIntent().getStringExtra("gerture_line"));
    }
}

/*
 * Drives the app's login path end to end against an in-process BackendServer and asserts nothing.
 * A Store with one owner and one shop backs the server, and the server's root goes into
 * wabutler.server before any screen exists. start plays the user on each screen. next moves
 * between screens by advancing the main looper until an Intent is started, then building that
 * Intent's target. show and collect print what each reached screen displays.
 */
package com.welnevia.wabutler.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.ui.activity.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start in its host: the backend stand-in comes up with one shop owner, then
 * ClientApplication and the launcher run under Robolectric, and the user's part is played: the
 * storage permission is granted, the login form is filled and sent. Each screen reached is printed
 * with the texts it shows. Not part of the test run; the README's start command runs it.
 * Settings: -Dstart.login and -Dstart.password (default: the seeded owner), -Dstart.seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * These values are seeded into the Store below, and they are also the login defaults when
     * start.login and start.password are not set.
     */
    private static final String OWNER = "13800000000";
    private static final String PASSWORD = "123456";

    @Test
    public void start() throws Exception {
        Store store = new Store();
        String owner = store.addUser(OWNER, PASSWORD);
        store.addShop(owner, "蛙管家示范店");
        BackendServer server = new BackendServer(store).start(0);
        // The root is set before setProductVersion and before any activity exists, which is the
        // same order the screen tests keep in their set-up.
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
        System.out.println("backend stand-in at " + server.getRoot() + " (owner " + OWNER + " / " + PASSWORD + ")");
        try {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            show(welcome);
            // The permissions are first granted on the shadow application so that later permission
            // checks pass. Then the result the system dialog would give, all three granted under
            // request code 1, is delivered to the activity by hand.
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO};
            shadowOf(welcome.getApplication()).grantPermissions(permissions);
            welcome.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_GRANTED,
                    PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            // null means nothing started within start.seconds; the run then ends quietly and
            // finally still stops the server.
            Activity login = next(welcome);
            if (login == null) {
                return;
            }
            ((EditText) login.findViewById(R.id.login_username_et)).setText(System.getProperty("start.login", OWNER));
            ((EditText) login.findViewById(R.id.login_pw_et)).setText(System.getProperty("start.password", PASSWORD));
            System.out.println("-> tap the login button");
            // The click only sends the request; the answer arrives on the main looper, which next
            // keeps advancing while it waits.
            login.findViewById(R.id.login_btn).performClick();
            Activity main = next(login);
            // A refused login starts no screen, so the latest toast, if any, is printed as the
            // reason.
            if (main == null && ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("   message: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.stop();
        }
    }

    /** Waits for the activity to start another screen, then starts and shows it. */
    private static Activity next(Activity from) throws InterruptedException {
        // This is a wall-clock deadline in milliseconds: start.seconds defaults to 20, giving now
        // + 20000, and -Dstart.seconds=5 gives now + 5000.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 20);
        Intent intent = null;
        while (intent == null && System.currentTimeMillis() < end) {
            // Each round moves the looper's clock on by 100 ms so that delayed messages fire,
            // while the 20 ms real sleep gives background threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            intent = shadowOf(from).getNextStartedActivity();
            // An Intent without a component cannot be built into an activity, so it is dropped and
            // the wait goes on.
            if (intent != null && intent.getComponent() == null) {
                intent = null; // the system's permission dialog, answered above
            }
            Thread.sleep(20);
        }
        if (intent == null) {
            System.out.println("   (stays on " + from.getClass().getSimpleName() + ")");
            return null;
        }
        // Passing the Intent keeps its extras for the new screen, and the idle afterwards runs
        // whatever setup posted before the texts are read.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // An unknown class name throws here rather than returning null, so a bad target stops
            // the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are TextViews too, so typed field contents and button labels are
        // printed as well; a WebView counts only once it has a URL.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).getUrl() != null) {
            texts.append("\n   web page: ").append(((android.webkit.WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

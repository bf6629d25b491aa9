/*
 * Sets up the member-job tests and gives them helpers to drive the app. Each test gets a fresh
 * Store holding one user and shop, and a BackendServer on a free port whose root is published as
 * the wabutler.server property. It also gets a ShopKeeperActivity, reached by typing the
 * credentials into LoginActivity and building the screen that login starts. The helpers then act
 * on that activity: bridge invokes a jsObj method, next and scan follow started intents into the
 * next screen, and typeAndConfirm presses keypad buttons. await and settle idle the main looper
 * until a result shows up, and tapCounts must run before any simulated tap.
 */
package com.welnevia.wabutler.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.MemberStore;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
import com.welnevia.wabutler.ui.activity.login.LoginActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.view.CusWebView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.Supplier;

/**
 * The shop owner logged in through LoginActivity and on ShopKeeperActivity, whose home page's
 * bridge (jsObj) starts the member jobs; a shop with its members in the backend stand-in.
 */
public abstract class MemberTestBase {
    /**
     * Registered as the shop's user in setUp and typed into the login form, so the login succeeds
     * only because both places use the same pair.
     */
    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "secret1";

    protected BackendServer server;
    protected Store store;
    protected MemberStore members;
    /**
     * The id addShop returned for the only shop in the store, for tests that need to refer to that
     * shop.
     */
    protected String shopId;
    /**
     * Built from the intent LoginActivity started after logging in, so it carries whatever login
     * put in that intent; bridge acts on this activity.
     */
    protected ShopKeeperActivity main;

    @Before
    public void setUp() throws Exception {
        store = new Store();
        members = store.members;
        shopId = store.addShop(store.addUser(MOBILE, PASSWORD), "蛙管家小店");
        // Port 0 lets the server take any free port. getRoot gives the address, which is published
        // before the login screen is built so that the app's requests reach this server.
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
        // MipcaActivityCapture, which scan opens, then finds the camera permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the phone on silent: the scanner then plays no beep (Robolectric's player can't open it)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // setup() runs create, start and resume, so the form's views exist before they are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_et)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.login_pw_et)).setText(PASSWORD);
        // Without this wait, the login click can fall inside the window left by an earlier tap and
        // be dropped, and started would then find no next screen.
        tapCounts();
        login.findViewById(R.id.login_btn).performClick();
        // started(login) waits until the login answer has come back and the activity has asked for
        // its next screen.
        main = Robolectric.buildActivity(ShopKeeperActivity.class, started(login)).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property lets the next test's server, on its own
        // port, be the one the app uses.
        server.stop();
        System.clearProperty("wabutler.server");
    }

    /** Idles the main looper (HttpRest posts its answers there) until the value shows up. */
    protected static <T> T await(Supplier<T> value) throws InterruptedException {
        // The limit is 20 s of wall-clock time; on timeout the last value, null, is returned, and
        // callers such as started assert on it.
        long end = System.currentTimeMillis() + 20000;
        T v;
        while ((v = value.get()) == null && System.currentTimeMillis() < end) {
            // Each pass moves the looper's clock on 100 ms, running posted and newly due
            // callbacks, then sleeps briefly so request threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return v;
    }

    /** The next screen the activity starts (a system dialog aside). */
    protected static Intent started(Activity from) throws InterruptedException {
        Intent next = await(() -> {
            Intent started = shadowOf(from).getNextStartedActivity();
            // getNextStartedActivity pops intents in order; intents without a component are
            // consumed and skipped, so only an explicit screen is returned.
            while (started != null && started.getComponent() == null) {
                started = shadowOf(from).getNextStartedActivity();
            }
            return started;
        });
        // The latest toast goes into the failure message, so a missing screen comes with what the
        // app last told the user.
        assertNotNull("no next screen; last toast: " + ShadowToast.getTextOfLatestToast(), next);
        return next;
    }

    /** Starts the screen the activity started, after checking which it is. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent intent = started(from);
        // Compares class names first, so a wrong screen fails here rather than being built as the
        // requested type.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits until a tap counts: the app drops a tap within half a second of the last one (and the
     * clock starts over with each test while that last time stays).
     */
    static void tapCounts() {
        // Each check that reports a too-fast tap moves the looper's clock on 500 ms; the loop ends
        // once a check says the tap would count.
        while (Utils.isFastDoubleClick()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Calls a method of the home page's bridge as the page's script does (as a tap). */
    protected void bridge(String method, String... args) throws Exception {
        tapCounts();
        // Reaching the bridge through the shadow calls the Java object directly; no page script
        // runs.
        WebView page = ((CusWebView) main.findViewById(R.id.custom_webview)).getWebView();
        Object jsObj = shadowOf(page).getJavascriptInterface("jsObj");
        // The method is found by name and by an arity of all-String parameters, so a bridge method
        // with other parameter types throws NoSuchMethodException here.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method call = jsObj.getClass().getMethod(method, types);
        // The bridge's class may not be public, and a public method of it still needs
        // setAccessible before it can be invoked from this package.
        call.setAccessible(true);
        call.invoke(jsObj, (Object[]) args);
        // Runs what the call posted to the main looper, such as starting a screen, before the test
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A bridge key opens the camera scanner, which reads the code the run holds up to it. */
    protected MipcaActivityCapture scan(Activity from, String code) throws InterruptedException {
        MipcaActivityCapture capture = next(from, MipcaActivityCapture.class);
        // The Result carries only the text and the QR format; the raw bytes, the result points and
        // handleDecode's second argument are null.
        capture.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        return capture;
    }

    /** Waits for the screen's requests: until its loading dialog is gone. */
    protected static void settle() throws InterruptedException {
        // Returns a non-null marker once no dialog exists or the latest one is hidden. await
        // returns quietly after 20 s, so settle itself never fails.
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? "" : null);
    }

    /**
     * Index i holds the button id for digit i, so c - '0' picks the key for a digit character.
     */
    private static final int[] DIGITS = {R.id.cus_keyboard_0_btn, R.id.cus_keyboard_1_btn, R.id.cus_keyboard_2_btn,
            R.id.cus_keyboard_3_btn, R.id.cus_keyboard_4_btn, R.id.cus_keyboard_5_btn, R.id.cus_keyboard_6_btn,
            R.id.cus_keyboard_7_btn, R.id.cus_keyboard_8_btn, R.id.cus_keyboard_9_btn};

    /** Taps the keys on the member keypad ('<' the back key) and then its confirm key. */
    protected static void typeAndConfirm(Activity keyboard, String keys) {
        for (char c : keys.toCharArray()) {
            // For example, "12.5<" taps 1, 2, dot, 5 and back. Any other character gives an index
            // outside 0..9 and throws ArrayIndexOutOfBoundsException.
            keyboard.findViewById(c == '.' ? R.id.cus_keyboard_dot_btn : c == '<' ? R.id.cus_keyboard_back_ib : DIGITS[c - '0'])
                    .performClick();
        }
        keyboard.findViewById(R.id.cus_keyboard_submit_btn).performClick();
    }

    /** The first view of the type in the tree. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, checking the root before its children and the children in index
        // order; returns null when nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page a web screen loaded last. */
    protected static String loadedUrl(Activity screen) {
        // find returns null when the screen has no CusWebView, and this line then throws
        // NullPointerException.
        return shadowOf(find(screen.getWindow().getDecorView(), CusWebView.class).getWebView()).getLastLoadedUrl();
    }

    /** The code a member's own app shows: base64 of the time and his id. */
    protected static String memberCode(String userId) {
        // At time t and id "42", this encodes "t,42". getBytes uses the default charset, and
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString((System.currentTimeMillis() + "," + userId).getBytes(), Base64.NO_WRAP);
    }
}

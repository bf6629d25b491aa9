/*
 * Shared base for the login tests. JUnit runs its @Before and @After around each subclass test,
 * giving every test a new Store, one owner with one shop, and a BackendServer whose root the app
 * reads from the wabutler.server property. The static helpers act as a user would: tap and type on
 * views, then idle Robolectric's paused main looper through await until the expected screen, toast
 * or text shows up. textedCode is the one instance helper, since it reads the codes the Store
 * recorded.
 */
package com.welnevia.wabutler.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.view.CusWebView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Objects;
import java.util.function.Supplier;

/** The login jobs' set-up: the backend stand-in with one owner and his shop, and a user's taps and waits. */
abstract class ScreenJob {
    /**
     * These are the credentials of the owner startBackend creates; tests log in with them.
     */
    static final String MOBILE = "13800000001";
    static final String PASSWORD = "secret1";

    /**
     * Package-private so subclass tests can read and change the Store and the ids directly.
     */
    BackendServer server;
    Store store;
    String ownerId;
    String shopId;

    @Before
    public void startBackend() throws Exception {
        store = new Store();
        ownerId = store.addUser(MOBILE, PASSWORD);
        shopId = store.addShop(ownerId, "蛙管家小店");
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("wabutler.server");
    }

    /** Idles the main looper (HttpRest posts its answers there, handlers their delays) until the value shows up. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // A wall-clock limit of 20 seconds. On timeout the last value, null, is returned and the
        // caller's assertion fails.
        long end = System.currentTimeMillis() + 20000;
        T v;
        while ((v = value.get()) == null && System.currentTimeMillis() < end) {
            // Each pass moves the main looper's clock on by 100 ms, running the posted tasks and
            // delayed handlers now due. The 10 ms real sleep gives other threads time to deliver
            // server answers. For example, a handler delayed by one second runs on the tenth pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return v;
    }

    /** The next screen the activity starts (the system's permission dialog aside). */
    static Intent next(Activity from) throws InterruptedException {
        Intent next = await(() -> {
            // getNextStartedActivity removes each intent it returns. Intents with no component are
            // read past and dropped, so only a screen of the app is returned.
            Intent started = shadowOf(from).getNextStartedActivity();
            while (started != null && started.getComponent() == null) {
                started = shadowOf(from).getNextStartedActivity();
            }
            return started;
        });
        assertNotNull("no next screen", next);
        return next;
    }

    static void assertNext(Class<? extends Activity> screen, Intent next) {
        // Compares the full class name the intent targets with the expected class.
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** Waits for the toast the app shows and checks its text. */
    static void assertToast(String text) throws InterruptedException {
        // Waits until the latest toast matches; if it never does, assertEquals then shows the
        // actual text.
        await(() -> Objects.equals(text, ShadowToast.getTextOfLatestToast()) ? text : null);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** A tap: Utils.isFastDoubleClick drops one that follows another within a short time. */
    static void tap(Activity screen, int id) {
        // Moving the clock a whole second puts the previous tap outside that window and also runs
        // any tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    /**
     * The same tap for a view found some other way, such as a button in a list row.
     */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * setText only, with no focus or key events, so the screen sees the text only where it reads
     * the field, as on submit.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The page a web host (CustomWebActivity and its kin) loads in its CusWebView. */
    static String loadedPage(Activity host) {
        // Takes the CusWebView as the first child of custom_ll and returns the URL its shadow
        // WebView last loaded.
        LinearLayout layout = host.findViewById(R.id.custom_ll);
        return shadowOf(((CusWebView) layout.getChildAt(0)).getWebView()).getLastLoadedUrl();
    }

    static LoginActivity logIn(String loginId, String password) {
        // Returns right after the tap without waiting; callers wait through next or assertToast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username_et, loginId);
        type(login, R.id.login_pw_et, password);
        tap(login, R.id.login_btn);
        return login;
    }

    /** Waits until the screen has the code's transaction (its button counts down), then reads the code the stand-in texted. */
    String textedCode(Activity screen, int codeButton, String mobile) throws InterruptedException {
        TextView button = screen.findViewById(codeButton);
        // An all-digit button label means the countdown has started. The empty string then ends
        // the wait, and the code is read from the Store, which yields null if none was sent.
        await(() -> button.getText().toString().matches("\\d+") ? "" : null);
        return store.lastVerifyCode(mobile);
    }
}

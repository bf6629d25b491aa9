/*
 * Each instance builds a Store holding one owner (MOBILE/PASSWORD) with one shop. start() serves
 * that Store through BackendServer and publishes its root in the wabutler.server system property
 * until stop(). The static helpers drive the app as a user would: login fills LoginActivity,
 * enterShop asserts the login finished and returns the intent it started, tap and waitFor advance
 * the main looper, and js calls the web view's bridge. The static helpers use global Robolectric
 * state, so they act on whatever the current test has started.
 */
package com.welnevia.wabutler.mainjobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.ui.activity.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The backend stand-in with an owner and his one shop, and the app's login as a user does it. */
class Session {
    static final String MOBILE = "13800000001";
    static final String PASSWORD = "secret1";

    /**
     * Field initialisers run in order: the Store first, then the owner, then the shop owned by
     * that owner.
     */
    final Store store = new Store();
    final String ownerId = store.addUser(MOBILE, PASSWORD);
    final String shopId = store.addShop(ownerId, "蛙管家小店");
    private BackendServer server;

    void start() throws IOException {
        // Port 0 lets the server pick a free port, and getRoot reports the address it actually
        // bound.
        server = new BackendServer(store).start(0);
        // The property is set before Constant.setProductVersion is called, so anything that call
        // derives from it sees this server.
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
    }

    void stop() {
        server.stop();
        // Clearing the property keeps later tests from pointing at a server that has stopped.
        System.clearProperty("wabutler.server");
    }

    /** Types the id and password into LoginActivity and taps login; the finished screen, or null when it stays. */
    static LoginActivity login(String id, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_et)).setText(id);
        ((EditText) login.findViewById(R.id.login_pw_et)).setText(password);
        tap(login.findViewById(R.id.login_btn));
        // Stops waiting once the reply arrives, seen as the screen finishing or the button being
        // enabled again. The activity is returned in both cases, so callers check isFinishing
        // themselves.
        waitFor(() -> login.isFinishing() || login.findViewById(R.id.login_btn).isEnabled());
        return login;
    }

    /** Logs the owner into his shop and returns the main screen LoginActivity starts. */
    static Intent enterShop() throws InterruptedException {
        return enterShop(MOBILE, PASSWORD);
    }

    /** Logs a person with one shop into it and returns the main screen LoginActivity starts. */
    static Intent enterShop(String mobile, String password) throws InterruptedException {
        LoginActivity login = login(mobile, password);
        assertTrue(login.isFinishing());
        // Reads the intent the finished login started from that activity's own shadow.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Calls a method of the page's bridge (jsObj) on the web view, as the page's script would. */
    static Object js(WebView web, String method, Object... args) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Object bridge = shadowOf(web).getJavascriptInterface("jsObj");
        // Matches by name and argument count only, so the first public method with that arity
        // wins. Boxed arguments are unboxed by invoke, for example Integer 0 to an int parameter.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object result = m.invoke(bridge, args);
                // Runs whatever UI work the bridge method posted, so callers can assert on it
                // straight after js returns.
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        // Reached only when no method has that name and arity.
        throw new NoSuchMethodException(method);
    }

    /** The next screen the app started, of any activity; null when none. */
    static Intent nextStarted() {
        // Each call consumes one started intent, so repeated calls walk through them in order and
        // return null after the last.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Utils.isFastDoubleClick drops a tap that follows another within a short time. */
    static void tap(View view) {
        // The second of idle time moves the clock past the fast-double-click window before
        // clicking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done, for the replies HttpRest posts back from its thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 20 seconds, so callers assert after waiting. The sleep lets the
        // background reply thread make progress between idles.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

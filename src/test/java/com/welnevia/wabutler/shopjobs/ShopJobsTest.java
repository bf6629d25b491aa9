/*
 * Gives each test a fresh store holding one user and one shop, a backend server over that store,
 * and the app's saved ids pointing at that user, shop and account; the server is torn down after
 * the test. The await helpers poll by running the main looper, so server answers reach the UI
 * before the tests check it. openFromHome opens a screen the way the web home's script bridge
 * does.
 */
package com.welnevia.wabutler.shopjobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.CusWebView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.Supplier;

/**
 * Set-up shared by the shop jobs' tests: a backend stand-in with one shop, its owner logged in
 * (as the start chain leaves the preferences), and waits on the main looper for HttpRest's answers.
 */
public abstract class ShopJobsTest {
    protected BackendServer server;
    protected Store store;
    protected String userId;
    protected String shopId;
    protected String accountId;

    @Before
    public void startBackend() throws Exception {
        // Rebuilt for each test, so fields that one test saves never reach another.
        store = new Store();
        userId = store.addUser("13800000001", "secret1");
        shopId = store.addShop(userId, "蛙管家小店");
        accountId = store.accountOf(userId, shopId).id;
        server = new BackendServer(store).start(0);
        // The server's root goes in the wabutler.server system property, and stopBackend clears it
        // again.
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
        UserSharePrefence usp = new UserSharePrefence(RuntimeEnvironment.getApplication());
        usp.setUserId(userId);
        usp.setShopId(shopId);
        usp.setAccountId(accountId);
        // A fresh start of the app: no tap yet for Utils.isFastDoubleClick to hold the first one against.
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", -500L);
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("wabutler.server");
        // Nor does a later test find this one's last tap.
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", -500L);
    }

    /** Idles the main looper until the value shows up (HttpRest posts its answers there). */
    protected static <T> T await(Supplier<T> value) throws InterruptedException {
        // Waits up to 20 seconds of wall-clock time. Each round advances the main looper by 100
        // ms, running any posted answers, then sleeps 10 ms of real time so other threads can make
        // progress. The loop ends on the first non-null value or at the deadline, where the
        // assertion fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        T v;
        while ((v = value.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertNotNull("timed out", v);
        return v;
    }

    /** Waits until the condition holds. */
    protected static void awaitTrue(Supplier<Boolean> condition) throws InterruptedException {
        // False is mapped to null, so await keeps polling until the condition turns true.
        await(() -> condition.get() ? Boolean.TRUE : null);
    }

    /** The text of the next toast that shows. */
    protected static String awaitToast() throws InterruptedException {
        // Clearing the recorded toasts first means only a toast shown after this call counts.
        ShadowToast.reset();
        return await(ShadowToast::getTextOfLatestToast);
    }

    /** The next screen the activity starts. */
    protected static Intent awaitStarted(Activity from) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so successive calls yield
        // successive screens.
        return await(() -> shadowOf(from).getNextStartedActivity());
    }

    /** The screen the web home opens for a function key, as its page calls jsObj.houseKeeperFunction. */
    protected static Intent openFromHome(String key) throws Exception {
        // A bare Activity hosts the web view, so the intent it starts can only come from the
        // bridge call.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CusWebView web = new CusWebView(home);
        Object jsObj = shadowOf(web.getWebView()).getJavascriptInterface("jsObj");
        Method method = jsObj.getClass().getMethod("houseKeeperFunction", String.class);
        // Lets the reflective call through even when the interface's class is not public.
        method.setAccessible(true);
        method.invoke(jsObj, key);
        return awaitStarted(home);
    }
}

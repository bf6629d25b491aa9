/*
 * Drives the app's first screens under Robolectric against a local BackendServer seeded with one
 * user who owns one shop. The tests cover the welcome screen with no saved user, a login with the
 * right password that leads to ShopKeeperActivity, and a login with a wrong password. Each test
 * builds an activity, acts on it, then polls with await until the next started intent or a toast
 * appears, because answers from the server reach the app only as the main looper runs. setUp gives
 * every test a fresh Store and server and publishes the server's root in the wabutler.server
 * system property; tearDown stops the server and clears the property, so no backend state passes
 * between tests.
 */
package com.welnevia.wabutler.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.EditText;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
import com.welnevia.wabutler.view.CusWebView;
import com.welnevia.wabutler.view.NavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

/** The start chain: WelcomeActivity, LoginActivity, ShopKeeperActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    /**
     * The credentials seeded into the Store in setUp; logIn always types MOBILE, with whichever
     * password the test passes.
     */
    private static final String MOBILE = "13800000001";
    private static final String PASSWORD = "secret1";

    private BackendServer server;
    /**
     * The id the Store gave the seeded shop; the main-screen test expects it as the shopId query
     * parameter of the page ShopKeeperActivity loads.
     */
    private String shopId;

    @Before
    public void setUp() throws Exception {
        Store store = new Store();
        // addUser returns the new user's id, which addShop takes as the shop's owner.
        shopId = store.addShop(store.addUser(MOBILE, PASSWORD), "蛙管家小店");
        server = new BackendServer(store).start(0);
        // The property must hold this run's root before any activity is built; tearDown clears it
        // so nothing later sees a stopped server.
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("wabutler.server");
    }

    /** Idles the main looper (HttpRest posts its answers there) until the value shows up. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // The deadline is 20 seconds of wall-clock time; if it passes, await returns whatever the
        // supplier last gave, possibly null, and the caller's assert reports it. Each pass moves
        // the looper's clock 100 ms and sleeps 10 ms of real time so the server's threads can
        // answer.
        long end = System.currentTimeMillis() + 20000;
        T v;
        while ((v = value.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return v;
    }

    /** The next screen the activity starts (the system's permission dialog aside). */
    private static Intent awaitStarted(Activity from) throws InterruptedException {
        Intent next = await(() -> {
            Intent started = shadowOf(from).getNextStartedActivity();
            // Started intents with no component are taken off the queue and skipped; if no intent
            // with a component is queued yet, null makes await poll again.
            while (started != null && started.getComponent() == null) {
                started = shadowOf(from).getNextStartedActivity();
            }
            return started;
        });
        assertNotNull("no next screen", next);
        return next;
    }

    private static LoginActivity logIn(String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_et)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.login_pw_et)).setText(password);
        // The click only starts the login request, so logIn returns before the server answers and
        // the caller must wait for the outcome.
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void welcomeWithNoSavedUserGoesToLogin() throws Exception {
        // The permissions are granted in the shadow application and then reported as granted to
        // the activity's callback, so the welcome screen gets past its permission step without a
        // real dialog.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // With no user saved by an earlier login, the next screen must be LoginActivity, and the
        // welcome screen must finish itself.
        Intent next = awaitStarted(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void loginGoesToShopKeeperWhoseHomeLoadsAndDrawerOpens() throws Exception {
        LoginActivity login = logIn(PASSWORD);
        Intent next = awaitStarted(login);
        assertEquals(ShopKeeperActivity.class.getName(), next.getComponent().getClassName());

        // ShopKeeperActivity is built from the intent LoginActivity started, so any extras the
        // login put on it reach the main screen.
        ShopKeeperActivity main = Robolectric.buildActivity(ShopKeeperActivity.class, next).setup().get();
        WebView page = ((CusWebView) main.findViewById(R.id.custom_webview)).getWebView();
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL must start with the server root, the web/login.json path, the seeded shopId
        // and an & before further parameters; the URL itself is the assert's message.
        assertTrue(url, url.startsWith(server.getRoot() + "web/login.json?shopId=" + shopId + "&"));

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.shopkeeper_dl);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap, not a double click
        ((NavigationBar) main.findViewById(R.id.shopkeeper_title)).getLeftLayout().performClick();
        // The drawer slides while frames are drawn; Robolectric draws none, so draw them here.
        Canvas frame = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 60 frames 16 ms apart, about one second of animation, are drawn; the loop stops
        // early once the drawer reports open.
        for (int i = 0; i < 60 && !drawer.isDrawerOpen(Gravity.LEFT); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(frame);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheMessage() throws Exception {
        LoginActivity login = logIn("wrong-pw");
        // await returns as soon as any toast exists; its text is checked on the next line.
        assertNotNull(await(ShadowToast::getTextOfLatestToast));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // No screen was started and the login screen is not finishing, so the user stays on it.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}

/*
 * Shared fixture for the screen tests that extend it. Before each test, a fresh Store gets an
 * owner with one shop and the server starts. The same account is written to DBUtils and the user
 * preferences, so screens open as that logged-in owner. The fields hand these objects to
 * subclasses, which combine await, awaitToast, tap, post and next for waiting, clicking, seeding
 * and moving between screens. @After stops the server and clears the property.
 */
package com.welnevia.wabutler.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.database.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The older screens' set-up: an owner with one shop, logged in as the older version keeps him. */
abstract class OlderJobsBase {
    protected BackendServer server;
    protected Store store;
    protected String userId;
    protected String shopId;
    protected DBUtils db;

    @Before
    public void startServer() throws Exception {
        store = new Store();
        // The store's id serves as both user id and owner id below, so the account is its own
        // owner.
        userId = store.addUser("13800000001", "secret1");
        shopId = store.addShop(userId, "蛙管家小店");
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
        UserInfo user = new UserInfo();
        user.setUser_id(userId);
        user.setUser_account("13800000001");
        user.setUser_pw("secret1");
        user.setUser_role("owner");
        user.setUser_owner_id(userId);
        user.setUser_shop_id(shopId);
        user.setUser_shop_name("蛙管家小店");
        db = new DBUtils(RuntimeEnvironment.getApplication());
        db.insertOrUpdateUser(user);
        UserSharePrefence prefs = new UserSharePrefence(RuntimeEnvironment.getApplication());
        prefs.setUserId(userId);
        prefs.setShopId(shopId);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("wabutler.server");
    }

    /** Idles the main looper until the condition holds, as HttpRest answers there from its thread. */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before any idling, so one that is already true returns at once;
        // after 20 s the assertion fails with the label.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // Each round gives 50 ms of looper time so that posted answers and short delays run,
            // and the real sleep leaves the HTTP thread room to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    protected static void awaitToast(String text) throws Exception {
        await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A tap after a pause, so the screens' double-click guard takes it. */
    protected static void tap(View view) {
        // Two seconds of looper time pass before the click, so a guard that drops clicks close
        // together lets it through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    /** Seeds the stand-in as another client would: a form POST to one of its endpoints; the JSON answer. */
    protected String post(String path, String form) throws Exception {
        // The request goes to root + "api/" + path, and setDoOutput turns it into a POST carrying
        // the UTF-8 form.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.getRoot() + "api/" + path)
                .openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.util.Scanner in = new java.util.Scanner(http.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole body one token; an empty body makes next throw.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Builds the screen the given one started last, from the Intent it sent. */
    protected static Activity next(Activity from) {
        // getNextStartedActivity removes the Intent from the queue, so each started screen is
        // built only once.
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", sent);
        try {
            return Robolectric.buildActivity(Class.forName(sent.getComponent().getClassName()).asSubclass(Activity.class),
                    sent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

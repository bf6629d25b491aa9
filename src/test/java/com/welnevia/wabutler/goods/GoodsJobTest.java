/*
 * Base for the goods screen tests. Before each test it builds an in-memory store with one user,
 * one shop and that owner's account, and serves the store over a local BackendServer. It also
 * writes the same ids into the session preferences and into the shop and station tables, so
 * screens start as if logged in. Tests drive screens through open, tap and confirm, and wait for
 * answers with await, which idles the main looper. Goods made through createGoods or through the
 * screens are checked in goods, the same GoodsStore the server reads and writes. stopBackend stops
 * the server and clears its system property after every test.
 */
package com.welnevia.wabutler.goods;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.GoodsStore;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGoodsCreate;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr_ht.Station;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.CusWebView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

/**
 * Set-up of the goods jobs: the backend stand-in with a shop and its owner, the owner's session as
 * login leaves it (preferences and the shop and station rows), and the user's taps. Picasso is
 * given a downloader that fetches nothing, since the screens load their pictures from the fixed
 * image hosts the code names.
 */
public abstract class GoodsJobTest {
    /**
     * Used both in the store and in the local shop and station rows, so the screens and the
     * backend show the same name.
     */
    protected static final String SHOP_NAME = "蛙管家小店";

    /**
     * Started fresh for each test, so tests never share a server or its data.
     */
    protected BackendServer server;
    protected Store store;
    /**
     * The same object as store.goods, so assertions read exactly what the server saved.
     */
    protected GoodsStore goods;
    protected String userId;
    protected String shopId;
    /**
     * Filled in setUp in the order user, shop, account, since the shop needs the user and the
     * account needs both.
     */
    protected String accountId;

    @Before
    public void startBackendAndSession() throws Exception {
        store = new Store();
        goods = store.goods;
        userId = store.addUser("13800000001", "secret1");
        shopId = store.addShop(userId, SHOP_NAME);
        accountId = store.accountOf(userId, shopId).id;
        // Port 0 lets the system pick a free port; getRoot gives the address, which reaches the
        // app through the system property.
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();

        // Writes the ids a login would leave, so screens read the session from preferences without
        // going through a login screen.
        UserSharePrefence session = new UserSharePrefence(RuntimeEnvironment.getApplication());
        session.setUserId(userId);
        session.setShopId(shopId);
        session.setAccountId(accountId);
        Gson gson = new Gson();
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        // Gson's fromJson on a string parses leniently, which lets these rows use unquoted names
        // and single quotes.
        db.insertOrUpdateShopInfo(userId, shopId, gson.fromJson(
                "{shopId:'" + shopId + "',shopName:'" + SHOP_NAME + "'}", Shop.class));
        db.insertOrUpdateStation(gson.fromJson("{accountId:'" + accountId + "',shopId:'" + shopId
                + "',shopName:'" + SHOP_NAME + "',roleId:'0',roleName:'店主',status:'1'}", Station.class));

        // Screens that check external storage see it as mounted rather than missing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the double-click guard's last tap is static: one from an earlier test's clock must not swallow a tap here
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000);
        // Picasso refuses setSingletonInstance once a singleton exists, so the field is cleared
        // first; without this the second test of a run would fail here.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                .downloader(new Downloader() {
                    @Override
                    public Response load(Uri uri, int networkPolicy) throws IOException {
                        // Every image load fails at once, so no request leaves the test and
                        // Picasso treats each one as a failed load.
                        throw new IOException("no picture host in a test: " + uri);
                    }

                    @Override
                    public void shutdown() {
                    }
                }).build());
    }

    @After
    public void stopBackend() {
        server.stop();
        // Cleared so a later test cannot pick up the address of a stopped server.
        System.clearProperty("wabutler.server");
    }

    /** Idles the main looper (HttpRest posts its answers there) until the value shows up. */
    protected static <T> T await(Supplier<T> value) throws InterruptedException {
        // The deadline is 20 s of wall-clock time, while each pass moves the looper clock by 100
        // ms. A value still null at the deadline is returned as null, which callers assert on.
        long end = System.currentTimeMillis() + 20000;
        T v;
        while ((v = value.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return v;
    }

    /** Waits until the condition holds; false when it never did. */
    protected static boolean awaitTrue(Supplier<Boolean> condition) throws InterruptedException {
        // Mapping false to null keeps await polling; a condition still false at the timeout gives
        // false.
        return await(() -> condition.get() ? Boolean.TRUE : null) != null;
    }

    /** Waits until the loading dialog the screen shows while a request runs is gone. */
    protected static void awaitLoaded() throws InterruptedException {
        // The first idle lets a dialog posted by the request appear before the check. The last
        // idle runs whatever the answer posted after the dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
        // Also passes when no dialog was ever shown.
        assertTrue("still loading", awaitTrue(() -> ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap: a second after the last one, so the screens' double-click guard lets it through. */
    protected static void tap(View view) {
        // Moves the looper clock one second before the click, then runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the question the screen asked (Utils.createChooseDialog's 确定). */
    protected static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no question asked", dialog);
        // Clicks the positive button of the latest alert dialog, then idles so the button's
        // listener can finish its posted work.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next toast shown after this call's clear; waits for it. */
    protected static String awaitToast() throws InterruptedException {
        // Returns null after the await timeout if no toast text ever appears.
        return await(ShadowToast::getTextOfLatestToast);
    }

    /** The next screen the activity starts. */
    protected static Intent awaitStarted(Activity from) throws InterruptedException {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call gives the
        // next screen started and never returns the same one twice.
        Intent next = await(() -> shadowOf(from).getNextStartedActivity());
        assertNotNull("no next screen", next);
        return next;
    }

    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so intents caught by awaitStarted open
        // directly. The caller's type must match it, or the assignment fails with
        // ClassCastException.
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume; the idle then runs what those
        // steps posted.
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen the main screen's web home opens for a function key (CusWebView's jsObj, as the page calls it). */
    protected static Intent fromBridge(String functionKey) throws Exception {
        // A bare Activity hosts the web view, so the intent it starts can be read back from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CusWebView web = new CusWebView(host);
        WebView page = web.getWebView();
        Object jsObj = shadowOf(page).getJavascriptInterface("jsObj");
        // Advances the looper clock one second before the call, as tap does before a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The interface object is reached by reflection because its type is not visible here;
        // setAccessible allows the call even when the class is not public.
        java.lang.reflect.Method method = jsObj.getClass().getMethod("houseKeeperFunction", String.class);
        method.setAccessible(true);
        method.invoke(jsObj, functionKey);
        return awaitStarted(host);
    }

    /** The view of the tab (fragment) the screen shows. */
    protected static View tab(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Hidden tabs stay in the manager's fragment list but are skipped; the first visible one
        // wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** A row of the list as its adapter shows it, with the row's buttons wired. */
    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row with its listeners set; the row
        // is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** Sends an app request as HttpRest does and waits for its answer. */
    protected static <T extends HttpParam> T send(T param) throws InterruptedException {
        // A one-slot array lets the lambda store the answer, since a lambda cannot assign a local
        // variable.
        final HttpParam[] answered = new HttpParam[1];
        HttpRest.HttpClientCallback callback = p -> answered[0] = p; // HttpRest holds it weakly
        HttpRest.httpRequest(param, callback);
        // Polls until the callback has run. The later use of callback keeps the local reachable
        // until after the answer arrives.
        assertNotNull("no answer", await(() -> answered[0]));
        assertNotNull(callback);
        return param;
    }

    /** Puts a goods up for sale through the app's create request, as the create screens send it; returns it. */
    protected GoodsStore.Goods createGoods(String typeGroup, String type, String name, String val, String price,
                                           String quantity, String useDateEnd, String times) throws Exception {
        // Sends a fixed description, "0" and a start date of today; the empty strings fill the
        // request's remaining fields.
        send(new ShopGoodsCreate(shopId, typeGroup, type, name, val, times, price, quantity, "说明", "", "",
                "0", today(0), useDateEnd, accountId, "", "", "", "", "", "", "", ""));
        List<GoodsStore.Goods> list = goods.goodsOf(shopId);
        // Callers take the first entry as the goods just created.
        return list.get(0);
    }

    /** A small picture file, as the photo screen leaves it for the create screens. */
    protected static File picture(String name, int size) throws IOException {
        // Each call makes its own temp directory, so using the same name twice gives two separate
        // files.
        File file = new File(Files.createTempDirectory("goods").toFile(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // All zero bytes: for example, size 500 writes 500 zeros, which is enough for tests
            // that compare stored bytes with the file.
            out.write(new byte[size]);
        }
        return file;
    }

    /** Today plus days, as "yyyy-MM-dd". */
    protected static String today(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls past the end of a month into the next one, and a negative count goes
        // back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(calendar.getTimeInMillis()));
    }
}

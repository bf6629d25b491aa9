/*
 * Tests the shop list and the last step of shop creation against a local BackendServer whose Store
 * holds one owner with two shops. setUp saves the owner's id in UserSharePrefence, so the list
 * screen loads that owner's shops without a login. Each test acts through taps, which tap spaces
 * one second apart on the looper's clock. It then polls with waitFor until the screen finishes,
 * and checks both the started intent and what the Store or the saved preferences now hold.
 */
package com.welnevia.wabutler.ui.activity.login.createshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
import com.welnevia.wabutler.view.TimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

/** Choosing a shop from the list, and creating one through step 3, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyShopListInfoActivityTest {
    private BackendServer server;
    private Store store;
    /**
     * The id addUser returned; it is saved as the current user and used to look up the owner's
     * accounts in the store.
     */
    private String ownerId;

    @Before
    public void setUp() throws Exception {
        store = new Store();
        ownerId = store.addUser("13800000001", "secret1");
        store.addShop(ownerId, "小店一");
        store.addShop(ownerId, "小店二");
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
        // Saving the user id takes the place of a login, so the list screen starts as the owner.
        new UserSharePrefence(RuntimeEnvironment.getApplication()).setUserId(ownerId);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("wabutler.server");
    }

    /** Utils.isFastDoubleClick drops a tap that follows another within a short time. */
    private static void tap(View view) {
        // Moving the looper's clock one second before each click keeps consecutive taps apart, so
        // none is taken for a double click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 seconds of wall-clock time without failing; the tests assert the
        // condition again afterwards, so a timeout shows as a failed assert.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle() runs whatever is already due on the main looper without moving its clock,
            // then the short sleep lets the server's threads answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void listsTheShopsAndEntersTheChosenOne() throws Exception {
        MyShopListInfoActivity list = Robolectric.buildActivity(MyShopListInfoActivity.class).setup().get();
        ListView shops = list.findViewById(R.id.myshoplist_shop_lv);
        // The adapter fills only once the server answers, so its count is polled until it reaches
        // the two seeded shops.
        waitFor(() -> shops.getAdapter().getCount() == 2);
        assertEquals(2, shops.getAdapter().getCount());

        // getView builds a fresh row for position 1, the second shop, and its enter button is
        // tapped.
        tap(shops.getAdapter().getView(1, null, shops).findViewById(R.id.shoplist_into_btn));
        waitFor(list::isFinishing);
        assertTrue(list.isFinishing());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ShopKeeperActivity.class.getName(), next.getComponent().getClassName());
        // The shop saved as current must be the second account the store lists for the owner,
        // matching the row that was tapped.
        assertEquals(store.accountsOf(ownerId, "1").get(1).shopId, new UserSharePrefence(list).getShopId());
    }

    @Test
    public void step3CreatesTheShopAndReturnsToTheList() throws Exception {
        // The extras step 2 hands over: the shop name, three region codes, the street address and
        // the coordinates.
        Intent fromStep2 = new Intent().putExtra("shopName", "新店").putExtra("province", "210000")
                .putExtra("city", "210200").putExtra("zone", "210202").putExtra("detailAddress", "中山路1号")
                .putExtra("leftLon", "121.6").putExtra("rightLat", "38.9");
        CreateShopStep3Activity step3 = Robolectric.buildActivity(CreateShopStep3Activity.class, fromStep2).setup().get();
        // The times 9:00 and 21:30 are set through the dialog's callback in pickTime.
        pickTime(step3, R.id.createshop3_opentime_tv, 9, 0);
        pickTime(step3, R.id.createshop3_closetime_tv, 21, 30);
        ((ToggleButton) step3.findViewById(R.id.createshop3_wifi_tb)).setChecked(true);
        tap(step3.findViewById(R.id.createshop3_submit_btn));
        waitFor(step3::isFinishing);

        // Two shops were seeded, so a count of three means the submit created exactly one.
        assertEquals(3, store.shopCount(ownerId));
        Intent back = shadowOf(step3).getNextStartedActivity();
        assertEquals(MyShopListInfoActivity.class.getName(), back.getComponent().getClassName());
        // The new shop is the third account the store lists for the owner.
        Store.Shop created = store.shop(store.accountsOf(ownerId, "1").get(2).shopId);
        assertEquals("新店", created.fields.get("shopName"));
        // The leftLon extra is stored under the key lng.
        assertEquals("121.6", created.fields.get("lng"));
        // 540 is 9 × 60 and 1290 is 21 × 60 + 30, so both times are stored as minutes past
        // midnight.
        assertEquals("540", created.fields.get("openTime"));
        assertEquals("1290", created.fields.get("closeTime"));
        // The checked wifi toggle is stored as "1"; park, which the test never sets, as "0".
        assertEquals("1", created.fields.get("wifi"));
        assertEquals("0", created.fields.get("park"));
    }

    /**
     * Taps the time view to open the TimePickerDialog, hands the hour and minute straight to its
     * callback listener instead of using the dialog's own controls, then dismisses it.
     */
    private static void pickTime(CreateShopStep3Activity step3, int viewId, int hour, int minute) {
        tap(step3.findViewById(viewId));
        // getLatestDialog gives the dialog shown last, so the tap must have opened this one before
        // the cast.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        Calendar time = new GregorianCalendar(2020, 0, 1, hour, minute);
        dialog.getCallBackListener().setTime(time);
        dialog.dismiss();
    }
}

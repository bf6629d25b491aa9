/*
 * Drives shop creation the way a logged-in owner would: the shop list, step 1's name check, step
 * 3's opening hours, and back to the list, which must then show two shops. Step 3's intent is
 * built by hand from step 1's extras plus the address fields. The Store is then checked for the
 * new shop's name. A second test lowers the owner's shop limit so that the create button refuses
 * to start step 1.
 */
package com.welnevia.wabutler.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.ui.activity.login.createshop.CreateShopStep1Activity;
import com.welnevia.wabutler.ui.activity.login.createshop.CreateShopStep2Activity;
import com.welnevia.wabutler.ui.activity.login.createshop.CreateShopStep3Activity;
import com.welnevia.wabutler.ui.activity.login.createshop.MyShopListInfoActivity;
import com.welnevia.wabutler.view.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

/**
 * Creating a shop from the shop list. Step 2 is the AMap map, whose location and geocoding reach
 * outside hosts: it is not opened, and step 3 gets the extras step 2 hands on from the map.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateShopTest extends ScreenJob {
    /**
     * Logs in first so the session is stored, then builds the list directly and waits for the one
     * shop from ScreenJob's setup. await returns null after its timeout instead of failing, so a
     * wrong count surfaces in the test's own assertions.
     */
    private ActivityController<MyShopListInfoActivity> openList() throws Exception {
        next(logIn(MOBILE, PASSWORD));
        ActivityController<MyShopListInfoActivity> list = Robolectric.buildActivity(MyShopListInfoActivity.class).setup();
        await(() -> shops(list.get()) == 1 ? true : null);
        return list;
    }

    /**
     * Counts rows through the adapter, so it reflects the loaded data whether or not the ListView
     * has laid them out.
     */
    private static int shops(MyShopListInfoActivity list) {
        return ((ListView) list.findViewById(R.id.myshoplist_shop_lv)).getAdapter().getCount();
    }

    @Test
    public void newShopAppearsInTheList() throws Exception {
        ActivityController<MyShopListInfoActivity> list = openList();
        tap(list.get(), R.id.myshoplist_create_btn);
        // Step 1 is built from the very intent the list started, so it gets whatever extras the
        // list passes on.
        CreateShopStep1Activity step1 = Robolectric.buildActivity(CreateShopStep1Activity.class, next(list.get())).setup().get();
        tap(step1, R.id.createshop1_next_btn);
        // The first tap goes with an empty name, which must be refused with a toast before any
        // screen starts.
        assertToast("请输入店铺名称");
        type(step1, R.id.createshop1_name_et, "海边小馆");
        tap(step1, R.id.createshop1_next_btn);
        Intent toStep2 = next(step1);
        assertNext(CreateShopStep2Activity.class, toStep2);

        // putExtras copies everything step 1 handed over; the address and coordinate extras that
        // step 2 would add come on top.
        Intent fromStep2 = new Intent().putExtras(toStep2).putExtra("province", "210000").putExtra("city", "210200")
                .putExtra("zone", "210202").putExtra("detailAddress", "中山路1号")
                .putExtra("leftLon", "121.6").putExtra("rightLat", "38.9");
        CreateShopStep3Activity step3 = Robolectric.buildActivity(CreateShopStep3Activity.class, fromStep2).setup().get();
        tap(step3, R.id.createshop3_submit_btn);
        assertToast("请选择营业时间");
        // Each time field opens a TimePickerDialog, and its callback is fired directly with 9:00,
        // so opening and closing get the same hour.
        for (int id : new int[] {R.id.createshop3_opentime_tv, R.id.createshop3_closetime_tv}) {
            tap(step3, id);
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).getCallBackListener().setTime(new GregorianCalendar(2020, 0, 1, 9, 0));
        }
        tap(step3, R.id.createshop3_submit_btn);
        // On success, step 3 starts the shop list again.
        Intent back = next(step3);
        assertNext(MyShopListInfoActivity.class, back);

        // newIntent delivers the intent to the list that is already open, then the test waits for
        // it to reload with the second shop.
        list.newIntent(back);
        await(() -> shops(list.get()) == 2 ? true : null);
        assertEquals(2, shops(list.get()));
        // Reads the owner's second account of type "1" and checks that its shop carries the name
        // typed in step 1.
        assertEquals("海边小馆", store.shop(store.accountsOf(ownerId, "1").get(1).shopId).fields.get("shopName"));
    }

    @Test
    public void noMoreShopsThanTheAccountMayCreate() throws Exception {
        // With the limit set to "1" before login, the one shop from setup already reaches it.
        store.user(ownerId).maxShopNum = "1";
        MyShopListInfoActivity list = openList().get();
        tap(list, R.id.myshoplist_create_btn);
        assertToast("已达到可创建的店铺数量上限");
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}

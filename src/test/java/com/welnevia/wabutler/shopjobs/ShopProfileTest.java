/*
 * Tests the shop profile screens against the test backend. Each page is started as the profile
 * would start it, edited through its views and submitted, then checked both in the stored shop
 * fields and in what the screens show when opened again. openPage taps a row, checks which screen
 * the tap started and builds that screen from the started intent. Results go back to the caller
 * through receiveResult, since Robolectric does not deliver them. Pages that load from the server
 * are waited on, either for a loaded value or for their loading dialog to close, before they are
 * edited. tap is shared with the other shop jobs tests.
 */
package com.welnevia.wabutler.shopjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.other.ClipImageActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.shopinfo.MyMapActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.shopinfo.MyShopActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.shopinfo.MyshopBaseInfoActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.shopinfo.MyshopDateTimeActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.shopinfo.MyshopEnvirDeviceActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.shopinfo.MyshopFirstClassificationActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.shopinfo.MyshopSecondClassificationActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.shopinfo.MyshopSelectWeekActivity;
import com.welnevia.wabutler.ui.activity.other.CustomOneOptionModifiedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The shop profile, opened from the web home (F_SHOPINFO); each page saves with ShopUpdate and reads back with ShopGet. */
@RunWith(RobolectricTestRunner.class)
public class ShopProfileTest extends ShopJobsTest {

    /** A tap as the user makes it: past the app's double-tap guard. */
    static void tap(View view) {
        // Advancing the main looper by one second moves the clock past the previous click, so the
        // guard does not swallow this one; it also runs anything already posted to the looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Reads one stored field of the test shop under the store's lock, or null if it was never set.
     */
    private String field(String key) {
        synchronized (store) {
            return store.shop(shopId).fields.get(key);
        }
    }

    private MyShopActivity openProfile() throws Exception {
        // F_SHOPINFO is the function key the web home sends for the profile.
        Intent intent = openFromHome("F_SHOPINFO");
        assertEquals(MyShopActivity.class.getName(), intent.getComponent().getClassName());
        MyShopActivity profile = Robolectric.buildActivity(MyShopActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.myshop_name_tv);
        // The name comes from the server's shop data, so this waits until the profile's first load
        // has been answered.
        awaitTrue(() -> "蛙管家小店".equals(name.getText().toString()));
        return profile;
    }

    /** Runs the page the profile opened for a tap, and hands its result back as the system would. */
    private static <T extends Activity> T openPage(Activity from, View row, Class<T> page) throws InterruptedException {
        tap(row);
        Intent intent = awaitStarted(from);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @Test
    public void baseInfoAndFacilitiesAreSavedAndShownAgain() throws Exception {
        // Set before the profile opens, so the base info page has this number to load from the
        // server.
        store.setShopField(shopId, "tel", "0411-8888");
        MyShopActivity profile = openProfile();

        MyshopBaseInfoActivity base = openPage(profile, profile.findViewById(R.id.myshop_baseinfo_ll), MyshopBaseInfoActivity.class);
        EditText tel = base.findViewById(R.id.place_phone);
        // Seeing the stored number shows the page has loaded before the edits; the new number then
        // replaces it.
        awaitTrue(() -> "0411-8888".equals(tel.getText().toString()));
        ((EditText) base.findViewById(R.id.place_building)).setText("中山路88号");
        tel.setText("0411-9999");
        ((EditText) base.findViewById(R.id.desc)).setText("老字号");
        tap(base.findViewById(R.id.submit));
        awaitTrue(base::isFinishing);
        assertEquals("中山路88号", field("addrSign"));
        assertEquals("0411-9999", field("tel"));
        assertEquals("老字号", field("intro"));
        // The shop name was not edited and still reads the same after the update.
        assertEquals("蛙管家小店", field("shopName"));

        MyshopEnvirDeviceActivity envir = openPage(profile, profile.findViewById(R.id.myshop_envir_ll), MyshopEnvirDeviceActivity.class);
        ToggleButton wifi = envir.findViewById(R.id.wifi_tb);
        awaitTrue(() -> !ShadowDialog.getLatestDialog().isShowing());
        wifi.setChecked(true);
        tap(envir.findViewById(R.id.enivr_submit));
        awaitTrue(envir::isFinishing);
        assertEquals("1", field("wifi"));
        // Only WIFI was switched on; parking, left off, is stored as "0".
        assertEquals("0", field("park"));

        // Even with RESULT_CANCELED, the profile's facilities row ends up showing WIFI, the value
        // just saved.
        shadowOf(profile).receiveResult(new Intent(profile, MyshopEnvirDeviceActivity.class), Activity.RESULT_CANCELED, null);
        TextView facilities = profile.findViewById(R.id.myshop_envir_tv);
        awaitTrue(() -> "WIFI".equals(facilities.getText().toString()));
    }

    /**
     * Hours are picked in the time dialogs and stored as minutes from midnight: 9:00 gives 9 × 60
     * = 540 and 21:30 gives 21 × 60 + 30 = 1290, next to the display text "09:00 ~ 21:30". Weekday
     * rows 1 to 3 are stored as "1,2,3" and shown as "周一至周三".
     */
    @Test
    public void businessHoursAndWeekdaysAreSaved() throws Exception {
        MyShopActivity profile = openProfile();
        MyshopDateTimeActivity hours = openPage(profile, profile.findViewById(R.id.myshop_time_ll), MyshopDateTimeActivity.class);
        awaitTrue(() -> !ShadowDialog.getLatestDialog().isShowing());

        setTime(hours, R.id.start_time_tv, 9, 0);
        setTime(hours, R.id.end_time_tv, 21, 30);

        // The weekday page is opened from the hours page, not from the profile, so its result goes
        // back to hours.
        MyshopSelectWeekActivity week = openPage(hours, hours.findViewById(R.id.week_open_layout), MyshopSelectWeekActivity.class);
        for (int row : new int[]{R.id.week1_layout, R.id.week2_layout, R.id.week3_layout}) {
            tap(week.findViewById(row));
        }
        // A back press is how the weekday page returns its choice; the result is then passed to
        // the hours page by hand.
        week.onBackPressed();
        shadowOf(hours).receiveResult(new Intent(hours, MyshopSelectWeekActivity.class),
                shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        assertEquals("周一至周三", ((TextView) hours.findViewById(R.id.week_open_tv)).getText().toString());

        tap(hours.findViewById(R.id.open_submit));
        awaitTrue(hours::isFinishing);
        assertEquals("540", field("openTime"));
        assertEquals("1290", field("closeTime"));
        assertEquals("09:00 ~ 21:30", field("openingTimeDisplay"));
        assertEquals("1,2,3", field("openingWeek"));
        // The hours page also returns the display text to its caller under "time".
        assertEquals("09:00 ~ 21:30", shadowOf(hours).getResultIntent().getStringExtra("time"));

        // A page built without an intent reads everything back from the server.
        MyshopDateTimeActivity again = Robolectric.buildActivity(MyshopDateTimeActivity.class).setup().get();
        TextView weekdays = again.findViewById(R.id.week_open_tv);
        awaitTrue(() -> "周一至周三".equals(weekdays.getText().toString()));
        assertEquals("21:30", ((TextView) again.findViewById(R.id.end_time_tv)).getText().toString());
        // Saved again without picking the days, the stored days stay.
        tap(again.findViewById(R.id.open_submit));
        awaitTrue(again::isFinishing);
        assertEquals("1,2,3", field("openingWeek"));
    }

    /**
     * All-day opening with no weekdays stores "24小时营业" as the display and a single space as the
     * weekday list. Opened again, the page turns the all-day toggle on and shows an empty weekday
     * text rather than the space.
     */
    @Test
    public void hoursOpenAllDayWithNoWeekdaysAreSavedAndOpenAgain() throws Exception {
        MyshopDateTimeActivity hours = Robolectric.buildActivity(MyshopDateTimeActivity.class).setup().get();
        awaitTrue(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((ToggleButton) hours.findViewById(R.id.alldayopen_tb)).setChecked(true);
        tap(hours.findViewById(R.id.open_submit));
        awaitTrue(hours::isFinishing);
        assertEquals("24小时营业", field("openingTimeDisplay"));
        assertEquals(" ", field("openingWeek"));

        MyshopDateTimeActivity again = Robolectric.buildActivity(MyshopDateTimeActivity.class).setup().get();
        awaitTrue(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((ToggleButton) again.findViewById(R.id.alldayopen_tb)).isChecked());
        assertEquals("", ((TextView) again.findViewById(R.id.week_open_tv)).getText().toString());
    }

    /** The map page itself needs AMap's servers; the hub hands it the shop's point and shows what it answers. */
    @Test
    public void theAddressRowOpensTheMapAtTheShopAndShowsItsAnswer() throws Exception {
        // The stored point and city are what the address row hands to the map page.
        store.setShopField(shopId, "lat", "38.9");
        store.setShopField(shopId, "lng", "121.6");
        store.setShopField(shopId, "city", "210200");
        MyShopActivity profile = openProfile();
        tap(profile.findViewById(R.id.myshop_address_ll));
        Intent map = awaitStarted(profile);
        assertEquals(MyMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("38.9", map.getStringExtra("leftwei_to"));
        assertEquals("121.6", map.getStringExtra("rightjing_to"));
        // The city travels to the map as a name, 大连市, not as the stored code.
        assertEquals("大连市", map.getStringExtra("city_name"));

        // The map's answer is given as RESULT_OK with the extras the profile reads; the address
        // row shows province_map and detail_zone joined with nothing between them.
        shadowOf(profile).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("province_map", "辽宁省大连市中山区")
                .putExtra("detail_zone", "人民路1号").putExtra("wei_map", "38.91").putExtra("jing_map", "121.62"));
        assertEquals("辽宁省大连市中山区人民路1号", ((TextView) profile.findViewById(R.id.myshop_address_tv)).getText().toString());
    }

    /**
     * Opens the time dialog for one field, sets the picker and confirms with the dialog's own
     * button. The dialog is looked up as the latest shown, so no other dialog may open between the
     * tap and the lookup.
     */
    private static void setTime(Activity page, int field, int hour, int minute) {
        tap(page.findViewById(field));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.findViewById(R.id.complete_btn).performClick();
    }

    /**
     * The category list has four first-level entries. Entry 0 has children: picking child 1 of its
     * four saves cateId "102" and finishes the second page. That result finishes the first page,
     * and the profile then shows both names joined by "-". Entry 3 has no children: picking it
     * saves cateId "4" straight away and returns its name under FIRST_CLASSIFICATION_NAME.
     */
    @Test
    public void categoryIsPickedOverTwoLevelsOrOneWhenItHasNoChildren() throws Exception {
        MyShopActivity profile = openProfile();
        MyshopFirstClassificationActivity first = openPage(profile, profile.findViewById(R.id.myshop_class_ll), MyshopFirstClassificationActivity.class);
        ListView firstList = first.findViewById(R.id.myshop_common_grade_listview);
        awaitTrue(() -> firstList.getAdapter() != null && firstList.getAdapter().getCount() == 4);
        // performItemClick does not go through tap, so the clock is moved on here the same way
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        firstList.performItemClick(null, 0, 0);

        Intent secondIntent = awaitStarted(first);
        MyshopSecondClassificationActivity second = Robolectric.buildActivity(MyshopSecondClassificationActivity.class, secondIntent).setup().get();
        ListView secondList = second.findViewById(R.id.myshop_common_grade_listview);
        awaitTrue(() -> secondList.getAdapter() != null && secondList.getAdapter().getCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        secondList.performItemClick(null, 1, 0);
        awaitTrue(second::isFinishing);
        assertEquals("102", field("cateId"));

        // Results go back by hand: the second page's result to the first page, then the first
        // page's to the profile.
        shadowOf(first).receiveResult(secondIntent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertTrue(first.isFinishing());
        shadowOf(profile).receiveResult(new Intent(profile, MyshopFirstClassificationActivity.class),
                shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        assertEquals("餐饮美食-西餐", ((TextView) profile.findViewById(R.id.myshop_class_tv)).getText().toString());

        // "生活服务" has no second level: it is saved as it is.
        MyshopFirstClassificationActivity leaf = Robolectric.buildActivity(MyshopFirstClassificationActivity.class).setup().get();
        ListView leafList = leaf.findViewById(R.id.myshop_common_grade_listview);
        awaitTrue(() -> leafList.getAdapter() != null && leafList.getAdapter().getCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Entry 3 opens no second page; the first page saves and finishes by itself.
        leafList.performItemClick(null, 3, 0);
        awaitTrue(leaf::isFinishing);
        assertEquals("4", field("cateId"));
        assertEquals("生活服务", shadowOf(leaf).getResultIntent().getStringExtra(MyshopSecondClassificationActivity.FIRST_CLASSIFICATION_NAME));
    }

    /**
     * Type "1" edits the owner's name: the save reaches the server before the page finishes, and
     * the page returns the new name as modified_data. Type "2" edits the recommend code: the page
     * finishes on the tap itself and only returns the typed code.
     */
    @Test
    public void ownerNameChangesOnTheServerAndRecommendCodeGoesBackUnsent() throws Exception {
        Intent rename = new Intent().putExtra("modify_type", "1").putExtra("modify_data", "张三");
        CustomOneOptionModifiedActivity page = Robolectric.buildActivity(CustomOneOptionModifiedActivity.class, rename).setup().get();
        ((EditText) page.findViewById(R.id.new_name_input)).setText("李四");
        tap(page.findViewById(R.id.save_name_btn));
        awaitTrue(page::isFinishing);
        assertEquals("李四", field("shopkeeperName"));
        assertEquals("李四", shadowOf(page).getResultIntent().getStringExtra("modified_data"));

        Intent code = new Intent().putExtra("modify_type", "2").putExtra("modify_data", "");
        CustomOneOptionModifiedActivity codePage = Robolectric.buildActivity(CustomOneOptionModifiedActivity.class, code).setup().get();
        ((EditText) codePage.findViewById(R.id.new_name_input)).setText("123456");
        tap(codePage.findViewById(R.id.save_name_btn));
        // Checked straight after the tap, with no wait, so finishing here does not depend on any
        // server answer.
        assertTrue(codePage.isFinishing());
        assertEquals("123456", shadowOf(codePage).getResultIntent().getStringExtra("modified_data"));
    }

    @Test
    public void aPhotoPickedForTheLogoIsCroppedAndUploaded() throws Exception {
        // The logo flow runs with the storage write permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyShopActivity profile = openProfile();
        tap(profile.findViewById(R.id.myshop_logo_ll));
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's choose button opens the system picker as ACTION_PICK.
        tap(window.findViewById(R.id.choosePic_RepaireNew_Btn));
        Intent album = awaitStarted(profile);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File photo = new File(profile.getCacheDir(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 300×300 JPEG, whose file URI is returned as the picked image.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The profile answers the pick by opening the crop screen.
        Intent toClip = awaitStarted(profile);
        assertEquals(ClipImageActivity.class.getName(), toClip.getComponent().getClassName());
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, toClip).setup().get();
        // nav_right confirms the crop and finishes the crop screen; its result, passed back to the
        // profile, leads to the upload.
        clip.findViewById(R.id.nav_right).performClick();
        assertTrue(clip.isFinishing());
        shadowOf(profile).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        // The upload is asynchronous, so this waits for the shopPhoto field, and the file stored
        // under it must be non-empty.
        awaitTrue(() -> field("shopPhoto") != null);
        assertTrue(store.shopData.file(field("shopPhoto")).length > 0);
    }

    /**
     * With the preferences pointing at 9999, a shop the server does not know, saving a name shows
     * the "店铺不存在" toast and the page stays open.
     */
    @Test
    public void aRenameForAShopTheServerDoesNotKnowIsRefused() throws Exception {
        new UserSharePrefence(RuntimeEnvironment.getApplication()).setShopId("9999");
        Intent rename = new Intent().putExtra("modify_type", "1").putExtra("modify_data", "张三");
        CustomOneOptionModifiedActivity page = Robolectric.buildActivity(CustomOneOptionModifiedActivity.class, rename).setup().get();
        tap(page.findViewById(R.id.save_name_btn));
        assertEquals("店铺不存在", awaitToast());
        assertFalse(page.isFinishing());
    }
}

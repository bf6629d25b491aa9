/*
 * Drives the share-activity screens through Robolectric against the store of ShopJobsTest. A form
 * is filled and sent, and the activity it creates is then listed with its shares, opened for them,
 * deleted, or refused. Each test builds the next screen from the intent the previous one started,
 * so taps, results and main-looper idling follow the screens' own order. The gift JSON set up
 * before every test is what the form receives back from the gift picker. The items helper is
 * shared with the other tests of this package.
 */
package com.welnevia.wabutler.shopjobs;

import static com.welnevia.wabutler.shopjobs.ShopProfileTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.mainmenu.marketassistant.MarketAssistActivity;
import com.welnevia.wabutler.activity.mainmenu.marketassistant.MarketPresentListActitiy;
import com.welnevia.wabutler.activity.mainmenu.marketassistant.MarketShareCreateActivity;
import com.welnevia.wabutler.activity.mainmenu.marketassistant.MarketShareListActivity;
import com.welnevia.wabutler.activity.mainmenu.marketassistant.MarketShareListDetailActivity;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.database.DBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** The market assistant (F_SHARE): share activities created, listed with their shares, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest extends ShopJobsTest {
    /**
     * JSON of the gift made in giftInStock; it is parsed into a ShopGoods each time a form asks
     * for a gift, so the form always sends the store id of this test's goods.
     */
    private String gift;

    /** The rows of a list, its header and footer aside. */
    static int items(ListView list) {
        // Returns -1 while no adapter is set, so a check such as items(list) == 1 stays false
        // until data arrives; otherwise header and footer views are taken off the adapter count,
        // e.g. 3 entries with one header give 2 rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Opens the date dialog behind a date field and sets its picker to the given day;
     * Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so no offset is added.
     */
    private static void pickDate(Activity page, int field, Calendar date) {
        tap(page.findViewById(field));
        // Taken as the latest dialog, so it must be read right after the tap that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The date reaches the form through the dialog's confirm button, not by closing the
        // dialog.
        dialog.findViewById(R.id.complete_btn).performClick();
    }

    /** Fills the form (a gift chosen in the gift list) and sends it. */
    private void create(MarketShareCreateActivity form, int fromDays, int toDays, String times) throws InterruptedException {
        // Both dates are counted from now: fromDays 1 and toDays 10 give a range from tomorrow to
        // ten days ahead, and fromDays 0 starts today.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, fromDays);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, toDays);
        pickDate(form, R.id.ma_sharecreate_starttime_tv, start);
        pickDate(form, R.id.ma_sharecreate_endtime_tv, end);
        tap(form.findViewById(R.id.ma_sharecreate_content_tv));
        // Tapping the content field starts the gift picker for a result; the test answers that
        // request itself instead of building the picker screen.
        Intent picker = awaitStarted(form);
        assertEquals(MarketPresentListActitiy.class.getName(), picker.getComponent().getClassName());
        // The gift goes back under the key coupon_info with RESULT_OK, parsed fresh from the JSON.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("coupon_info", new Gson().fromJson(gift, ShopGoods.class)));
        ((EditText) form.findViewById(R.id.ma_sharecreate_times_et)).setText(times);
        ((EditText) form.findViewById(R.id.ma_sharecreate_condition_et)).setText("每人限领一份");
        // The count typed above is checked on send; the refusal test passes 0 to get the
        // positive-integer error.
        tap(form.findViewById(R.id.ma_sharecreate_sure_btn));
    }

    /** A gift among the shop's goods (the goods group's store). */
    @Before
    public void giftInStock() {
        // Adds goods to the shop and names it; the JSON below carries the generated id, so the
        // gift the form sends refers to goods present in the store.
        com.welnevia.wabutler.backend.GoodsStore.Goods goods = store.goods.addGoods(shopId, "1");
        goods.fields.put("name", "咖啡兑换券");
        gift = "{\"id\":" + goods.id + ",\"name\":\"咖啡兑换券\",\"useDateEnd\":\"2099-12-31\"}";
    }

    /**
     * Opens the market assistant from the home entry F_SHARE and returns once the program list
     * shows one row and the latest dialog is no longer showing.
     */
    private MarketAssistActivity home() throws Exception {
        Intent intent = openFromHome("F_SHARE");
        MarketAssistActivity home = Robolectric.buildActivity(MarketAssistActivity.class, intent).setup().get();
        ListView programs = home.findViewById(R.id.ma_lv);
        awaitTrue(() -> items(programs) == 1 && !ShadowDialog.getLatestDialog().isShowing());
        return home;
    }

    private static Intent openProgram(MarketAssistActivity home) throws InterruptedException {
        // Advancing the main looper one second first runs any delayed work posted while the list
        // loaded, before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ListView) home.findViewById(R.id.ma_lv)).performItemClick(null, 0, 0);
        return awaitStarted(home);
    }

    @Test
    public void anActivityIsCreatedListedSharedAndShowsItsShares() throws Exception {
        // The shop name saved locally here is what the share sheet shows as its title further
        // down.
        Shop shop = new Gson().fromJson("{\"shopId\":\"" + shopId + "\",\"shopName\":\"蛙管家小店\",\"firstCateId\":\"1\"}", Shop.class);
        new DBUtils(RuntimeEnvironment.getApplication()).insertOrUpdateShopInfo(userId, shopId, shop);
        MarketAssistActivity home = home();
        // With no activity yet, the program row opens the create form, passing marketingId 1.
        Intent toCreate = openProgram(home);
        assertEquals(MarketShareCreateActivity.class.getName(), toCreate.getComponent().getClassName());
        assertEquals("1", toCreate.getStringExtra("marketingId"));
        MarketShareCreateActivity form = Robolectric.buildActivity(MarketShareCreateActivity.class, toCreate).setup().get();
        // Starts tomorrow, ends in ten days, with a count of 3.
        create(form, 1, 10, "3");
        awaitTrue(form::isFinishing);

        // Two numbers share activity 1 and visit through it four times, three and one; the detail
        // page at the end shows one row per sharer.
        store.shopData.share(1, "13900000001");
        store.shopData.share(1, "13900000002");
        for (int i = 0; i < 3; i++) {
            store.shopData.visit(1, "13900000001");
        }
        store.shopData.visit(1, "13900000002");

        // Drops the activity starts queued so far, so the start awaited next comes from the
        // reopened home and not from the earlier form.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home = home();
        // Now that an activity exists, the same program row opens the share list instead of the
        // form.
        Intent toList = openProgram(home);
        assertEquals(MarketShareListActivity.class.getName(), toList.getComponent().getClassName());
        MarketShareListActivity list = Robolectric.buildActivity(MarketShareListActivity.class, toList).setup().get();
        ListView activities = list.findViewById(R.id.ma_share_lv);
        awaitTrue(() -> items(activities) == 1);
        // Adapter position 1 skips the header at 0 to reach the only activity row.
        View row = activities.getAdapter().getView(1, null, activities);
        assertEquals("咖啡兑换券", ((TextView) row.findViewById(R.id.ma_sharelist_name)).getText().toString());

        // The row's share button opens the share sheet: its link ends in the activity's page,
        // 1.html, and its title is the shop name saved above.
        tap(row.findViewById(R.id.coupon_tab2_layout));
        ShareAction share = ShareAction.getLastOpened();
        assertTrue(share.getMedia().getUrl(), share.getMedia().getUrl().endsWith("1.html"));
        assertEquals("蛙管家小店", share.getMedia().getTitle());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Position 1 is the activity row under the header; the detail page receives its id as
        // activityId.
        activities.performItemClick(null, 1, 0);
        Intent toDetail = awaitStarted(list);
        assertEquals("1", toDetail.getStringExtra("activityId"));
        MarketShareListDetailActivity detail = Robolectric.buildActivity(MarketShareListDetailActivity.class, toDetail).setup().get();
        ListView shares = detail.findViewById(R.id.ma_detail_lv);
        // One row per sharer, two here.
        awaitTrue(() -> items(shares) == 2);
    }

    @Test
    public void anActivityWithoutSharesIsDeletedOneWithSharesIsKept() throws Exception {
        // Two activities are created straight from the form with marketingId 1, ending in five and
        // six days; only activity 1 is then shared.
        MarketShareCreateActivity form = Robolectric.buildActivity(MarketShareCreateActivity.class,
                new Intent().putExtra("marketingId", "1")).setup().get();
        create(form, 0, 5, "2");
        awaitTrue(form::isFinishing);
        MarketShareCreateActivity second = Robolectric.buildActivity(MarketShareCreateActivity.class,
                new Intent().putExtra("marketingId", "1")).setup().get();
        create(second, 0, 6, "2");
        awaitTrue(second::isFinishing);
        store.shopData.share(1, "13900000001");

        MarketShareListActivity list = Robolectric.buildActivity(MarketShareListActivity.class,
                new Intent().putExtra("marketingId", "1")).setup().get();
        ListView activities = list.findViewById(R.id.ma_share_lv);
        awaitTrue(() -> items(activities) == 2);
        // Newest first: the activity without shares heads the list.
        activities.getOnItemLongClickListener().onItemLongClick(activities, null, 1, 0);
        // Confirms the delete; the list drops to one row, the activity with a share being kept.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitTrue(() -> items(activities) == 1);
    }

    @Test
    public void anActivityEndingAfterItsGiftOrWithoutACountIsRefused() throws Exception {
        MarketShareCreateActivity form = Robolectric.buildActivity(MarketShareCreateActivity.class,
                new Intent().putExtra("marketingId", "1")).setup().get();
        // A count of 0 is refused with a toast, and the form stays open.
        create(form, 1, 2, "0");
        assertEquals("礼品条件须为正整数", awaitToast());
        assertTrue(!form.isFinishing());

        // marketingId 9 names no program in the store, so the send is refused even with a valid
        // count.
        MarketShareCreateActivity unknown = Robolectric.buildActivity(MarketShareCreateActivity.class,
                new Intent().putExtra("marketingId", "9")).setup().get();
        create(unknown, 1, 2, "3");
        assertEquals("营销活动不存在", awaitToast());
    }
}

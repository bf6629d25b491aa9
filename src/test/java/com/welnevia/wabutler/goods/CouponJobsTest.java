/*
 * Drives the coupon screens end to end under Robolectric, on top of the shared goods fixture from
 * GoodsJobTest. Each test seeds or creates coupons, walks the list, create, edit, preview and
 * hand-on screens by tapping views, and forwards activity results by hand. It then checks both
 * what the screens show and what the goods store now holds. Screens that another screen starts are
 * caught with awaitStarted and built with open before they are driven. showAll is called again
 * after each change so a tab's list is reloaded before it is counted.
 */
package com.welnevia.wabutler.goods;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.GoodsStore;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager.GestureEditActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.card.CardPreviewActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.card.CardQRCodeActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponCreateActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponDeleUpdateActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponPhotoActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.PassOnCouponActivity;
import com.welnevia.wabutler.view.NavigationBarView;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import android.os.Binder;
import android.os.IInterface;
import android.telephony.SmsManager;

import java.lang.reflect.Proxy;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Coupons: the list on sale and taken down, create, edit, take down, relist, delete, preview, share and hand on. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest extends GoodsJobTest {

    /** The coupon screen from the web home's F_COUPON key, its first tab showing "全部类别". */
    private CouponActivity openCoupons() throws Exception {
        // The home page's bridge key must resolve to the coupon screen; this fails fast here
        // rather than later on a missing view.
        Intent intent = fromBridge("F_COUPON");
        assertEquals(CouponActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }


    /** Picks 全部类别 in the tab's category list, which loads the tab's coupons. */
    private static ListView showAll(View tab) throws Exception {
        // The popup is fetched as the application's latest one, so this must run right after the
        // tap, before any other popup opens.
        tap(tab.findViewById(R.id.onsale_fragment_type_layout));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView categories = (ListView) popup.getContentView().findViewById(R.id.lv_pop);
        // A null view and id 0 are enough to fire the list's item listener for position 0, the
        // all-categories entry, so no coupon is filtered out.
        categories.performItemClick(null, 0, 0);
        // Waits for the load that the pick started before the caller reads the adapter.
        awaitLoaded();
        return (ListView) tab.findViewById(R.id.onsale_fragment_lv);
    }


    /** Draws a lock pattern (points 1 to 9, row by row) on the gesture screen. */
    private static void draw(GestureEditActivity screen, String pattern) {
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.gesture_container);
        ViewGroup content = (ViewGroup) container.getChildAt(0);
        View line = content.getChildAt(0);
        // The lock is split into a 3 by 3 grid and each point is aimed at its cell's centre. For
        // digit '5', point = 4, column 4 % 3 = 1 and row 4 / 3 = 1, so on a 900 by 900 view x =
        // 300 * 1.5 = 450 and y = 450.
        float w = line.getWidth() / 3f;
        float h = line.getHeight() / 3f;
        for (int i = 0; i < pattern.length(); i++) {
            int point = pattern.charAt(i) - '1';
            float x = w * (point % 3 + 0.5f);
            float y = h * (point / 3 + 0.5f);
            // The first point presses down and every later one moves, so the whole pattern is one
            // continuous stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            line.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // Lifting the finger ends the stroke; its position is not used, so (0, 0) will do.
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Advances the main looper two seconds so work the lock posts with a delay after the
        // release runs before the next drawing or assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Sets the whole text in one step; the id must belong to an EditText or the cast fails.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void couponCreatedWithPhotosAndGestureIsListedOnSale() throws Exception {
        CouponActivity coupons = openCoupons();
        View onSale = tab(coupons);
        // The shop starts with no coupons, so the on-sale list must be empty before anything is
        // created.
        assertEquals(0, showAll(onSale).getAdapter().getCount());

        // The title bar's edit button starts the create screen.
        tap(((NavigationBarView) onSale.findViewById(R.id.onsale_fragment_title)).getEditBtn());
        CouponCreateActivity create = open(awaitStarted(coupons));
        // One second of idle lets the create screen show its coupon-type popup, which it opens
        // without any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(types.isShowing());
        // The first type button is what gives the saved record the type "11" that is checked
        // below.
        tap(types.getContentView().findViewById(R.id.card_type_select01_btn));

        type(create, R.id.coupon_create_name, "午餐特价券");
        type(create, R.id.coupon_create_original_price, "50");
        type(create, R.id.coupon_create_onsale_price, "39.9");
        type(create, R.id.coupon_create_num, "20");
        ((TextView) create.findViewById(R.id.coupon_create_start_time)).setText(today(0));
        ((TextView) create.findViewById(R.id.coupon_create_end_time)).setText(today(30));

        // Tapping the background area starts the photo picker, whose result is supplied below
        // instead of running it.
        tap(create.findViewById(R.id.coupon_create_bg));
        Intent photos = awaitStarted(create);
        assertEquals(CouponPhotoActivity.class.getName(), photos.getComponent().getClassName());
        File small = picture("small.jpg", 300);
        File big = picture("big.jpg", 700);
        // The first path in photo_list becomes the small image and the second the big one, as the
        // byte checks below prove; swapping them fails both checks.
        shadowOf(create).receiveResult(photos, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "photo_list", new ArrayList<>(Arrays.asList(small.getPath(), big.getPath()))));

        // The gesture editor is built from the intent the create screen started, so its result can
        // be returned to that intent.
        tap(create.findViewById(R.id.set_gesture_tv));
        Intent gestureIntent = awaitStarted(create);
        GestureEditActivity gesture = open(gestureIntent);
        // Drawing the same pattern twice confirms it and finishes the editor.
        draw(gesture, "1235");
        draw(gesture, "1235");
        assertTrue(gesture.isFinishing());
        // Robolectric does not deliver results between activities, so the editor's result code and
        // intent are passed to the create screen by hand.
        shadowOf(create).receiveResult(gestureIntent, shadowOf(gesture).getResultCode(), shadowOf(gesture).getResultIntent());
        // The label shows 0124 for the drawn 1, 2, 3, 5: each digit one lower, the same as the
        // zero-based point index that draw computes.
        assertEquals("已设置（0124）", ((TextView) create.findViewById(R.id.set_gesture_tv)).getText().toString());

        tap(create.findViewById(R.id.coupon_create_sibmit));
        // Saving is asynchronous, and the screen finishing is the sign that the save went through.
        assertTrue(awaitTrue(create::isFinishing));

        // The shop had no coupons before, so the first record is the one just created.
        GoodsStore.Goods made = goods.goodsOf(shopId).get(0);
        assertEquals("11", made.get("type"));
        assertEquals("0124", made.get("gesturePassword"));
        assertArrayEquals(Files.readAllBytes(small.toPath()), goods.photo(made.get("smallImage")));
        assertArrayEquals(Files.readAllBytes(big.toPath()), goods.photo(made.get("bigImage")));

        // The list is loaded again so that the new coupon appears in it.
        ListView list = showAll(onSale);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("午餐特价券", ((TextView) row.findViewById(R.id.coupons_name)).getText().toString());
    }

    @Test
    public void createRefusesAnEmptyNameAPriceNotBelowTheOriginalAndAMismatchedGesture() throws Exception {
        // Stores a coupon type in preferences, because the create screen is opened straight from
        // an intent here instead of through the list's type popup.
        new com.welnevia.wabutler.common.util.UserSharePrefence(RuntimeEnvironment.getApplication()).setCouponType(1);
        CouponCreateActivity create = open(new Intent(RuntimeEnvironment.getApplication(), CouponCreateActivity.class));
        // An empty form is refused on the name first.
        tap(create.findViewById(R.id.coupon_create_sibmit));
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());

        type(create, R.id.coupon_create_name, "午餐特价券");
        type(create, R.id.coupon_create_original_price, "50");
        // Equal prices are refused as well: the sale price must be strictly lower than the
        // original.
        type(create, R.id.coupon_create_onsale_price, "50");
        tap(create.findViewById(R.id.coupon_create_sibmit));
        assertEquals("现价金额需小于原价金额", ShadowToast.getTextOfLatestToast());

        // Uses the same from_type 5 as the redeem gesture in GestureTest.
        GestureEditActivity gesture = open(new Intent(create, GestureEditActivity.class).putExtra("from_type", 5));
        // Three points are below the four-point minimum and are refused with a tip.
        draw(gesture, "123");
        assertEquals("最少连接4个点, 请重新输入", ((TextView) gesture.findViewById(R.id.text_tip)).getText().toString());
        draw(gesture, "1235");
        // A second drawing that differs from the first is refused, and the editor stays open.
        draw(gesture, "1236");
        assertEquals("与上一次绘制不一致，请重新绘制", ((TextView) gesture.findViewById(R.id.text_tip)).getText().toString());
        assertFalse(gesture.isFinishing());

        // None of the refusals stored a coupon.
        assertTrue(goods.goodsOf(shopId).isEmpty());
    }

    @Test
    public void couponIsEditedTakenDownRelistedAndDeleted() throws Exception {
        // Seeds one on-sale coupon through the base class helper; coupon is read again after each
        // save to check the stored fields.
        GoodsStore.Goods coupon = createGoods("2", "12", "体验券", "30", "", "10", today(10), "");
        CouponActivity coupons = openCoupons();
        View onSale = tab(coupons);
        ListView list = showAll(onSale);
        assertEquals(1, list.getAdapter().getCount());

        // Clicking the row opens the edit-and-delete screen for that coupon.
        list.performItemClick(row(list, 0), 0, 0);
        CouponDeleUpdateActivity edit = open(awaitStarted(coupons));
        type(edit, R.id.coupon_condition_et, "凭券免费体验一次");
        ((ToggleButton) edit.findViewById(R.id.is_sale_iv)).setChecked(false);
        // Switching the sale toggle off and updating takes the coupon down, which sets its status
        // to "0".
        tap(edit.findViewById(R.id.coupon_btn_update));
        assertTrue(awaitTrue(edit::isFinishing));
        assertEquals("0", coupon.get("status"));
        assertEquals("凭券免费体验一次", coupon.get("description"));

        // The coupon leaves the on-sale list and appears in the taken-down tab, coupon_tab1.
        assertEquals(0, showAll(onSale).getAdapter().getCount());
        tap(coupons.findViewById(R.id.coupon_tab1));
        View takenDown = tab(coupons);
        ListView offList = showAll(takenDown);
        assertEquals(1, offList.getAdapter().getCount());

        offList.performItemClick(row(offList, 0), 0, 0);
        CouponDeleUpdateActivity relist = open(awaitStarted(coupons));
        ((ToggleButton) relist.findViewById(R.id.is_sale_iv)).setChecked(true);
        // Switching the toggle back on relists the coupon with status "1".
        tap(relist.findViewById(R.id.coupon_btn_update));
        assertTrue(awaitTrue(relist::isFinishing));
        assertEquals("1", coupon.get("status"));

        CouponDeleUpdateActivity delete = open(new Intent(coupons, CouponDeleUpdateActivity.class)
                .putExtra("shopGoods_info", list(onSale).get(0)));
        // The delete screen gets the on-sale list's first ShopGoods as the shopGoods_info extra;
        // after confirm() accepts the prompt, the record is gone from the store.
        tap(delete.findViewById(R.id.coupon_btn_delete));
        confirm();
        assertTrue(awaitTrue(delete::isFinishing));
        assertNull(goods.goods(String.valueOf(coupon.id)));
    }

    @Test
    public void expiredCouponIsRepublishedAsANewOne() throws Exception {
        // Seeded with the date today(-1), the coupon counts as expired, so the edit screen's
        // update button offers republishing.
        GoodsStore.Goods old = createGoods("2", "11", "午餐特价券", "50", "39.9", "20", today(-1), "");
        CouponActivity coupons = openCoupons();
        ListView list = showAll(tab(coupons));
        list.performItemClick(row(list, 0), 0, 0);
        CouponDeleUpdateActivity edit = open(awaitStarted(coupons));
        TextView republish = (TextView) edit.findViewById(R.id.coupon_btn_update);
        assertEquals("重发", republish.getText().toString());
        // Republishing opens the create screen, filled in from the old coupon.
        tap(republish);
        CouponCreateActivity create = open(awaitStarted(edit));
        assertEquals("午餐特价券", ((TextView) create.findViewById(R.id.coupon_create_name)).getText().toString());
        ((TextView) create.findViewById(R.id.coupon_create_start_time)).setText(today(0));
        ((TextView) create.findViewById(R.id.coupon_create_end_time)).setText(today(30));
        tap(create.findViewById(R.id.coupon_create_sibmit));
        // The latest toast is the failure message, so a refused save shows why it failed.
        assertTrue(ShadowToast.getTextOfLatestToast(), awaitTrue(create::isFinishing));
        // Saving a republished coupon also finishes the edit screen behind it.
        assertTrue(edit.isFinishing());

        GoodsStore.Goods again = goods.goodsOf(shopId).get(0);
        // A new record with its own id is made; the old one is not changed into the new one.
        assertTrue(again.id != old.id);
        assertEquals("午餐特价券", again.get("name"));
        assertEquals(today(30), again.get("useDateEnd"));
    }

    /**
     * Reloads the tab through showAll and returns its adapter items as ShopGoods in list order; an
     * empty tab gives an empty list.
     */
    private static java.util.List<com.welnevia.wabutler.common.attr.ShopGoods> list(View tab) throws Exception {
        ListView list = showAll(tab);
        java.util.List<com.welnevia.wabutler.common.attr.ShopGoods> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((com.welnevia.wabutler.common.attr.ShopGoods) list.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void couponIsPreviewedSharedAndItsBuyQrShown() throws Exception {
        createGoods("2", "11", "午餐特价券", "50", "39.9", "20", today(10), "");
        CouponActivity coupons = openCoupons();
        View row = row(showAll(tab(coupons)), 0);

        // The first action on a row starts the preview screen, which shares under the shop's name.
        tap(row.findViewById(R.id.coupon_tab0_layout));
        Intent preview = awaitStarted(coupons);
        assertEquals(CardPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(SHOP_NAME, preview.getStringExtra("shareTitle"));
        String url = preview.getStringExtra("shareUrl");
        // The share address starts at the test server's root and ends with the coupon's store id,
        // for example /42.html for id 42.
        assertTrue(url, url.startsWith(server.getRoot()) && url.endsWith(goods.goodsOf(shopId).get(0).id + ".html"));
        CardPreviewActivity page = open(preview);
        // The preview's web view loads exactly that address.
        assertEquals(url, shadowOf(((com.welnevia.wabutler.view.BaseWebView) page.findViewById(R.id.browse_webview)).getWebView()).getLastLoadedUrl());

        // The second action shows the buy QR code for the same address.
        tap(row.findViewById(R.id.coupon_tab1_layout));
        Intent qr = awaitStarted(coupons);
        assertEquals(CardQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(url, qr.getStringExtra("buyCardUrl"));
        open(qr);

        // For this coupon type, the third action opens the share panel with the same link.
        tap(row.findViewById(R.id.coupon_tab2_layout));
        ShareAction shared = ShareAction.getLastOpened();
        assertNotNull(shared);
        assertEquals(url, shared.getMedia().getUrl());
    }

    /** A phone with its SMS service (SmsManager asks it which SIM texts before dividing a long text). */
    @SuppressWarnings("unchecked")
    private static void phoneThatTexts() throws Exception {
        // ISms is a hidden platform interface, so it is looked up by name and implemented with a
        // dynamic proxy.
        Class<? extends IInterface> sms = (Class<? extends IInterface>) Class.forName("com.android.internal.telephony.ISms");
        // asBinder gets a fresh Binder, int calls answer 1 and boolean calls answer true, so
        // SmsManager gets usable answers; every other call returns null.
        Object service = Proxy.newProxyInstance(sms.getClassLoader(), new Class<?>[]{sms},
                (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        // Registering the proxy under "isms" makes the service manager hand it to SmsManager.
        ShadowServiceManager.addBinderService("isms", sms, (IInterface) service);
    }

    @Test
    public void giftCouponIsHandedToACustomerByPhoneWithAnSms() throws Exception {
        // The SMS service must be in place before the hand-on screen sends its text.
        phoneThatTexts();
        // For a type "14" gift coupon, the row's third action opens the hand-on screen instead of
        // the share panel.
        GoodsStore.Goods gift = createGoods("2", "14", "生日礼品券", "", "", "", today(10), "");
        CouponActivity coupons = openCoupons();
        View row = row(showAll(tab(coupons)), 0);
        tap(row.findViewById(R.id.coupon_tab2_layout));
        // Built with a controller rather than with open, so the screen can be destroyed later.
        ActivityController<PassOnCouponActivity> passOnScreen = Robolectric.buildActivity(PassOnCouponActivity.class, awaitStarted(coupons)).setup();
        PassOnCouponActivity passOn = passOnScreen.get();

        // Seven digits are refused as a malformed number, while the eleven below are accepted.
        type(passOn, R.id.passcoupon_title_phone, "1390000");
        tap(passOn.findViewById(R.id.passcoupon_title_btn));
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());

        type(passOn, R.id.passcoupon_title_phone, "13900000009");
        tap(passOn.findViewById(R.id.passcoupon_title_btn));
        // The hand-on asks for confirmation before it runs.
        confirm();
        assertTrue(awaitTrue(passOn::isFinishing));
        // The holding ties the coupon to the phone number and to the member with that number.
        GoodsStore.Holding held = goods.holdingsOf(gift).get(0);
        assertEquals("13900000009", held.userMobile);
        assertEquals(held.userId, store.members.memberByTel(shopId, "13900000009").userId);

        // The text may have been sent in one part or divided, depending on its length, so both
        // records are checked.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        String to = sms.getLastSentTextMessageParams() != null ? sms.getLastSentTextMessageParams().getDestinationAddress()
                : sms.getLastSentMultipartTextMessageParams().getDestinationAddress();
        assertEquals("13900000009", to);
        // Destroying the screen must unregister its SENT_SMS_ACTION receiver, so none may remain.
        passOnScreen.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("SENT_SMS_ACTION")).isEmpty());

        // The third tab lists coupon sales; its count leaves out header and footer views, and the
        // gift adds exactly one row with zero income.
        tap(coupons.findViewById(R.id.coupon_tab2));
        awaitLoaded();
        View bill = tab(coupons);
        ListView sold = (ListView) bill.findViewById(R.id.coupon_listview);
        assertTrue(awaitTrue(() -> sold.getAdapter().getCount() - sold.getHeaderViewsCount() - sold.getFooterViewsCount() == 1));
        assertEquals("0.00", ((TextView) bill.findViewById(R.id.coupon_income_text)).getText().toString());
    }
}

/*
 * Runs the adoption screens against the backend through the GoodsJobTest base, which supplies the
 * helpers used here (open, tap, tab, row, awaitStarted, awaitLoaded, createGoods, send) and the
 * goods store that the tests inspect directly. Each test either drives the UI to create or change
 * goods and then checks the stored record, or seeds goods and purchases first and then checks what
 * each tab lists. Started activities are caught with awaitStarted and opened by hand, and results
 * from the photo screen are fed back with receiveResult.
 */
package com.welnevia.wabutler.goods;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.socialize.ShareAction;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.GoodsStore;
import com.welnevia.wabutler.common.api.BuyGoods;
import com.welnevia.wabutler.common.api.UseGoods;
import com.welnevia.wabutler.ui.activity.main_funtion.adopt_manager.AdoptActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.adopt_manager.AdoptCreateActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.adopt_manager.AdoptUpdateActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.card.CardPreviewActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.card.CardQRCodeActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponPhotoActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.shoppromotion.ShopPromotionActivity;
import com.welnevia.wabutler.view.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Adoption goods: on sale, off shelf, adopted and delivered; create, edit, delete, preview, QR, share, promote. */
@RunWith(RobolectricTestRunner.class)
public class AdoptJobsTest extends GoodsJobTest {

    private AdoptActivity openAdoption() throws Exception {
        // The web home passes the F_RAISE key, which has to resolve to AdoptActivity.
        Intent intent = fromBridge("F_RAISE");
        assertEquals(AdoptActivity.class.getName(), intent.getComponent().getClassName());
        AdoptActivity adoption = open(intent);
        // Waits for the first tab's list to load before any test reads it.
        awaitLoaded();
        return adoption;
    }

    /** The list of the adoption tab (0 on sale, 1 off shelf, 2 adopted, 3 delivered), freshly loaded. */
    private static ListView showTab(AdoptActivity adoption, int tab) throws Exception {
        int[] tabs = {R.id.adopt_tab0, R.id.adopt_tab1, R.id.adopt_tab2, R.id.adopt_tab3};
        // Taps the neighbouring tab first (for tab 3 that is adopt_tab0, then adopt_tab3), so the
        // target tab is always entered anew and loads again even if it was already showing.
        tap(adoption.findViewById(tabs[(tab + 1) % 4]));
        tap(adoption.findViewById(tabs[tab]));
        awaitLoaded();
        // The list is looked up inside the current tab's view, as returned by tab(), rather than
        // in the activity.
        return (ListView) tab(adoption).findViewById(R.id.adopt_lv);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void adoptionIsCreatedWithPhotosListedTakenDownAndDeleted() throws Exception {
        AdoptActivity adoption = openAdoption();
        // The navigation bar's right button starts AdoptCreateActivity, which awaitStarted catches
        // and open() shows.
        tap(((NavigationBar) tab(adoption).findViewById(R.id.adopt_title)).getRightBtn());
        AdoptCreateActivity create = open(awaitStarted(adoption));
        type(create, R.id.adopt_create_name, "认养一棵苹果树");
        // The adoption form reuses the coupon_create_original_price id for its price field.
        type(create, R.id.coupon_create_original_price, "365");
        type(create, R.id.et_limit_month, "12");
        ((TextView) create.findViewById(R.id.adopt_create_start_time)).setText(today(90));
        type(create, R.id.adopt_condition_edit, "秋收后寄送果实");
        tap(create.findViewById(R.id.adopt_create_bg));
        // Tapping the background starts CouponPhotoActivity, whose result is supplied below
        // through receiveResult.
        Intent photos = awaitStarted(create);
        assertEquals(CouponPhotoActivity.class.getName(), photos.getComponent().getClassName());
        File small = picture("tree.jpg", 400);
        shadowOf(create).receiveResult(photos, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "photo_list", new ArrayList<>(Arrays.asList(small.getPath(), ""))));
        tap(create.findViewById(R.id.adopt_create_sibmit));
        // If the screen does not close, the latest toast becomes the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), awaitTrue(create::isFinishing));

        GoodsStore.Goods tree = goods.goodsOf(shopId).get(0);
        // Adoption goods are stored with type "31", and the month limit is stored as validMonths.
        assertEquals("31", tree.get("type"));
        assertEquals("12", tree.get("validMonths"));
        assertArrayEquals(Files.readAllBytes(small.toPath()), goods.photo(tree.get("smallImage")));

        ListView onSale = showTab(adoption, 0);
        assertEquals(1, onSale.getAdapter().getCount());
        assertEquals("认养一棵苹果树", ((TextView) row(onSale, 0).findViewById(R.id.adopt_name)).getText().toString());
        shadowOf(onSale).performItemClick(0);
        AdoptUpdateActivity edit = open(awaitStarted(adoption));
        ((ToggleButton) edit.findViewById(R.id.adopt_create_tb)).setChecked(false);
        tap(edit.findViewById(R.id.adopt_btn_update));
        assertTrue(ShadowToast.getTextOfLatestToast(), awaitTrue(edit::isFinishing));
        assertEquals("0", tree.get("status"));
        assertEquals(0, showTab(adoption, 0).getAdapter().getCount());

        ListView offShelf = showTab(adoption, 1);
        assertEquals(1, offShelf.getAdapter().getCount());
        shadowOf(offShelf).performItemClick(0);
        AdoptUpdateActivity delete = open(awaitStarted(adoption));
        tap(delete.findViewById(R.id.adopt_btn_delete));
        // Deleting asks for confirmation first, and confirm() answers it.
        confirm();
        assertTrue(awaitTrue(delete::isFinishing));
        // Looked up by its numeric id as a string; null means the record is gone.
        assertNull(goods.goods(String.valueOf(tree.id)));
    }

    @Test
    public void createRefusesAnEmptyNameAndAnEmptyPrice() throws Exception {
        AdoptCreateActivity create = open(new Intent(RuntimeEnvironment.getApplication(), AdoptCreateActivity.class));
        tap(create.findViewById(R.id.adopt_create_sibmit));
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        type(create, R.id.adopt_create_name, "认养一棵苹果树");
        tap(create.findViewById(R.id.adopt_create_sibmit));
        assertEquals("请输入出售金额", ShadowToast.getTextOfLatestToast());
        assertTrue(goods.goodsOf(shopId).isEmpty());
    }

    @Test
    public void adoptedGoodsMoveToAdoptedThenDelivered() throws Exception {
        GoodsStore.Goods tree = createGoods("4", "31", "认养一棵苹果树", "", "365", "1", today(90), "");
        send(new BuyGoods(tree.id + "", "", "13900000009", "", "", "", "", "", ""));
        // Once the first buyer has taken the adoption, a second buyer with a different mobile is
        // refused with code 5.
        assertEquals(5, ((BuyGoods.Response) send(new BuyGoods(tree.id + "", "", "13900000010", "", "", "", "", "", ""))
                .getResponse()).getCode());
        AdoptActivity adoption = openAdoption();
        // After the purchase, nothing remains on the on-sale tab.
        assertEquals(0, ((ListView) tab(adoption).findViewById(R.id.adopt_lv)).getAdapter().getCount());

        ListView adopted = showTab(adoption, 2);
        assertEquals(1, adopted.getAdapter().getCount());
        // Adapter items are ShopGoods, which carry the buyer's mobile.
        assertEquals("13900000009", ((com.welnevia.wabutler.common.attr.ShopGoods) adopted.getAdapter().getItem(0)).getBuyerMobile());

        // Using the buyer's holding marks it delivered, which moves it from tab 2 to tab 3.
        send(new UseGoods(goods.holdingsOf(tree).get(0).id, userId, "0", "1", "", "", "", accountId));
        assertEquals(0, showTab(adoption, 2).getAdapter().getCount());
        assertEquals(1, showTab(adoption, 3).getAdapter().getCount());
    }

    @Test
    public void adoptionIsPreviewedShownAsQrSharedAndPromoted() throws Exception {
        GoodsStore.Goods tree = createGoods("4", "31", "认养一棵苹果树", "", "365", "1", today(90), "");
        AdoptActivity adoption = openAdoption();
        // Each row holds four action areas, which the test taps in turn.
        View row = row((ListView) tab(adoption).findViewById(R.id.adopt_lv), 0);

        tap(row.findViewById(R.id.adopt_tab0_layout));
        Intent preview = awaitStarted(adoption);
        assertEquals(CardPreviewActivity.class.getName(), preview.getComponent().getClassName());
        String url = preview.getStringExtra("shareUrl");
        // The share URL lies under the server root and ends with the goods id followed by ".html".
        assertTrue(url, url.startsWith(server.getRoot()) && url.endsWith(tree.id + ".html"));
        open(preview);

        tap(row.findViewById(R.id.adopt_tab1_layout));
        Intent qr = awaitStarted(adoption);
        assertEquals(CardQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        // The QR screen receives the same URL as the preview.
        assertEquals(url, qr.getStringExtra("buyCardUrl"));
        open(qr);

        tap(row.findViewById(R.id.adopt_tab2_layout));
        // Sharing starts no activity, so the last ShareAction opened is inspected instead.
        ShareAction shared = ShareAction.getLastOpened();
        assertNotNull(shared);
        assertEquals(url, shared.getMedia().getUrl());

        tap(row.findViewById(R.id.adopt_tab3_layout));
        Intent promote = awaitStarted(adoption);
        assertEquals(ShopPromotionActivity.class.getName(), promote.getComponent().getClassName());
        // The promotion screen receives the goods id as a string extra.
        assertEquals(String.valueOf(tree.id), promote.getStringExtra("shopgood_id"));
        open(promote);
    }
}

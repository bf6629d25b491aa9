/*
 * Drives the gift flow that starts from a share-activity form. Tapping the form's content field
 * opens the gift list, and the list's edit button opens the gift create screen. That screen is
 * tried with no name, then filled, given a picture through the photo screen's result, and
 * submitted. The test checks the new goods in the store, reloads the list, picks its row, and
 * passes the list's result back to the form, which then shows the gift's name.
 */
package com.welnevia.wabutler.goods;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.mainmenu.marketassistant.MarketPresentCreateActivity;
import com.welnevia.wabutler.activity.mainmenu.marketassistant.MarketPresentListActitiy;
import com.welnevia.wabutler.activity.mainmenu.marketassistant.MarketShareCreateActivity;
import com.welnevia.wabutler.backend.GoodsStore;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponPhotoActivity;
import com.welnevia.wabutler.view.NavigationBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The gift of a share activity: the gift list, creating a gift coupon there and picking it. */
@RunWith(RobolectricTestRunner.class)
public class MarketPresentTest extends GoodsJobTest {

    @Test
    public void giftIsCreatedInTheListAndPickedForTheActivity() throws Exception {
        MarketShareCreateActivity activityForm = open(new Intent(RuntimeEnvironment.getApplication(),
                MarketShareCreateActivity.class).putExtra("marketingId", "1"));
        tap(activityForm.findViewById(R.id.ma_sharecreate_content_tv));
        // Kept so the gift list's result can later be handed back to the form with the request
        // that started it.
        Intent pickIntent = awaitStarted(activityForm);
        // Built with its controller kept, so the screen can be paused and resumed later to reload
        // the list.
        ActivityController<MarketPresentListActitiy> giftScreen =
                Robolectric.buildActivity(MarketPresentListActitiy.class, pickIntent).setup();
        MarketPresentListActitiy gifts = giftScreen.get();
        awaitLoaded();
        ListView list = (ListView) gifts.findViewById(R.id.ma_presentlist_lv);
        // The store starts with no goods, so the list is empty.
        assertEquals(0, list.getAdapter().getCount());

        tap(((NavigationBarView) gifts.findViewById(R.id.ma_presentlist_title)).getEditBtn());
        MarketPresentCreateActivity create = open(awaitStarted(gifts));
        tap(create.findViewById(R.id.ma_presentcreate_sibmit));
        // Submitting with every field empty is refused with this toast.
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.ma_presentcreate_name)).setText("到店礼品：饮料一杯");
        ((EditText) create.findViewById(R.id.ma_presentcreate_condition_et)).setText("分享满5次可领");
        ((TextView) create.findViewById(R.id.ma_presentcreate_start_time)).setText(today(0));
        ((TextView) create.findViewById(R.id.ma_presentcreate_end_time)).setText(today(30));
        tap(create.findViewById(R.id.ma_presentcreate_bg));
        Intent photos = awaitStarted(create);
        assertEquals(CouponPhotoActivity.class.getName(), photos.getComponent().getClassName());
        File small = picture("gift.jpg", 500);
        // Stands in for the photo screen's answer: the small picture's path, an empty default big
        // picture and an empty big picture list.
        shadowOf(create).receiveResult(photos, Activity.RESULT_OK, new Intent()
                .putExtra("small_photo_path", small.getPath()).putExtra("big_default_photo_path", "")
                .putStringArrayListExtra("big_photo_list", new ArrayList<>()));
        tap(create.findViewById(R.id.ma_presentcreate_sibmit));
        // If the screen does not finish, the latest toast becomes the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), awaitTrue(create::isFinishing));
        GoodsStore.Goods gift = goods.goodsOf(shopId).get(0);
        // The stored type and the saved picture bytes must match what the screen sent.
        assertEquals("14", gift.get("type"));
        assertArrayEquals(Files.readAllBytes(small.toPath()), goods.photo(gift.get("smallImage")));

        giftScreen.pause().resume(); // back from the create screen
        awaitLoaded();
        // After the reload, the new gift is the list's only row.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // Picking a row finishes the list screen with that row as its result.
        assertTrue(gifts.isFinishing());
        // Hands the list's result code and intent to the form as if the list had returned, so the
        // form fills its content field.
        shadowOf(activityForm).receiveResult(pickIntent, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
        // The result carries the picked goods as a ShopGoods under coupon_info, with the stored
        // goods' id.
        assertEquals(gift.id, ((ShopGoods) shadowOf(gifts).getResultIntent().getSerializableExtra("coupon_info")).getId());
        assertEquals("到店礼品：饮料一杯", ((TextView) activityForm.findViewById(R.id.ma_sharecreate_content_tv)).getText().toString());
    }
}

/*
 * Drives the real-name authentication screens against the test backend and checks both the UI and
 * the shop fields the server stores. status builds the status screen once its loading dialog has
 * closed. fillIn builds the form, waits for the shop name to load, types a name and card number,
 * supplies both photos through takePhoto and ticks the agreement. The tests save the form, read
 * the result back through field, and move the review along with ShopData.reviewAuth before opening
 * the status screen again, so each status screen shows whatever the store held when it was built.
 */
package com.welnevia.wabutler.shopjobs;

import static com.welnevia.wabutler.shopjobs.ShopProfileTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.leftmenu.setting.authenticate.RealNameAuthenticateActivity;
import com.welnevia.wabutler.activity.leftmenu.setting.authenticate.RealNameAuthenticateAgreeActivity;
import com.welnevia.wabutler.activity.leftmenu.setting.authenticate.RealNameAuthenticateMobileActivity;
import com.welnevia.wabutler.activity.leftmenu.setting.authenticate.RealNameAuthenticateNoticeActivity;
import com.welnevia.wabutler.backend.ShopData;
import com.welnevia.wabutler.common.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Real-name authentication: the owner's status, then his ID card and business licence sent for review. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends ShopJobsTest {
    private static final String CARD_NO = "11010519491231002X";

    /**
     * Reads one stored field of the test shop, or null if it was never set; the lock on store is
     * held so the read does not overlap other code that locks the same store.
     */
    private String field(String key) {
        synchronized (store) {
            return store.shop(shopId).fields.get(key);
        }
    }

    private static RealNameAuthenticateMobileActivity status() throws InterruptedException {
        RealNameAuthenticateMobileActivity page = Robolectric.buildActivity(RealNameAuthenticateMobileActivity.class).setup().get();
        // The screen shows a dialog while it loads the status on start; waiting for that dialog to
        // close means the layouts checked afterwards reflect the stored status.
        awaitTrue(() -> !ShadowDialog.getLatestDialog().isShowing());
        return page;
    }

    /** Picks the slot's photo with the camera: the camera writes the picture where it was asked to. */
    private static void takePhoto(RealNameAuthenticateActivity page, int slot, String fileName) throws Exception {
        tap(page.findViewById(slot));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.takePic_RepaireNew_Btn).performClick();
        Intent camera = awaitStarted(page);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The page was started for a camera result and gets RESULT_OK with no data, so the picture
        // has to be in the file under Constant.PICTURE_DIR with this name before the result
        // arrives; mkdirs covers a directory that does not exist yet.
        File photo = new File(Constant.PICTURE_DIR + fileName);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40×30 JPEG rather than an empty file, so the page has a picture to read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private RealNameAuthenticateActivity fillIn() throws Exception {
        RealNameAuthenticateActivity page = Robolectric.buildActivity(RealNameAuthenticateActivity.class).setup().get();
        TextView shopName = page.findViewById(R.id.authenticate_realname_shopname_textview);
        // The shop name comes from the server, so waiting for it means the page's start-up request
        // has been answered before any field is typed.
        awaitTrue(() -> "蛙管家小店".equals(shopName.getText().toString()));
        ((EditText) page.findViewById(R.id.authenticate_realname_name_edit)).setText("张三");
        ((EditText) page.findViewById(R.id.authenticate_realname_IDCardNumber_edit)).setText(CARD_NO);
        // Each slot gets its own file, and each name must match the one the page reads back for
        // that slot.
        takePhoto(page, R.id.authenticate_realname_IDCardNumber_photo_layout, "welnevia_identify_image.jpg");
        takePhoto(page, R.id.authenticate_realname_business_license_photo_layout, "welnevia_lisense_image.jpg");
        ((CheckBox) page.findViewById(R.id.authenticate_realname_agree_checkbox)).setChecked(true);
        return page;
    }

    /**
     * First submission. On a shop never reviewed, the status screen offers the button row, and its
     * pass button opens the form and finishes the status screen. After saving, authStatus is "1",
     * the name and card number are stored, and both photo fields name files the store holds. A
     * fresh status screen then shows the reviewing layout and hides the button row.
     */
    @Test
    public void ownerSendsHisPapersAndTheStatusShowsTheReview() throws Exception {
        RealNameAuthenticateMobileActivity start = status();
        assertEquals(View.VISIBLE, start.findViewById(R.id.realname_mobile_btn_layout).getVisibility());
        tap(start.findViewById(R.id.realname_mobile_btn_pass));
        Intent next = awaitStarted(start);
        assertEquals(RealNameAuthenticateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        RealNameAuthenticateActivity page = fillIn();
        // Each awaitStarted takes the next started intent off the queue, so the agreement and
        // notice links are checked one after the other without mixing up their intents.
        tap(page.findViewById(R.id.authenticate_realname_agree_right_textview));
        assertEquals(RealNameAuthenticateAgreeActivity.class.getName(), awaitStarted(page).getComponent().getClassName());
        tap(page.findViewById(R.id.authenticate_realname_upload_material_right_textview));
        assertEquals(RealNameAuthenticateNoticeActivity.class.getName(), awaitStarted(page).getComponent().getClassName());

        tap(page.findViewById(R.id.authenticate_realname_save_btn));
        awaitTrue(page::isFinishing);
        assertEquals("1", field("authStatus"));
        assertEquals("张三", field("authName"));
        assertEquals(CARD_NO, field("authCardNo"));
        assertNotNull(store.shopData.file(field("authCardPhoto")));
        assertNotNull(store.shopData.file(field("authBusinessLicence")));

        RealNameAuthenticateMobileActivity again = status();
        assertEquals(View.VISIBLE, again.findViewById(R.id.authenticate_realname_authenticating_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.realname_mobile_btn_layout).getVisibility());
    }

    /**
     * While a review is pending ("1"), a second save only shows the pending toast and leaves the
     * save button enabled. A refusal with a reason shows the refused layout with that reason and a
     * resend button that reopens the form. A resend followed by an approval shows the
     * authenticated layout.
     */
    @Test
    public void aRefusalShowsItsReasonAndThePapersCanBeSentAgainUntilPassed() throws Exception {
        tap(fillIn().findViewById(R.id.authenticate_realname_save_btn));
        // Waits on the stored status rather than on the page finishing, because this page object
        // is not kept.
        awaitTrue(() -> "1".equals(field("authStatus")));

        RealNameAuthenticateActivity twice = fillIn();
        tap(twice.findViewById(R.id.authenticate_realname_save_btn));
        assertEquals("认证资料审核中，请耐心等待", awaitToast());
        assertTrue(twice.findViewById(R.id.authenticate_realname_save_btn).isEnabled());

        // Refuses the review with its reason directly in the store; the app sees it only on the
        // next status load.
        ShopData.reviewAuth(store, shopId, false, "营业执照不清晰");
        RealNameAuthenticateMobileActivity refused = status();
        assertEquals(View.VISIBLE, refused.findViewById(R.id.authenticate_realname_unauthenticated_layout).getVisibility());
        assertEquals("营业执照不清晰", ((TextView) refused.findViewById(R.id.authenticate_realname_unauthenticated_liyou_textview)).getText().toString());
        tap(refused.findViewById(R.id.authenticate_realname_resave_btn));
        assertEquals(RealNameAuthenticateActivity.class.getName(), awaitStarted(refused).getComponent().getClassName());

        RealNameAuthenticateActivity resend = fillIn();
        tap(resend.findViewById(R.id.authenticate_realname_save_btn));
        awaitTrue(resend::isFinishing);
        ShopData.reviewAuth(store, shopId, true, null);
        assertEquals(View.VISIBLE, status().findViewById(R.id.authenticate_realname_authenticated_layout).getVisibility());
    }
}

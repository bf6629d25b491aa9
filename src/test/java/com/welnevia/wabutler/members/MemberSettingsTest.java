/*
 * Opens the shop's member settings and member web pages from the home page's bridge calls, and
 * checks what the store keeps afterwards. It covers three paths: the point-event list and detail
 * screens with their validation and save, the card style screen with a colour choice and a camera
 * photo run through crop and upload, and a table of bridge calls to the web pages they open.
 * Activities started for a result are built by hand from the intents they were started with, and
 * their results are delivered back explicitly.
 */
package com.welnevia.wabutler.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.mainmenu.vip.UmClipLogoActivity;
import com.welnevia.wabutler.activity.mainmenu.vip.UmUserCardConfigActivity;
import com.welnevia.wabutler.activity.mainmenu.vip.UmUserEventConfigActivity;
import com.welnevia.wabutler.activity.mainmenu.vip.UmUserEventDetailConfigActivity;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.CustomWebActivity;
import com.welnevia.wabutler.view.CusWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The shop's member settings and the member web pages, from the home page. */
@RunWith(RobolectricTestRunner.class)
public class MemberSettingsTest extends MemberTestBase {

    /**
     * Runs tapCounts, then clicks, in that order.
     */
    private static void tapLater(Activity screen, int id) {
        tapCounts();
        screen.findViewById(id).performClick();
    }

    private static String status(ListView list, int row) {
        // Events are read from the adapter's maps by eventStatus; a missing value becomes "null"
        // rather than throwing.
        return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(row)).get("eventStatus"));
    }

    /** Switching the top-up event on needs its points; once saved the list shows it on. */
    @Test
    public void pointRulesSwitchTheTopUpEventOn() throws Exception {
        // The point-settings key starts UmUserEventConfigActivity; its intent is used to build the
        // list.
        bridge("houseKeeperAuth", "A_MEMBER_POINTSET");
        Intent open = started(main);
        ActivityController<UmUserEventConfigActivity> controller = Robolectric.buildActivity(UmUserEventConfigActivity.class, open).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.um_user_event_config_listview);
        settle();
        // Row 1 is the top-up event, off at first.
        assertEquals("未开启", status(list, 1));
        shadowOf(list).performItemClick(1);

        UmUserEventDetailConfigActivity detail = next(controller.get(), UmUserEventDetailConfigActivity.class);
        ((ToggleButton) detail.findViewById(R.id.um_user_event_detail_config_open_btn)).setChecked(true);
        ((EditText) detail.findViewById(R.id.um_user_event_detail_config_consume_threshold_edit)).setText("100");
        // A threshold without gift points is refused with a toast, and the screen stays open.
        tapLater(detail, R.id.um_user_event_detail_config_save_btn);
        assertEquals("赠送积分不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        ((EditText) detail.findViewById(R.id.um_user_event_detail_config_gift_integral_edit)).setText("20");
        // With gift points filled in, the save goes through and the screen finishes once the
        // server answers.
        tapLater(detail, R.id.um_user_event_detail_config_save_btn);
        await(() -> detail.isFinishing() ? "" : null);
        // Pausing and resuming reloads the list from the server.
        controller.pause().resume();
        settle();
        assertEquals("已开启", status(list, 1));
        // Only the edited event changed; row 2 stays off.
        assertEquals("未开启", status(list, 2));
    }

    /** A colour and a logo taken with the camera, cropped, uploaded and saved. */
    @Test
    public void cardStyleTakesColourAndCroppedLogo() throws Exception {
        bridge("setRealCardStyle");
        UmUserCardConfigActivity config = next(main, UmUserCardConfigActivity.class);
        View card = config.findViewById(R.id.um_usercard_config_logo_layout);
        // The card shows the usercard4 background once the current card setting has loaded;
        // choosing a colour before that could be overwritten.
        await(() -> card.getBackground() != null
                && shadowOf(card.getBackground()).getCreatedFromResId() == R.drawable.usercard4 ? "" : null);
        // color07 is the colour the saved setting records as 007eff.
        config.findViewById(R.id.um_usercard_config_color07).performClick();
        config.findViewById(R.id.um_usercard_config_layout_uploadbtn).performClick();
        // The upload button opens a popup window whose take-picture button starts the camera.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.takePic_RepaireNew_Btn).performClick();
        Intent camera = shadowOf(config).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The camera result carries no data (its intent is null), so the photo is written first to
        // logo_01.jpg under PICTURE_DIR, where the screen looks for it.
        new File(Constant.PICTURE_DIR).mkdirs();
        try (FileOutputStream out = new FileOutputStream(Constant.PICTURE_DIR + "logo_01.jpg")) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering the camera result makes the config screen start the crop screen.
        shadowOf(config).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = started(config);
        UmClipLogoActivity clip = Robolectric.buildActivity(UmClipLogoActivity.class, crop).setup().get();
        clip.findViewById(R.id.nav_edit_btn).performClick();
        // The crop's result code and intent are handed back to the config screen, which keeps the
        // cropped logo for saving.
        shadowOf(config).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // Saving uploads the logo and the chosen colour; the screen finishes once that completes.
        tapLater(config, R.id.um_usercard_config_savebtn);
        await(() -> config.isFinishing() ? "" : null);
        assertTrue(config.isFinishing());

        Map<String, String> setting = members.cardSetting(shopId);
        // The colour is stored as hex without a leading '#'.
        assertEquals("007eff", setting.get("cardColor"));
        // The setting keeps the logo as an upload key; upload returns its bytes, and the key is
        // used as the failure message if nothing is found.
        byte[] logo = members.upload(setting.get("logo"));
        assertNotNull(setting.get("logo"), logo);
        // JPEG data always begins with the byte 0xFF, so this shows the uploaded logo is the JPEG
        // taken above.
        assertEquals(0xFF, logo[0] & 0xFF); // a JPEG
    }

    /** The member, money and staff pages open in CustomWebActivity on their urls. */
    @Test
    public void memberMoneyAndStaffPagesOpenTheirUrls() throws Exception {
        // Each row is a bridge method, its code and the url the page must load.
        String[][] pages = {
                {"houseKeeperFunction", "F_MEMBER", WelneviaUrlHelper.getVipManagerUrl()},
                {"houseKeeperAuth", "A_MEMBER_LIST", WelneviaUrlHelper.getUserListUrl()},
                {"houseKeeperFunction", "F_MONEY", WelneviaUrlHelper.getMoneyManagerUrl()},
                {"houseKeeperFunction", "F_ROLE", WelneviaUrlHelper.getRoleListUrl()},
                {"houseKeeperFunction", "F_ASSISTANT", WelneviaUrlHelper.getAssistantListUrl()}};
        CustomWebActivity page = null;
        for (String[] p : pages) {
            bridge(p[0], p[1]);
            page = next(main, CustomWebActivity.class);
            // The code is the failure message, so a wrong url names the row that failed.
            assertEquals(p[1], p[2], loadedUrl(page));
        }
        // page holds the last page opened, the assistant list, whose web view shows the role
        // button on its right.
        CusWebView web = find(page.getWindow().getDecorView(), CusWebView.class);
        assertEquals("角色", web.getRightBtn().getText().toString());
    }
}

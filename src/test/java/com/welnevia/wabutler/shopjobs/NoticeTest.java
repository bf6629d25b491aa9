/*
 * Drives the SMS notice screens: the editor loads its templates, one is rewritten and saved,
 * recipients come from the picker or are answered directly, and sending texts them through the
 * platform SmsManager. The notice then shows in the list and in its detail page. A proxy ISms is
 * set as TelephonyManager's cached SMS service before each test and cleared after, so no test
 * inherits another's. Results between screens are passed by hand with receiveResult, using the
 * code and intent each finished screen set.
 */
package com.welnevia.wabutler.shopjobs;

import static com.welnevia.wabutler.shopjobs.MarketTest.items;
import static com.welnevia.wabutler.shopjobs.ShopProfileTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.mainmenu.messagenotice.UmShopNoticeSampleEditActivity;
import com.welnevia.wabutler.activity.mainmenu.messagenotice.UmUserNoticeActivity;
import com.welnevia.wabutler.activity.mainmenu.messagenotice.UmUserNoticeDetailActivity;
import com.welnevia.wabutler.activity.mainmenu.messagenotice.UmUserNoticeEditActivity;
import com.welnevia.wabutler.activity.mainmenu.messagenotice.UmUserNoticeSelectTelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/** SMS notices to members (F_MESSAGE): templates, recipients, sending, and the list of what was sent. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends ShopJobsTest {

    /** The phone can text: its SMS service is there (the sent texts are kept by Robolectric's SmsManager). */
    @Before
    public void phoneWithSms() {
        // The proxy answers every call by return type: false for boolean, 0 for int, null
        // otherwise, so calls returning those primitives do not fail unboxing null.
        ISms service = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? 0 : null);
        // Both are private statics of TelephonyManager, set by reflection, the cache flag together
        // with the cached service.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sServiceHandleCacheEnabled", true);
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", service);
    }

    @After
    public void noSms() {
        // Clears the static service so it does not outlive the test.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", null);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Recipients as the member picker hands them back. */
    private static void pickMembers(UmUserNoticeEditActivity editor, String tels, int count) throws InterruptedException {
        // Tapping the recipients field starts the picker; the answer is the numbers, each ended by
        // a semicolon, and their count, under the editor's TELS and CHECK_NUM keys.
        tap(editor.findViewById(R.id.um_user_notice_edit_tels));
        Intent picker = awaitStarted(editor);
        assertEquals(UmUserNoticeSelectTelActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(UmUserNoticeEditActivity.TELS, tels).putExtra(UmUserNoticeEditActivity.CHECK_NUM, count));
    }

    /**
     * Sending asks for confirmation; the positive button of the latest alert gives it.
     */
    private static void send(UmUserNoticeEditActivity editor) {
        tap(editor.findViewById(R.id.um_user_notice_edit_btn));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private UmUserNoticeEditActivity editor(Intent intent) throws InterruptedException {
        UmUserNoticeEditActivity editor = Robolectric.buildActivity(UmUserNoticeEditActivity.class, intent).setup().get();
        // Returns once the third template's text is non-empty.
        awaitTrue(() -> !text(editor, R.id.um_user_notice_edit_sample3_edit).isEmpty());
        return editor;
    }

    @Test
    public void aNoticeIsWrittenFromATemplateSentToPickedMembersAndListed() throws Exception {
        Intent intent = openFromHome("F_MESSAGE");
        UmUserNoticeActivity notices = Robolectric.buildActivity(UmUserNoticeActivity.class, intent).setup().get();
        ListView list = notices.findViewById(R.id.um_user_notice_listview);
        tap(notices.findViewById(R.id.um_user_notice_add));
        Intent toEditor = awaitStarted(notices);

        UmUserNoticeEditActivity editor = editor(toEditor);
        // The first template shows its default text.
        assertEquals("您好，您预订的商品已到店，欢迎来取！", text(editor, R.id.um_user_notice_edit_sample1_edit));

        // The third template's icon starts the template editor; the saved text comes back through
        // the result that editor set.
        tap(editor.findViewById(R.id.um_user_notice_edit_sample3_img));
        Intent toTemplate = awaitStarted(editor);
        UmShopNoticeSampleEditActivity template = Robolectric.buildActivity(UmShopNoticeSampleEditActivity.class, toTemplate).setup().get();
        ((EditText) template.findViewById(R.id.shop_notice_sample_edit_content)).setText("本店周末全场八折");
        tap(template.findViewById(R.id.shop_notice_sample_edit_save_btn));
        awaitTrue(template::isFinishing);
        // Hands the template page's result code and intent to the editor, as the platform would on
        // finish.
        shadowOf(editor).receiveResult(toTemplate, shadowOf(template).getResultCode(), shadowOf(template).getResultIntent());
        assertEquals("本店周末全场八折", text(editor, R.id.um_user_notice_edit_sample3_edit));
        // A template kept on the server shows in place of the default next time.
        UmUserNoticeEditActivity reopened = editor(new Intent());
        awaitTrue(() -> "本店周末全场八折".equals(text(reopened, R.id.um_user_notice_edit_sample3_edit)));

        // Two numbers; the label shows the first with its middle four digits masked, followed by
        // the count.
        pickMembers(editor, "13900000001;13900000002;", 2);
        assertEquals("139****0001 等2人", text(editor, R.id.um_user_notice_edit_tels_name));
        // Tapping a template picks its text for the message, after which the send button is
        // enabled.
        tap(editor.findViewById(R.id.um_user_notice_edit_sample3_edit));
        assertTrue(editor.findViewById(R.id.um_user_notice_edit_btn).isEnabled());
        send(editor);
        awaitTrue(editor::isFinishing);
        // The last text sent went to the second number, the end of the recipient list.
        assertEquals("13900000002", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());

        // After the editor's result, the list shows the one notice sent.
        shadowOf(notices).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        awaitTrue(() -> items(list) == 1);
        // Position 1 is the first row under the header.
        list.performItemClick(null, 1, 0);
        Intent toDetail = awaitStarted(notices);
        UmUserNoticeDetailActivity detail = Robolectric.buildActivity(UmUserNoticeDetailActivity.class, toDetail).setup().get();
        assertEquals("本店周末全场八折", text(detail, R.id.um_user_notice_detail_content_edit));
    }

    @Test
    public void membersPickedOneByOneAreTheNoticesRecipients() throws Exception {
        // Three members, named by the last two digits of their numbers.
        for (String tel : new String[] {"13900000011", "13900000022", "13900000033"}) {
            store.members.addMember(shopId, "会员" + tel.substring(9), tel);
        }
        UmUserNoticeEditActivity editor = editor(new Intent());
        tap(editor.findViewById(R.id.um_user_notice_edit_tels));
        Intent toPicker = awaitStarted(editor);
        UmUserNoticeSelectTelActivity picker = Robolectric.buildActivity(UmUserNoticeSelectTelActivity.class, toPicker).setup().get();
        ListView rows = picker.findViewById(R.id.um_user_notice_select_tel_listview);
        awaitTrue(() -> items(rows) == 3);
        // Lays out the rows, so getChildAt returns row views for the clicks below.
        shadowOf(rows).populateItems();
        // Row 0 is the list's header: the first and the last member are tapped.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        // Position 3 is the last of the three members.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        tap(picker.findViewById(R.id.um_user_notice_select_tel_btn_finish));
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        // Picked numbers come back in list order, each followed by a semicolon, with their count.
        assertEquals("13900000011;13900000033;", picked.getStringExtra(UmUserNoticeEditActivity.TELS));
        assertEquals(2, picked.getIntExtra(UmUserNoticeEditActivity.CHECK_NUM, 0));

        shadowOf(editor).receiveResult(toPicker, shadowOf(picker).getResultCode(), picked);
        assertEquals("139****0011 等2人", text(editor, R.id.um_user_notice_edit_tels_name));
        tap(editor.findViewById(R.id.um_user_notice_edit_sample1_edit));
        send(editor);
        awaitTrue(editor::isFinishing);
        // A fresh list built with no intent still loads the sent notice from the store.
        UmUserNoticeActivity notices = Robolectric.buildActivity(UmUserNoticeActivity.class).setup().get();
        ListView list = notices.findViewById(R.id.um_user_notice_listview);
        awaitTrue(() -> items(list) == 1);
        list.performItemClick(null, 1, 0);
        UmUserNoticeDetailActivity detail = Robolectric.buildActivity(UmUserNoticeDetailActivity.class, awaitStarted(notices)).setup().get();
        // The detail masks each recipient and keeps the semicolons.
        assertEquals("139****0011;139****0033;", text(detail, R.id.um_user_notice_detail_telsshow_name));
    }

    @Test
    public void aNoticeToANumberThatIsNoMobileIsRefused() throws Exception {
        UmUserNoticeEditActivity editor = editor(new Intent());
        // A number starting with 2 is not a mobile number; the toast names it and the editor stays
        // open.
        pickMembers(editor, "23900000001;", 1);
        tap(editor.findViewById(R.id.um_user_notice_edit_sample1_edit));
        send(editor);
        assertEquals("手机号格式不正确：23900000001", awaitToast());
        assertFalse(editor.isFinishing());
    }
}

/*
 * Drives the older member-management screens under Robolectric against the test store's member
 * data, and checks both what the screens show and what the store records. A member is seeded
 * before each test and the ringer is silenced. Scan screens are then fed a built QR result through
 * handleDecode, with the amount typed on their keyboard first, so a charge or consumption runs
 * without a camera. Held cards are set up through the shop's HTTP endpoints with paidCountCard and
 * reached through heldCards, which opens the card list and taps the first card to get its detail
 * screen. Balances are read back from the store with money().
 */
package com.welnevia.wabutler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.MemberStore;
import com.welnevia.wabutler.common.attr.ShopLog;
import com.welnevia.wabutler.common.attr.ShopUser;
import com.welnevia.wabutler.common.attr.ShopUserCard;
import com.welnevia.wabutler.ui.card.ShopUserCardListActivity;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.UmKeyBoardActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.UmSuccessActivity;
import com.welnevia.wabutler.ui.usermanager.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** Member management of the older version (ui/usermanager) on the members' data. */
@RunWith(RobolectricTestRunner.class)
public class OlderMemberJobsTest extends OlderJobsBase {
    /**
     * Shortcut to the store's member data, which the screens under test read and write.
     */
    private MemberStore members;
    /**
     * Id of the member seeded for each test; every scan, list and card below refers to this one
     * member.
     */
    private String memberId;

    @Before
    public void seedMember() {
        members = store.members;
        // This mobile is the one paidCountCard sells cards to and heldCards opens the list with,
        // so the three must stay equal.
        memberId = members.addMember(shopId, "张三", "13900000002");
        // The scan screen beeps only in normal ringer mode; the beep's media is not played here.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** The member's code as his app shows it: base64 of "time,userId". */
    private static Result code(long time, String userId) {
        // NO_WRAP keeps the encoded text on one line, so no line break ends up inside the scanned
        // text; with time 1000 and user 7 the text is the base64 of "1000,7".
        String text = Base64.encodeToString((time + "," + userId).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Only the text and the QR format are set; the raw bytes and result points are left null.
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    /** Types the amount on the scan screen's keyboard and scans the member's code. */
    private static void typeAndScan(UmKeyBoardWithScanActivity scan, String userId, int... keys) {
        // Each id is a digit key pressed in order, so um_keyboard_1, um_keyboard_0, um_keyboard_0
        // types 100.
        for (int key : keys) {
            scan.findViewById(key).performClick();
        }
        // The code carries the current time, so it is fresh when decoded, unlike the 301 s old
        // code in scanRefusesOldOrForeignCodesAndUnknownMembers.
        scan.handleDecode(code(System.currentTimeMillis(), userId));
    }

    private String money() {
        // setScale(2) without a rounding mode turns 100 into 100.00 and throws ArithmeticException
        // if the balance has more than two decimals; the result is compared as text.
        return members.member(shopId, memberId).money.setScale(2).toPlainString();
    }

    private static Object row(ListView list, int position) {
        // Reads the adapter rather than the laid-out children, so it works before any row is
        // drawn; the tests read data rows from position 1 on.
        return list.getAdapter().getItem(position);
    }

    /**
     * Charges 100 and then consumes 30, so the balance goes 0 to 100 to 70. The home then shows
     * one member, 100.00 charged and 30.00 consumed, and its lists lead to that charge and that
     * member.
     */
    @Test
    public void scannedMemberIsChargedAndConsumedAndTheHomeTotalsAndListsShowIt() throws Exception {
        ActivityController<UmIndexActivity> home = Robolectric.buildActivity(UmIndexActivity.class).setup();
        UmIndexActivity index = home.get();
        tap(index.findViewById(R.id.um_index_charge_btn));
        UmKeyBoardWithScanActivity charge = (UmKeyBoardWithScanActivity) next(index);
        typeAndScan(charge, memberId, R.id.um_keyboard_1, R.id.um_keyboard_0, R.id.um_keyboard_0);
        // The scan screen finishes once the charge is done, and the success screen is read from
        // the shadow's started intents.
        await("charged", charge::isFinishing);
        Intent success = shadowOf(charge).getNextStartedActivity();
        assertEquals(UmSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("100.00", money());

        tap(index.findViewById(R.id.um_index_consume_btn));
        UmKeyBoardWithScanActivity consume = (UmKeyBoardWithScanActivity) next(index);
        typeAndScan(consume, memberId, R.id.um_keyboard_3, R.id.um_keyboard_0);
        await("consumed", consume::isFinishing);
        assertEquals("70.00", money());

        // Cycles the home through pause and resume so that its totals are read after both
        // operations.
        home.pause().resume();
        TextView users = index.findViewById(R.id.um_index_user_sum);
        TextView charged = index.findViewById(R.id.um_index_charge_sum);
        TextView consumed = index.findViewById(R.id.um_index_consume_sum);
        // Waits on the consumed total, then checks the other two figures once it shows.
        await("totals", () -> "30.00".equals(consumed.getText().toString()));
        assertEquals("1", users.getText().toString());
        assertEquals("100.00", charged.getText().toString());

        tap(charged);
        Activity chargeList = next(index);
        ListView logs = chargeList.findViewById(R.id.um_user_money_list_listview);
        // Position 1 holds the one charge log and position 2 holds no log, so the charge list
        // shows the top-up and not the consumption.
        await("charge log", () -> row(logs, 1) instanceof ShopLog);
        assertEquals("3", ((ShopLog) row(logs, 1)).getEventType());
        assertFalse(row(logs, 2) instanceof ShopLog);
        // A click with a null view still selects position 1; the detail shows the charge signed,
        // as +100.00.
        logs.performItemClick(null, 1, 1);
        Activity detail = next(chargeList);
        assertEquals("+100.00", ((TextView) detail.findViewById(R.id.um_user_money_detail_value)).getText().toString());

        tap(users);
        Activity userList = next(index);
        ListView rows = userList.findViewById(R.id.um_user_list_listview);
        await("member list", () -> row(rows, 1) instanceof ShopUser);
        assertEquals("普通会员", ((ShopUser) row(rows, 1)).getRankName());
        rows.performItemClick(null, 1, 1);
        Activity member = next(userList);
        TextView balance = member.findViewById(R.id.um_user_index_money_sum);
        // The member page shows the balance left after both operations: 100 − 30 = 70.00.
        await("member's page", () -> "70.00".equals(balance.getText().toString()));
        assertEquals("张三", ((TextView) member.findViewById(R.id.um_user_index_name)).getText().toString());
    }

    /**
     * Every screen here is built with TYPE 1. A code 301 s old is refused as expired and closes
     * the screen, text that is not base64 of "time,userId" is refused as invalid, and user 59999
     * gets a not-found toast and closes the screen.
     */
    @Test
    public void scanRefusesOldOrForeignCodesAndUnknownMembers() throws Exception {
        Intent points = new Intent().putExtra(UmKeyBoardWithScanActivity.TYPE, 1);
        UmKeyBoardWithScanActivity scan = Robolectric.buildActivity(UmKeyBoardWithScanActivity.class, points).setup().get();
        // 301000 ms puts the code 301 s in the past.
        scan.handleDecode(code(System.currentTimeMillis() - 301000L, memberId));
        assertEquals("当前的二维码已过期！", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());

        scan = Robolectric.buildActivity(UmKeyBoardWithScanActivity.class, points).setup().get();
        scan.handleDecode(new Result("not-a-member-code", null, null, BarcodeFormat.QR_CODE));
        assertEquals("无效的二维码！", ShadowToast.getTextOfLatestToast());

        UmKeyBoardWithScanActivity unknown = Robolectric.buildActivity(UmKeyBoardWithScanActivity.class, points).setup().get();
        unknown.handleDecode(code(System.currentTimeMillis(), "59999"));
        awaitToast("该会员不存在");
        assertTrue(unknown.isFinishing());

        // No amount typed: the member is found and the keyboard screen asks for it.
        UmKeyBoardWithScanActivity noAmount = Robolectric.buildActivity(UmKeyBoardWithScanActivity.class, points).setup().get();
        noAmount.handleDecode(code(System.currentTimeMillis(), memberId));
        await("keyboard", noAmount::isFinishing);
        Intent keyboard = shadowOf(noAmount).getNextStartedActivity();
        assertEquals(UmKeyBoardActivity.class.getName(), keyboard.getComponent().getClassName());
        // A scanned member is handed on with operatorType 1, against 0 for a number typed by hand
        // in memberNumberTypedByHandOpensTheKeyboard.
        assertEquals("1", keyboard.getStringExtra("operatorType"));
        // None of the four scans wrote a log, including the one that stopped at the keyboard.
        assertEquals(0, members.logs(shopId).size());
    }

    /**
     * An empty number is refused before any lookup. An unknown number keeps the screen open for
     * retyping. The known number padded with spaces is still found, and TYPE 3 is handed on as the
     * keyboard's type.
     */
    @Test
    public void memberNumberTypedByHandOpensTheKeyboard() throws Exception {
        Intent charge = new Intent().putExtra(UmInputActivity.TYPE, 3);
        Activity input = Robolectric.buildActivity(UmInputActivity.class, charge).setup().get();
        EditText number = input.findViewById(R.id.um_input_edit);
        input.findViewById(R.id.um_input_confirm_btn).performClick();
        assertEquals("会员号不能为空", ShadowToast.getTextOfLatestToast());
        number.setText("59999");
        input.findViewById(R.id.um_input_confirm_btn).performClick();
        awaitToast("该会员不存在");
        assertFalse(input.isFinishing());
        number.setText(" " + memberId + " ");
        input.findViewById(R.id.um_input_confirm_btn).performClick();
        await("found", input::isFinishing);
        Intent keyboard = shadowOf(input).getNextStartedActivity();
        assertEquals(UmKeyBoardActivity.class.getName(), keyboard.getComponent().getClassName());
        assertEquals(memberId, keyboard.getStringExtra("userId"));
        assertEquals(3, keyboard.getIntExtra("type", 0));
        assertEquals("0", keyboard.getStringExtra("operatorType"));
    }

    /** A staff member's home shows what he took in, not the shop's whole. */
    @Test
    public void staffHomeTotalsCountOnlyHisOwnOperations() throws Exception {
        // The owner tops up 50, then the signed-in user's account is changed to 100009 and 8 more
        // is topped up, so the staff home must show 8.00 and not 58.00, while still counting one
        // member.
        Intent charge = new Intent().putExtra(UmKeyBoardWithScanActivity.TYPE, 3);
        UmKeyBoardWithScanActivity owner = Robolectric.buildActivity(UmKeyBoardWithScanActivity.class, charge).setup().get();
        typeAndScan(owner, memberId, R.id.um_keyboard_5, R.id.um_keyboard_0);
        await("owner's top-up", owner::isFinishing);
        UserInfo staff = db.queryUser(userId);
        staff.setUser_account("100009");
        db.insertOrUpdateUser(staff);
        UmKeyBoardWithScanActivity keeper = Robolectric.buildActivity(UmKeyBoardWithScanActivity.class, charge).setup().get();
        typeAndScan(keeper, memberId, R.id.um_keyboard_8);
        await("keeper's top-up", keeper::isFinishing);

        Activity home = Robolectric.buildActivity(UmSubIndexActivity.class).setup().get();
        TextView charged = home.findViewById(R.id.um_index_charge_sum);
        await("staff totals", () -> "8.00".equals(charged.getText().toString()));
        assertEquals("1", ((TextView) home.findViewById(R.id.um_index_user_sum)).getText().toString());
    }

    /**
     * The first open leads to the success screen; the second starts nothing and only toasts, so
     * the opened state outlives the first activity.
     */
    @Test
    public void memberManagementIsOpenedOnce() throws Exception {
        for (int attempt = 0; attempt < 2; attempt++) {
            Activity open = Robolectric.buildActivity(UmOpenActivity.class).setup().get();
            tap(open.findViewById(R.id.um_open_open));
            await("answered", open::isFinishing);
            Intent sent = shadowOf(open).getNextStartedActivity();
            if (attempt == 0) {
                assertEquals(UmOpenSuccessActivity.class.getName(), sent.getComponent().getClassName());
            } else {
                assertEquals(null, sent);
                assertEquals("会员管理已开通", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void settingsSwitchApplyingOffAndSaveTheInstruction() throws Exception {
        // The toggle starts checked once the setting has loaded; turning it off must write
        // openApplyStatus "0" to the store.
        Activity config = Robolectric.buildActivity(UmConfigActivity.class).setup().get();
        ToggleButton apply = config.findViewById(R.id.um_config_apply_btn);
        await("apply status", apply::isChecked);
        apply.setChecked(false);
        await("applying off", () -> "0".equals(members.cardSetting(shopId).get("openApplyStatus")));

        ((ListView) config.findViewById(R.id.um_config_other_listview)).performItemClick(null, 2, 2);
        Activity instruction = next(config);
        ((EditText) instruction.findViewById(R.id.um_user_instruction_config_edit)).setText("凭卡九五折");
        tap(instruction.findViewById(R.id.um_user_instruction_config_save_btn));
        await("instruction saved", () -> "凭卡九五折".equals(members.cardSetting(shopId).get("instruction")));
    }

    /** A two-use card sold to the member's mobile and paid; returns the sale's id. */
    private String paidCountCard() throws Exception {
        post("um/createShopCard.json", "shopId=" + shopId + "&type=2&price=50&value=2&quantity=5&status=1&desc=洗车两次");
        // The greedy (?s).* makes the pattern take the last "id" in the answer, which is this
        // card's because the shop has no other card.
        String cardId = post("um/shopCardGet.json", "shopId=" + shopId).replaceAll("(?s).*\"id\":(\\d+).*", "$1");
        String sale = post("um/createShopUserCard.json", "shopId=" + shopId + "&cardId=" + cardId + "&userMobile=13900000002");
        // Likewise takes the last "obj":{"id": match, which is the id of the sale just made.
        String saleId = sale.replaceAll("(?s).*\"obj\":\\{\"id\":(\\d+).*", "$1");
        post("um/shopUserCardPayOver.json", "id=" + saleId);
        // A second sale is left unpaid, so heldCards can check that only the paid one is held.
        post("um/createShopUserCard.json", "shopId=" + shopId + "&cardId=" + cardId + "&userMobile=13900000002");
        return saleId;
    }

    /**
     * operatorType and payword go to the card list as extras. With "1" and an empty payword a use
     * needs no password, and with "0" and a payword the detail asks for it.
     */
    private Activity heldCards(String operatorType, String payword) throws Exception {
        Intent open = new Intent().putExtra("userId", memberId).putExtra("tel", "13900000002")
                .putExtra("operatorType", operatorType).putExtra("payword", payword);
        Activity list = Robolectric.buildActivity(ShopUserCardListActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.shop_user_card_list_listview);
        await("held cards", () -> row(rows, 1) instanceof ShopUserCard);
        // Only the paid sale is held.
        assertFalse(row(rows, 2) instanceof ShopUserCard);
        // Tapping the card closes the list and starts its detail screen, which is returned.
        rows.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        return next(list);
    }

    /**
     * Three uses of a two-use card: the first two succeed and close the detail, and the third is
     * refused for lack of uses and leaves it open.
     */
    @Test
    public void heldCountCardIsUsedUpOneUseAtATime() throws Exception {
        paidCountCard();
        for (int use = 1; use <= 3; use++) {
            Activity detail = heldCards("1", "");
            tap(detail.findViewById(R.id.shop_user_card_detail_btn));
            if (use <= 2) {
                await("used", detail::isFinishing);
                assertEquals("消费成功。", ShadowToast.getTextOfLatestToast());
            } else {
                awaitToast("剩余次数不足");
                assertFalse(detail.isFinishing());
            }
        }
    }

    /** A second tap while the use is on its way sends no second use. */
    @Test
    public void heldCardTappedTwiceIsUsedOnce() throws Exception {
        paidCountCard();
        Activity detail = heldCards("1", "");
        tap(detail.findViewById(R.id.shop_user_card_detail_btn));
        // Clicks again directly after tap, so the second click lands before the first use is
        // answered.
        detail.findViewById(R.id.shop_user_card_detail_btn).performClick();
        await("used", detail::isFinishing);
        // Time for a second request, had one gone, to be answered.
        Thread.sleep(500);
        String held = post("um/shopOneUserCardGet.json", "shopId=" + shopId + "&userId=" + memberId);
        // The card starts with 2 uses, so one use leaves 1 and 0 would mean both clicks went
        // through. The optional quote reads the value whether it is sent as a string or a number.
        assertEquals("1", held.replaceAll("(?s).*\"value\":\"?(\\d+).*", "$1"));
    }

    /**
     * With operatorType "0" each use asks for the pay password in a dialog; 654321 is refused, and
     * 123456, the payword handed to the list, lets the use through.
     */
    @Test
    public void heldCardUseByMemberNumberAsksForHisPayPassword() throws Exception {
        paidCountCard();
        Activity detail = heldCards("0", "123456");
        for (String typed : new String[] { "654321", "123456" }) {
            tap(detail.findViewById(R.id.shop_user_card_detail_btn));
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's field has no id to look up, so the first EditText in its window is
            // used.
            EditText payword = find(ask.getWindow().getDecorView(), EditText.class);
            payword.setText(typed);
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(ShadowToast.showedToast("您输入的支付密码不正确。"));
        await("used", detail::isFinishing);
        assertEquals("消费成功。", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, the view itself
     * included, or null if there is none.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

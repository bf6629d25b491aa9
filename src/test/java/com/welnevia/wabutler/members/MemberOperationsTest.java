/*
 * Runs the member keys of the home page through top-up, consume and points, reaching the member by
 * scanning his code, by a camera frame on a Sunmi terminal, or by typing his mobile. Each test
 * adds a member to the store, goes through the bridge call and the scanner to UmKeyBoardActivity,
 * types an amount, and then checks the success screen, the toast and the balances and logs the
 * store keeps. userId is set by each test before the helpers that read it, money and
 * scanToKeyboard, are called. Refusals are checked by the toast, by no activity being started and
 * by the store's logs staying empty.
 */
package com.welnevia.wabutler.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.UmKeyBoardActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.UmSuccessActivity;
import com.welnevia.wabutler.ui.activity.other.CustomOneOptionModifiedActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.ui.activity.other.scan.SNInputActivity;
import com.welnevia.wabutler.ui.activity.other.scan.SunminScanActivity;
import com.welnevia.wabutler.view.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Top-up, consume and points from the home page's member keys, by scanning a member or typing his number. */
@RunWith(RobolectricTestRunner.class)
public class MemberOperationsTest extends MemberTestBase {
    /**
     * The member's mobile; the keypad shows it and typeNumber enters it digit by digit.
     */
    private static final String TEL = "13900000001";

    /**
     * Indexed by digit value, so SN_KEYS[3] is the key for '3'.
     */
    private static final int[] SN_KEYS = {R.id.sn_input_0_btn, R.id.sn_input_1_btn, R.id.sn_input_2_btn, R.id.sn_input_3_btn,
            R.id.sn_input_4_btn, R.id.sn_input_5_btn, R.id.sn_input_6_btn, R.id.sn_input_7_btn, R.id.sn_input_8_btn,
            R.id.sn_input_9_btn};

    /**
     * Set at the start of each test that adds a member; money and scanToKeyboard read it, so
     * calling them before it is set looks up a null id.
     */
    private String userId;

    private String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setScale(2) with no rounding mode formats 280 as "280.00", but it throws ArithmeticException
     * if the stored balance has more than two decimals.
     */
    private String money() {
        return members.member(shopId, userId).money.setScale(2).toPlainString();
    }

    /** The keypad the scan of the member leads to, its requests answered. */
    private UmKeyBoardActivity scanToKeyboard(String key) throws Exception {
        // The bridge call picks the operation; the key decides the keypad's title and what its
        // confirm does.
        bridge("houseKeeperAuth", key);
        MipcaActivityCapture capture = scan(main, memberCode(userId));
        UmKeyBoardActivity keyboard = next(capture, UmKeyBoardActivity.class);
        // Lets the keypad's requests for the member's data answer before the caller reads fields
        // or types.
        settle();
        return keyboard;
    }

    /** The scanner's right-hand key leads to typing the member's number. */
    private SNInputActivity typeNumber(String key, String tel) throws Exception {
        bridge("houseKeeperAuth", key);
        // With no Sunmi scanner installed, the key opens MipcaActivityCapture.
        MipcaActivityCapture capture = next(main, MipcaActivityCapture.class);
        tapCounts();
        capture.findViewById(R.id.nav_right_btn).performClick();
        SNInputActivity input = next(capture, SNInputActivity.class);
        // Only digits are allowed: c - '0' indexes SN_KEYS, so any other character throws
        // ArrayIndexOutOfBoundsException.
        for (char c : tel.toCharArray()) {
            input.findViewById(SN_KEYS[c - '0']).performClick();
        }
        input.findViewById(R.id.sn_input_submit_btn).performClick();
        return input;
    }

    @Test
    public void chargeByScanAddsTheAmountAndTheOffer() throws Exception {
        userId = members.addMember(shopId, "张三", TEL);
        // Two top-up offers, 100 with 10 added and 200 with 30 added; a 250 top-up reaches the 200
        // tier only.
        members.setChargeSet(shopId, "100,10;200,30");
        UmKeyBoardActivity keyboard = scanToKeyboard("A_MEMBER_CHARGE");
        assertEquals("充值", ((NavigationBar) keyboard.findViewById(R.id.um_keyboard_navigationBar)).getTitle().getText().toString());
        // Ticking the offer box makes the keypad apply the top-up offer to the amount.
        keyboard.findViewById(R.id.favour_cb).performClick();
        // The keys end at 250, as the "+250.00" on the success screen shows; the offer is 30 and
        // the credited total 280.
        typeAndConfirm(keyboard, "2500<");
        assertEquals("30.00", text(keyboard, R.id.um_keyboard_zekou_tv));
        assertEquals("280.00", text(keyboard, R.id.um_keyboard_realitymoney_tv));

        UmSuccessActivity success = next(keyboard, UmSuccessActivity.class);
        assertEquals("+250.00", text(success, R.id.um_success_value));
        assertEquals("30.00", text(success, R.id.um_success_text12));
        assertEquals("280.00", text(success, R.id.um_success_text22));
        // The balance rises by the amount plus the offer: 0 + 250 + 30 = 280.00.
        assertEquals("280.00", money());
    }

    @Test
    public void consumeByScanTakesTheMemberDiscount() throws Exception {
        userId = members.addMember(shopId, "张三", TEL);
        members.setMoney(shopId, userId, "100");
        // Rank "02" opens at 90, and the member is moved into it, so the keypad shows his discount
        // before any typing.
        members.openRank(shopId, "02", "90");
        members.setRank(shopId, userId, "02");
        UmKeyBoardActivity keyboard = scanToKeyboard("A_MEMBER_CONSUME");
        assertEquals("90%", text(keyboard, R.id.um_keyboard_zekou_tv));
        keyboard.findViewById(R.id.favour_cb).performClick();
        typeAndConfirm(keyboard, "50");
        // With the discount box ticked, 50 at 90% is charged as 45.00.
        assertEquals("45.00", text(keyboard, R.id.um_keyboard_realitymoney_tv));

        UmSuccessActivity success = next(keyboard, UmSuccessActivity.class);
        assertEquals("-45.00", text(success, R.id.um_success_value));
        assertEquals("50.00", text(success, R.id.um_success_text22));
        assertEquals("55.00", text(success, R.id.um_success_text42));
        // 100 - 45 = 55.00: the discounted sum is what leaves the balance, and the consume log
        // records the same 45.00.
        assertEquals("55.00", money());
        assertEquals("45.00", members.member(shopId, userId).lastConsumeLog.get("changeMoney"));
    }

    /** On a Sunmi terminal the key opens its scanner, whose camera frames hold the member's code. */
    @Test
    public void sunmiScannerReadsTheMemberFromACameraFrame() throws Exception {
        userId = members.addMember(shopId, "张三", TEL);
        PackageInfo scannerApp = new PackageInfo();
        // With a package of this name installed, the member key opens SunminScanActivity instead
        // of MipcaActivityCapture.
        scannerApp.packageName = "com.sunmi.sunmiqrcodescanner";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(scannerApp);
        bridge("houseKeeperAuth", "A_MEMBER_CHARGE");
        SunminScanActivity scanner = next(main, SunminScanActivity.class);
        // surfaceCreated opens the camera; it must run before mCamera is read, which would
        // otherwise be unset.
        scanner.surfaceCreated(null);
        // The camera and its preview callback are private, so they are read by reflection and the
        // frame is fed to the callback directly.
        Camera camera = (Camera) field(scanner, "mCamera");
        // The frame is built to the preview size the camera reports, so its byte count matches
        // what the callback expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        ((Camera.PreviewCallback) field(scanner, "previewCallback")).onPreviewFrame(frame(memberCode(userId), size), camera);

        UmKeyBoardActivity keyboard = next(scanner, UmKeyBoardActivity.class);
        assertEquals(TEL, text(keyboard, R.id.um_keyboard_tel_tv));
        // The keypad is opened for the scanned member, and the type extra is checked against 3,
        // with 0 returned if it is missing.
        assertEquals(3, keyboard.getIntent().getIntExtra(UmKeyBoardActivity.TYPE, 0));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A grey preview frame (the camera's luminance plane) with the code's QR in its middle. */
    private static byte[] frame(String code, Camera.Size size) throws Exception {
        // Half the shorter side, centred. A 640x480 preview gives side 240, left (640 - 240) / 2 =
        // 200 and top (480 - 240) / 2 = 120, when the matrix comes out at the requested size.
        int side = Math.min(size.width, size.height) / 2;
        // QRCodeWriter never returns a matrix smaller than the side asked for, but it can be
        // larger, and left and top use the matrix's real size.
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        byte[] grey = new byte[size.width * size.height];
        // White everywhere first, so the area round the code reads as light as a quiet zone.
        java.util.Arrays.fill(grey, (byte) 0xFF);
        int left = (size.width - qr.getWidth()) / 2;
        int top = (size.height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // Rows are laid out one after another in the byte plane, so pixel (x, y) of the
                // code lands at row top + y, column left + x; dark modules are 0 and light ones
                // 0xFF.
                grey[(top + y) * size.width + left + x] = qr.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        return grey;
    }

    /** A shop in an alliance takes the recommend code typed on its own screen; a wrong one sends no top-up. */
    @Test
    public void allianceTopUpChecksTheRecommendCode() throws Exception {
        userId = members.addMember(shopId, "张三", TEL);
        // The shop joins an alliance whose recommend code is 123456; top-ups then need that code.
        members.joinAlliance(shopId, "123456");
        UmKeyBoardActivity keyboard = scanToKeyboard("A_MEMBER_CHARGE");
        // The recommend code's button shows once the shop's alliance status is in.
        await(() -> keyboard.findViewById(R.id.um_recommand_btn).getVisibility() == android.view.View.VISIBLE ? "" : null);
        // A wrong code is entered first; the check happens only when the top-up is sent.
        recommend(keyboard, "654321");
        typeAndConfirm(keyboard, "100");
        settle();
        // The refused top-up leaves no log, so nothing reached the member's balance.
        assertEquals("推荐码有误", ShadowToast.getTextOfLatestToast());
        assertTrue(members.logs(shopId).isEmpty());

        recommend(keyboard, "123456");
        // The amount of 100 stays on the keypad after the refusal, so only the submit is pressed
        // again.
        keyboard.findViewById(R.id.cus_keyboard_submit_btn).performClick();
        next(keyboard, UmSuccessActivity.class);
        assertEquals("100.00", money());
        // The accepted top-up logs the code it was made with.
        assertEquals("123456", members.logs(shopId).get(0).get("recommendCode"));
        // Credited to the logged-in staff, as the top-up without a code is.
        assertEquals(MOBILE, members.logs(shopId).get(0).get("operator"));
    }

    private static void recommend(UmKeyBoardActivity keyboard, String code) throws Exception {
        keyboard.findViewById(R.id.um_recommand_btn).performClick();
        // The recommend button starts CustomOneOptionModifiedActivity for a result; that intent is
        // used to build the screen by hand.
        android.content.Intent ask = started(keyboard);
        CustomOneOptionModifiedActivity screen = Robolectric.buildActivity(CustomOneOptionModifiedActivity.class, ask).setup().get();
        ((EditText) screen.findViewById(R.id.new_name_input)).setText(code);
        tapCounts();
        screen.findViewById(R.id.save_name_btn).performClick();
        // Its result code and intent are passed back to the keypad explicitly, since separately
        // built activities do not exchange results.
        shadowOf(keyboard).receiveResult(ask, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Without the camera the key asks for it and scans once it is granted; a refusal says so. */
    @Test
    public void memberKeyWithoutCameraAsksForIt() throws Exception {
        String[] camera = {android.Manifest.permission.CAMERA};
        // With the camera refused, the member key requests it and opens no scanner.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(camera);
        bridge("houseKeeperAuth", "A_MEMBER_CONSUME");
        // The home activity asks with request code 1, which the calls below answer.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        // Calling the result method directly plays the part of the system's answer; a refusal
        // shows a toast and starts nothing.
        main.onRequestPermissionsResult(1, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("授权被拒", ShadowToast.getTextOfLatestToast());

        // The permission is granted in the shadow too, so any later check by the app agrees with
        // the granted answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        main.onRequestPermissionsResult(1, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        android.content.Intent scanner = started(main);
        assertEquals(MipcaActivityCapture.class.getName(), scanner.getComponent().getClassName());
        // The consume key passes "consume" as the scanner's handle_type.
        assertEquals("consume", scanner.getStringExtra("handle_type"));
    }

    @Test
    public void addPointsByTypedNumber() throws Exception {
        userId = members.addMember(shopId, "张三", TEL);
        SNInputActivity input = typeNumber("A_MEMBER_ADDPOINT", TEL);
        UmKeyBoardActivity keyboard = next(input, UmKeyBoardActivity.class);
        // A new member starts at 0 points.
        assertEquals("0", text(keyboard, R.id.um_keyboard_score_tv));
        typeAndConfirm(keyboard, "120");

        UmSuccessActivity success = next(keyboard, UmSuccessActivity.class);
        assertEquals("+120.00", text(success, R.id.um_success_value));
        assertEquals("120.00", text(success, R.id.um_success_text22));
        // compareTo is used because BigDecimal equals also compares scale, so 120 and 120.00 would
        // not be equal.
        assertEquals(0, members.member(shopId, userId).point.compareTo(new java.math.BigDecimal(120)));
    }

    /** The member's pay password is asked on the device before points go; a wrong one sends nothing. */
    @Test
    public void deductPointsTakesThePayPassword() throws Exception {
        userId = members.addMember(shopId, "张三", TEL);
        // The member has a pay password and 200 points; the key named A_MEMBER_PLUSPOINT takes
        // points away, as the "-80.00" result shows.
        members.setPayword(shopId, userId, "654321");
        members.setPoint(shopId, userId, "200");
        UmKeyBoardActivity keyboard = scanToKeyboard("A_MEMBER_PLUSPOINT");
        typeAndConfirm(keyboard, "80");
        // The wrong password is refused with a toast and no success screen is started.
        pay("111111");
        assertEquals("您输入的支付密码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(keyboard).getNextStartedActivity());

        // The keypad still holds 80, so pressing submit again brings back the pay dialog.
        keyboard.findViewById(R.id.cus_keyboard_submit_btn).performClick();
        pay("654321");
        UmSuccessActivity success = next(keyboard, UmSuccessActivity.class);
        assertEquals("-80.00", text(success, R.id.um_success_value));
        // 200 - 80 leaves 120.00 points.
        assertEquals("120.00", text(success, R.id.um_success_text22));
    }

    @Test
    public void unknownMemberIsRefusedByScanAndByNumber() throws Exception {
        bridge("houseKeeperAuth", "A_MEMBER_CHARGE");
        // Member id 59999 was never added, so the scan finds no one.
        MipcaActivityCapture capture = scan(main, memberCode("59999"));
        await(() -> capture.isFinishing() ? "" : null);
        assertEquals("该会员不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(capture).getNextStartedActivity());

        SNInputActivity input = typeNumber("A_MEMBER_CHARGE", "13911112222");
        settle();
        assertEquals("该会员不存在", ShadowToast.getTextOfLatestToast());
        // A typed number that is not found leaves the input screen open with submit enabled, so
        // another number can be tried.
        assertFalse(input.isFinishing());
        assertTrue(input.findViewById(R.id.sn_input_submit_btn).isEnabled());
    }

    @Test
    public void consumePastTheBalanceIsRefused() throws Exception {
        userId = members.addMember(shopId, "张三", TEL);
        // A balance of 20 cannot cover a consume of 50.
        members.setMoney(shopId, userId, "20");
        UmKeyBoardActivity keyboard = scanToKeyboard("A_MEMBER_CONSUME");
        typeAndConfirm(keyboard, "50");
        settle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(keyboard).getNextStartedActivity());
        // Neither the balance nor the logs change when the store refuses.
        assertEquals("20.00", money());
        assertTrue(members.logs(shopId).isEmpty());
    }

    @Test
    public void emptyOrZeroAmountSendsNothing() throws Exception {
        userId = members.addMember(shopId, "张三", TEL);
        UmKeyBoardActivity keyboard = scanToKeyboard("A_MEMBER_CHARGE");
        // An empty amount and a zero amount are both refused on the keypad with their own toasts.
        typeAndConfirm(keyboard, "");
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        typeAndConfirm(keyboard, "0");
        assertEquals("充值金额不可为0", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(shadowOf(keyboard).getNextStartedActivity());
        assertTrue(members.logs(shopId).isEmpty());
    }

    /** Types the password into the pay dialog and confirms it. */
    private static void pay(String password) {
        // The latest dialog must be the pay dialog, cast to AlertDialog for its positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(password);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work the confirm click posts runs before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Covers coupon redemption from both entry points: the on-sale tab's scanner, and the SN keypad
 * opened as the scanner's manual-entry button opens it. Setup buys one coupon for a customer
 * mobile, and every test works on that single holding. Both paths end on WriteOffConfirmActivity.
 * The tests check what that screen shows, what the backend records on the holding, and the toasts
 * for a coupon that is already used or does not exist. The shop, account and backend helpers come
 * from GoodsJobTest.
 */
package com.welnevia.wabutler.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.GoodsStore;
import com.welnevia.wabutler.common.api.BuyGoods;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.ui.activity.other.scan.SNInputActivity;
import com.welnevia.wabutler.ui.fragment.coupon.WriteOffConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/** Redeeming (writing off) a customer's coupon by scanning its QR code or typing its SN. */
@RunWith(RobolectricTestRunner.class)
public class WriteOffTest extends GoodsJobTest {
    /**
     * The holding created by the purchase in setup. Its scCode is the SN that both paths redeem,
     * and its used/usedBy fields are where the tests read the result.
     */
    private GoodsStore.Holding held;

    /** A customer bought the shop's coupon; its SN is what he shows. */
    @Before
    public void customerHoldsACoupon() throws Exception {
        // Creates the coupon goods and sends a purchase of it for the customer's mobile. The
        // holding taken at 46 is the first of that goods' holdings, so setup relies on this
        // purchase producing at least one.
        GoodsStore.Goods coupon = createGoods("2", "11", "午餐特价券", "50", "39.9", "20", today(10), "");
        send(new BuyGoods(coupon.id + "", "", "13900000009", "", "", "", accountId, "", ""));
        held = goods.holdingsOf(coupon).get(0);
    }

    /**
     * Checks that the intent targets the confirm screen, then opens it and waits for loading. The
     * assertions that follow can then read the coupon's name and mobile from filled views.
     */
    private static WriteOffConfirmActivity confirmScreen(Intent intent) throws Exception {
        assertEquals(WriteOffConfirmActivity.class.getName(), intent.getComponent().getClassName());
        WriteOffConfirmActivity confirm = open(intent);
        awaitLoaded();
        return confirm;
    }

    /** Types the SN on the keypad, opened as the coupon scanner's 手输 button opens it. */
    private SNInputActivity typeSn(String sn) throws Exception {
        // Clears earlier toasts, so a toast read after typing comes only from this SN. If no toast
        // was shown, the latest toast is null.
        ShadowToast.reset();
        SNInputActivity input = open(new Intent(RuntimeEnvironment.getApplication(), SNInputActivity.class)
                .putExtra("handle_type", "coupon"));
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Each character is mapped to the button id named sn_input_<char>_btn, looked up by name
        // at run time. Every character of the SN must therefore have such a button on the keypad.
        for (char digit : sn.toCharArray()) {
            input.findViewById(input.getResources().getIdentifier("sn_input_" + digit + "_btn", "id", packageName)).performClick();
        }
        tap(input.findViewById(R.id.sn_input_submit_btn));
        awaitLoaded();
        return input;
    }

    @Test
    public void scannedCouponIsWrittenOff() throws Exception {
        CouponActivity coupons = open(new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
        Fragment onSale = coupons.getSupportFragmentManager().getFragments().get(0);
        tap(onSale.getView().findViewById(R.id.onsale_scan_btn));
        Intent scan = awaitStarted(coupons);
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        assertEquals("coupon", scan.getStringExtra("handle_type"));

        // The QR payload is the SN encoded as Base64 over its UTF-8 bytes. The name and mobile
        // checks below show that the coupon screen maps this scan result back to the holding.
        String qr = Base64.getEncoder().encodeToString(held.scCode.getBytes(StandardCharsets.UTF_8));
        shadowOf(coupons).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("handle_type", "coupon").putExtra("scan_result", qr));
        Intent next = awaitStarted(coupons);
        // A scanned code is marked with operatorType "1"; a typed SN at 100 carries "0".
        assertEquals("1", next.getStringExtra("operatorType"));
        WriteOffConfirmActivity confirm = confirmScreen(next);
        assertEquals("午餐特价券", ((TextView) confirm.findViewById(R.id.writeoffconfirm_name_tv)).getText().toString());
        assertEquals("13900000009", ((TextView) confirm.findViewById(R.id.writeoffconfirm_mobile_tv)).getText().toString());

        tap(confirm.findViewById(R.id.writeoffconfirm_btn));
        assertTrue(awaitTrue(confirm::isFinishing));
        assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(held.used);
        assertEquals(accountId, held.usedBy);
    }

    @Test
    public void typedSnIsWrittenOffOnceAndAnUnknownOneIsRefused() throws Exception {
        SNInputActivity input = typeSn(held.scCode);
        Intent next = awaitStarted(input);
        assertTrue(input.isFinishing());
        assertEquals("0", next.getStringExtra("operatorType"));
        assertEquals(held.scCode, next.getStringExtra("sc_code"));
        // Two confirm screens are opened from the same intent, and both finish loading before
        // either one confirms. The second tap at 108 therefore meets a coupon that the first has
        // already used.
        WriteOffConfirmActivity first = confirmScreen(next);
        WriteOffConfirmActivity second = confirmScreen(next);

        tap(first.findViewById(R.id.writeoffconfirm_btn));
        // The latest toast is passed as the failure message, so a failed confirm reports the app's
        // own text.
        assertTrue(ShadowToast.getTextOfLatestToast(), awaitTrue(first::isFinishing));
        assertTrue(held.used);
        tap(second.findViewById(R.id.writeoffconfirm_btn));
        awaitLoaded();
        assertEquals("该优惠券已使用", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());

        SNInputActivity again = typeSn(held.scCode);
        assertEquals("该优惠券已使用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());

        String unknown = held.scCode.startsWith("9") ? "1234567890123" : "9876543210987";
        SNInputActivity wrong = typeSn(unknown);
        assertEquals("取得优惠券信息失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        // An unknown SN keeps the keypad open, unlike a valid one, which finishes it at 99.
        assertFalse(wrong.isFinishing());
    }
}

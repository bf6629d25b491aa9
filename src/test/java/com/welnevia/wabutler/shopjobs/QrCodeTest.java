/*
 * Drives the QR code screens against the store: the hub shows rows by the account's rights, codes
 * are bound by answering the scanner with text, and each bind or unbind is checked in the shop's
 * fields. The store keeps the code after the short-link prefix: ticketWebsite for the shop code,
 * ticketPaymoney for numbered prepaid codes as code.number joined by commas, ticketUseCoupon for
 * the pay code. Pages load behind a dialog, so most steps wait for the latest dialog to close
 * before the next tap.
 */
package com.welnevia.wabutler.shopjobs;

import static com.welnevia.wabutler.shopjobs.ShopProfileTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.ui.activity.main_funtion.qrcode_manager.FirstQRCodeActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.qrcode_manager.MyQRCodeActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.qrcode_manager.SecondQRCodeActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.qrcode_manager.ThirdQRCodeActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The shop's QR codes (F_QRCODE): shown, bound by a scan and unbound. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest extends ShopJobsTest {
    /**
     * Prefix of the scanned links; only the code after it is stored.
     */
    private static final String SHORT_LINK = "http://test.short.example/url?t=";

    /**
     * Reads a shop field while holding the store's lock.
     */
    private String field(String key) {
        synchronized (store) {
            return store.shop(shopId).fields.get(key);
        }
    }

    /** Taps the button, then answers the camera scanner it opens with the code's text. */
    private static void scan(Activity page, View button, String text) throws InterruptedException {
        // A null button means the scanner was started by an earlier step, as the number dialog in
        // bindNumbered does.
        if (button != null) {
            tap(button);
        }
        Intent scanner = awaitStarted(page);
        assertEquals(MipcaActivityCapture.class.getName(), scanner.getComponent().getClassName());
        // The scanner is asked not to handle the code itself; the page gets the raw text back
        // under scan_result.
        assertEquals("no_handle", scanner.getStringExtra("handle_type"));
        shadowOf(page).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("scan_result", text));
    }

    private static void awaitLoaded() throws InterruptedException {
        // Needs a dialog to have been shown already, since the latest one is read without a null
        // check.
        awaitTrue(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private <T extends Activity> T open(Class<T> page, boolean manage) throws InterruptedException {
        // vis_btn true shows the managing buttons; false leaves the page view-only, as the pay
        // code check at the end of the first test shows.
        T activity = Robolectric.buildActivity(page, new Intent().putExtra("vis_btn", manage)).setup().get();
        awaitLoaded();
        return activity;
    }

    @Test
    public void shopCodeIsShownByRightsThenBoundByScanAndUnbound() throws Exception {
        // The three rights granted show the shop and pay rows; the prepaid row, with no right
        // granted, stays hidden.
        store.setShopField(shopId, "siteKey", "sk" + shopId);
        store.grantAuths(accountId, "A_QRCODE_WEBSITE", "A_QRCODE_WEBSITE_SET", "A_QRCODE_QUICKSHOW");
        Intent intent = openFromHome("F_QRCODE");
        MyQRCodeActivity hub = Robolectric.buildActivity(MyQRCodeActivity.class, intent).setup().get();
        View shopRow = hub.findViewById(R.id.shop_qrcode_layout);
        awaitTrue(() -> shopRow.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hub.findViewById(R.id.chuzhika_qrcode_layout).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.third_qrcode_layout).getVisibility());

        tap(shopRow);
        Intent first = awaitStarted(hub);
        assertEquals(FirstQRCodeActivity.class.getName(), first.getComponent().getClassName());
        FirstQRCodeActivity page = Robolectric.buildActivity(FirstQRCodeActivity.class, first).setup().get();
        awaitLoaded();
        View bind = page.findViewById(R.id.shopqrcode_bind_btn);
        assertEquals(View.VISIBLE, bind.getVisibility());

        // Binding stores SHOP01 without the prefix, then the unbind row replaces the bind button.
        scan(page, bind, SHORT_LINK + "SHOP01");
        awaitTrue(() -> "SHOP01".equals(field("ticketWebsite")));
        awaitLoaded();
        View unbindRow = page.findViewById(R.id.shopqrcode_layout);
        awaitTrue(() -> unbindRow.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bind.getVisibility());

        // Unbinding leaves the field as an empty string rather than removing it.
        tap(page.findViewById(R.id.shopqrcode_unbind_btn));
        awaitTrue(() -> "".equals(field("ticketWebsite")));
        awaitTrue(() -> bind.getVisibility() == View.VISIBLE);

        // The pay code may be seen but not changed without A_QRCODE_QUICKSHOW_SET.
        ThirdQRCodeActivity pay = open(ThirdQRCodeActivity.class, false);
        assertEquals(View.GONE, pay.findViewById(R.id.bbtq_bind_btn).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.bbtq_double_layout).getVisibility());
    }

    @Test
    public void prepaidCodesAreBoundUnderTheirNumbersAndUnbound() throws Exception {
        SecondQRCodeActivity page = open(SecondQRCodeActivity.class, true);
        // Number 1 and code PAY01 are stored as PAY01.1.
        bindNumbered(page, R.id.chuzhiqrcode_bind_btn, "1", "PAY01");
        awaitTrue(() -> "PAY01.1".equals(field("ticketPaymoney")));
        awaitLoaded();
        // Typed as No.2, the number is stored as 2, and the second code is appended after a comma.
        bindNumbered(page, R.id.chuzhiqrcode_continue_btn, "No.2", "PAY02");
        awaitTrue(() -> "PAY01.1,PAY02.2".equals(field("ticketPaymoney")));
        awaitLoaded();

        // The pager starts on the first code of its second round.
        tap(page.findViewById(R.id.chuzhiqrcode_unbind_btn));
        // Confirming unbinds the code the pager shows, PAY01, leaving PAY02.2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitTrue(() -> "PAY02.2".equals(field("ticketPaymoney")));
    }

    /**
     * Types the number into the dialog the button opens; its confirm starts the scanner, which
     * scan then answers.
     */
    private static void bindNumbered(Activity page, int button, String number, String code) throws InterruptedException {
        tap(page.findViewById(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.qrnum_et)).setText(number);
        dialog.findViewById(R.id.sure_dialog).performClick();
        scan(page, null, SHORT_LINK + code);
    }

    @Test
    public void payCodeIsBoundAndSwitched() throws Exception {
        ThirdQRCodeActivity page = open(ThirdQRCodeActivity.class, true);
        // The pay code is stored bare, and the switch row appears.
        scan(page, page.findViewById(R.id.bbtq_bind_btn), SHORT_LINK + "QUICK1");
        awaitTrue(() -> "QUICK1".equals(field("ticketUseCoupon")));
        awaitLoaded();
        View switchRow = page.findViewById(R.id.bbtq_double_layout);
        awaitTrue(() -> switchRow.getVisibility() == View.VISIBLE);

        // The switch takes bare text, here without the prefix, and replaces the pay code.
        scan(page, page.findViewById(R.id.bbtq_change_btn), "QUICK2");
        awaitTrue(() -> "QUICK2".equals(field("ticketUseCoupon")));
        // The code given up may be bound again, here as a prepaid code.
        store.setShopField(shopId, "ticketPaymoney", "");
        // QUICK1, no longer the pay code, binds as prepaid number 7.
        assertEquals("绑定成功", bindPrepaid("QUICK1", "7"));
    }

    private String bindPrepaid(String code, String number) throws InterruptedException {
        SecondQRCodeActivity page = open(SecondQRCodeActivity.class, true);
        bindNumbered(page, R.id.chuzhiqrcode_bind_btn, number, code);
        return awaitToast();
    }

    @Test
    public void codesBoundElsewhereOrNotOursAreRefused() throws Exception {
        // TAKEN is bound as the pay code first.
        ThirdQRCodeActivity page = open(ThirdQRCodeActivity.class, true);
        scan(page, page.findViewById(R.id.bbtq_bind_btn), SHORT_LINK + "TAKEN");
        awaitTrue(() -> "TAKEN".equals(field("ticketUseCoupon")));

        // A code held as the pay code is refused as a prepaid code, and a link of another host is
        // refused.
        assertEquals("该二维码已被绑定", bindPrepaid("TAKEN", "1"));
        assertEquals("无效的二维码", bindPrepaid("http://other.example/page.html", "2"));
        // Neither refusal wrote the prepaid field, which stays unset.
        assertNull(field("ticketPaymoney"));

    }
}

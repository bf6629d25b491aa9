/*
 * Checks PrinterManager end to end. After login, initPrinter returns 0, and the queued text and
 * bitmap are printed in order. The cut-paper option adds a final cut entry, and startPrint reports
 * 0 once the main looper runs. After logout, initPrinter must throw SdkException.
 */
package com.dorsaza.upos.sdk.printer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.dorsaza.upos.sdk.StandInLogin;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.standin.PrinterStandIn;
import com.dorsaza.upos.standin.UposDeviceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrinterManagerTest {

    @Test
    public void printsTextAndBitmapAndReportsTheResult() throws Exception {
        UposDeviceStandIn device = StandInLogin.bindAndLogin();
        Bitmap receipt = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A solid black image lets the pixel check below show that the bitmap content reached the
        // printer, not just its size.
        receipt.eraseColor(Color.BLACK);
        final int[] result = {Integer.MIN_VALUE};

        PrinterManager printer = new PrinterManager();
        assertEquals(0, printer.initPrinter());
        Bundle config = new Bundle();
        // With this option set, the printed list gains a third, CUT entry after the text and the
        // bitmap.
        config.putBoolean("is_cutpaper", true);
        printer.setConfig(config);
        printer.setPrnText("Total 12.00", null);
        printer.setBitmap(receipt);
        printer.startPrint(r -> result[0] = r);
        StandInLogin.idle();

        assertEquals(0, result[0]);
        List<PrinterStandIn.Sent> paper = device.printer.printed;
        // The three entries are the text, the bitmap and then the cut.
        assertEquals(3, paper.size());
        assertEquals("Total 12.00", paper.get(0).text);
        assertEquals(20, paper.get(1).bitmap.getHeight());
        assertEquals(Color.BLACK, paper.get(1).bitmap.getPixel(5, 5));
        assertEquals(PrinterStandIn.Kind.CUT, paper.get(2).kind);
    }

    @Test(expected = SdkException.class)
    public void refusesToPrintWhenNotLoggedIn() throws Exception {
        StandInLogin.bindAndLogin();
        BaseSystemManager.getInstance().deviceServiceLogout();
        new PrinterManager().initPrinter();
    }
}

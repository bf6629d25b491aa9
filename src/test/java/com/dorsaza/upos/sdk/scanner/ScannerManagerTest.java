/*
 * Checks ScannerManager. startScan registers an OnScanListener and the device then shows a
 * barcode. After the main looper runs, onScanResult gets code 0 and the same bytes. Only
 * onScanResult is used, and the other callbacks are left empty. startScan with a null listener
 * must throw SdkException.
 */
package com.dorsaza.upos.sdk.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.dorsaza.upos.sdk.StandInLogin;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.standin.UposDeviceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerManagerTest {

    @Test
    public void scanDeliversTheCode() throws Exception {
        UposDeviceStandIn device = StandInLogin.bindAndLogin();
        // Holders the anonymous listener can write to; MIN_VALUE and null remain if onScanResult
        // never ran.
        final byte[][] code = new byte[1][];
        final int[] ret = {Integer.MIN_VALUE};
        ScannerManager scanner = new ScannerManager();
        scanner.initScanner(new Bundle());
        scanner.startScan(30, new OnScanListener() {
            public void onScanResult(int r, byte[] c) {
                ret[0] = r;
                code[0] = c;
            }

            public void onSuccess(String result, String format, int extra) {
            }

            public void onError(int errorCode, String message) {
            }

            public void onTimeout() {
            }

            public void onCancel() {
            }
        });
        // The code is shown only after startScan, so the listener is already registered when it
        // arrives.
        device.scanner.show("6901234567892".getBytes());
        StandInLogin.idle();
        assertEquals(0, ret[0]);
        assertArrayEquals("6901234567892".getBytes(), code[0]);
    }

    @Test(expected = SdkException.class)
    public void refusesANullListener() throws Exception {
        StandInLogin.bindAndLogin();
        new ScannerManager().startScan(30, null);
    }
}

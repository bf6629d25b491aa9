/*
 * Checks CashBoxManange.openCashBox. After the main looper is idled, the OnCashBoxListenerStub
 * wrapped in CashBoxListenerImpl receives 0, and the device's open count goes to 1. A null
 * listener must throw SdkException.
 */
package com.dorsaza.upos.sdk.cashbox;

import static org.junit.Assert.assertEquals;

import com.dorsaza.upos.sdk.StandInLogin;
import com.dorsaza.upos.sdk.action.cashbox.CashBoxListenerImpl;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.standin.UposDeviceStandIn;
import com.dorsaza.upos.uapi.device.cashbox.OnCashBoxListenerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashBoxManangeTest {

    @Test
    public void opensTheBoxAndReportsTheResult() throws Exception {
        UposDeviceStandIn device = StandInLogin.bindAndLogin();
        // MIN_VALUE stays if the callback never ran, which the check for 0 below would catch.
        final int[] result = {Integer.MIN_VALUE};
        new CashBoxManange().openCashBox(new CashBoxListenerImpl(new OnCashBoxListenerStub() {
            @Override
            public void onOpenResult(int ret) {
                result[0] = ret;
            }
        }));
        StandInLogin.idle();
        assertEquals(0, result[0]);
        assertEquals(1, device.cashBox.getOpenCount());
    }

    @Test(expected = SdkException.class)
    public void refusesANullListener() throws Exception {
        StandInLogin.bindAndLogin();
        new CashBoxManange().openCashBox(null);
    }
}

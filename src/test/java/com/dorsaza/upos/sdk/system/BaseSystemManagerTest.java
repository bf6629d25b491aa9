/*
 * Drives the SDK session through the object returned by StandInLogin.bind(). A login passes the
 * key to that device object and moves UposServiceManager to LOGINED, and logout clears both the
 * key and the manager's singleton. A refused login keeps the state LOGOUTED, and any manager used
 * after that, here the printer, throws SdkException.
 */
package com.dorsaza.upos.sdk.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorsaza.upos.sdk.StandInLogin;
import com.dorsaza.upos.sdk.action.base.ServiceStatus;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.printer.PrinterManager;
import com.dorsaza.upos.standin.UposDeviceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseSystemManagerTest {

    @Test
    public void loginSendsTheKeyAndLogoutEndsTheSession() throws Exception {
        UposDeviceStandIn device = StandInLogin.bind();
        // Return code 0 means the key was accepted; the refused case below gets 1 for an empty
        // key.
        assertEquals(0, StandInLogin.login("90001010"));
        assertEquals("90001010", device.getLoginKey());
        assertEquals(ServiceStatus.LOGINED, UposServiceManager.getInstance().getState());

        BaseSystemManager.getInstance().deviceServiceLogout();
        assertNull(device.getLoginKey());
        // After logout, getInstance() returns null rather than a manager in the LOGOUTED state.
        assertNull(UposServiceManager.getInstance());
    }

    @Test(expected = SdkException.class)
    public void refusedLoginLeavesTheManagersLockedOut() throws Exception {
        StandInLogin.bind();
        assertEquals(1, StandInLogin.login(""));
        assertEquals(ServiceStatus.LOGOUTED, UposServiceManager.getInstance().getState());
        // The expected SdkException has to come from this call, since the refused login itself
        // returns 1 instead of throwing.
        new PrinterManager().initPrinter();
    }
}

/*
 * Gives the manager tests their shared helpers. bind registers a UposDeviceStandIn under the
 * intent the SDK binds to. login runs BaseSystemManager's login and waits for its status, and
 * bindAndLogin combines the two. Call bind before login, because the shadow application hands back
 * the device only for that action and package.
 */
package com.dorsaza.upos.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.standin.UposDeviceStandIn;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Binds the device stand-in for the SDK's service intent and logs in through BaseSystemManager. */
public final class StandInLogin {

    private StandInLogin() {
    }

    public static UposDeviceStandIn bind() {
        UposDeviceStandIn device = new UposDeviceStandIn();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.dorsaza.upos.uservice").setPackage("com.dorsaza.upos.uapi");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.dorsaza.upos.uapi", "DeviceService"), device);
        return device;
    }

    /** Returns the login status the listener got. */
    public static int login(String key) throws Exception {
        // Integer.MIN_VALUE marks a listener that never ran, because the await below times out
        // without throwing.
        final int[] status = {Integer.MIN_VALUE};
        final CountDownLatch done = new CountDownLatch(1);
        BaseSystemManager.getInstance().deviceServiceLogin(RuntimeEnvironment.getApplication(), null, key,
                s -> {
                    status[0] = s;
                    done.countDown();
                });
        // Runs queued main-looper work so the login callback can fire before the wait.
        shadowOf(Looper.getMainLooper()).idle();
        done.await(5, TimeUnit.SECONDS);
        return status[0];
    }

    public static UposDeviceStandIn bindAndLogin() throws Exception {
        UposDeviceStandIn device = bind();
        // Any status other than 0 fails the test here rather than in each caller.
        if (login("90001010") != 0) {
            throw new AssertionError("login failed");
        }
        return device;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

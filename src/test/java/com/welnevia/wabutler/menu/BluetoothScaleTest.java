/*
 * Drives a connected scale from end to end. The test sends the connection broadcast carrying a
 * remote device and waits until ShopKeeperActivity has a connected socket. It then feeds text
 * frames into that socket's input stream and collects the values the activity rebroadcasts locally
 * under AUTODA_GETDATA. Only frames starting with ST and ending in kg should produce a value,
 * which keeps its sign and loses its padding spaces.
 */
package com.welnevia.wabutler.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.constant.Constant_broadcast;
import com.welnevia.wabutler.print.JobRun;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Bluetooth scale: once it is connected, the main screen reads its frames and tells the menu page each steady weight in kg. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothScaleTest {
    private static final String MOBILE = "13800000005";
    private static final String PASSWORD = "secret1";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Appended by the receiver while await conditions read it; a copy-on-write list keeps each
     * read consistent.
     */
    private final List<String> weights = new CopyOnWriteArrayList<>();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Store store = new Store();
        store.addShop(store.addUser(MOBILE, PASSWORD), "蛙管家小店");
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
        // Registered before login so that a weight told soon after connecting is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                weights.add(intent.getStringExtra("data"));
            }
        }, new IntentFilter(Constant_broadcast.AUTODA_GETDATA));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("wabutler.server");
    }

    /** The scale's serial link, as the main screen opened it. */
    private static BluetoothSocket socketOf(ShopKeeperActivity main) throws Exception {
        // The socket is a private field of the activity, so reflection reads it. It may still be
        // null before the connect broadcast has been handled.
        Field socket = ShopKeeperActivity.class.getDeclaredField("mmSocket");
        socket.setAccessible(true);
        return (BluetoothSocket) socket.get(main);
    }

    @Test
    public void steadyKilogramFramesAreToldAndOthersAreNot() throws Exception {
        ShopKeeperActivity main = JobRun.logInToMainScreen(MOBILE, PASSWORD);
        Intent connected = new Intent(Constant_broadcast.CONNECTED_AUTODA);
        // getRemoteDevice needs a well-formed address string; the device travels in the
        // BlueToothInfo extra.
        connected.putExtra("BlueToothInfo", BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01"));
        app.sendBroadcast(connected);
        JobRun.await("scale connected", () -> socketOf(main) != null && socketOf(main).isConnected());
        // Bytes written to this feeder are what the activity reads from the socket's input stream.
        OutputStream scale = shadowOf(socketOf(main)).getInputStreamFeeder();

        // A steady kg frame: "+  1.250 kg" must come out as "+1.250", with the spaces between the
        // sign and the digits dropped.
        scale.write("ST,GS,+  1.250 kg\r\n".getBytes(StandardCharsets.US_ASCII));
        JobRun.await("the weight told", () -> weights.size() == 1);
        assertEquals("+1.250", weights.get(0));

        // Still moving, or in pounds: not told.
        scale.write("US,GS,+  1.300 kg\r\n".getBytes(StandardCharsets.US_ASCII));
        // A frame that must not be told can only be checked by letting time pass, so it gets a
        // second of app time before the next frame.
        JobRun.runFor(1000);
        scale.write("ST,GS,+  2.800 lb\r\n".getBytes(StandardCharsets.US_ASCII));
        JobRun.runFor(1000);
        scale.write("ST,GS,-  0.050 kg\r\n".getBytes(StandardCharsets.US_ASCII));
        // Only the negative kg frame adds an entry, so reaching two entries also shows that the
        // two earlier frames were dropped.
        JobRun.await("the next weight told", () -> weights.size() == 2);
        assertEquals("-0.050", weights.get(1));
    }
}

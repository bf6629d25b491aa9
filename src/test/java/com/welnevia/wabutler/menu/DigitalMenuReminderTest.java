/*
 * Tests the menu-order reminder along its whole path. A message added to the Store is found after
 * login, and the main screen starts DigitalMenuService. The test builds that service from the
 * started intent, then checks the toast, the vibration, the played clip and the new_message and
 * no_message local broadcasts. The clip's URL points at a local HttpServer that serves a raw
 * resource. ShadowMediaPlayer records every player and gives any source a 500 ms length. Each test
 * ends the reminder a different way: handling the order, switching the menu reminder off, or
 * removing the account on the server.
 */
package com.welnevia.wabutler.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ToggleButton;

import com.sun.net.httpserver.HttpServer;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.MenuMessageHandle;
import com.welnevia.wabutler.common.attr.AudioPlay;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.util.SpeechUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.print.JobRun;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.VoiceRemindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reminder of menu orders not yet handled: the main screen finds them and starts the loop, which
 * tells, vibrates and plays the order clip until the orders are handled.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalMenuReminderTest {
    private static final String MOBILE = "13800000003";
    private static final String PASSWORD = "secret1";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer the app creates, added by the create listener so that playing can search
     * them.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Actions of the local broadcasts the reminder sent, in arrival order.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();
    private Store store;
    private BackendServer server;
    private HttpServer audioHost;
    private String shopId;

    @Before
    public void setUp() throws Exception {
        store = new Store();
        shopId = store.addShop(store.addUser(MOBILE, PASSWORD), "蛙管家小店");
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
        // Bound to loopback on port 0; the port actually taken is read back when the audio URL is
        // built.
        audioHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        audioHost.createContext("/audio/", exchange -> {
            byte[] wav;
            // Every request under /audio/ gets the same resource bytes, whatever file name the URL
            // asks for.
            try (InputStream in = app.getResources().openRawResource(R.raw.mention)) {
                wav = in.readAllBytes();
            }
            exchange.sendResponseHeaders(200, wav.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(wav);
            }
        });
        audioHost.start();
        // playing looks for neworder.wav, the last part of this URL, under AudioPlay.savePath.
        store.shopData.menuAudio = "http://127.0.0.1:" + audioHost.getAddress().getPort() + "/audio/neworder.wav";
        // The shadow player cannot prepare a source without media info. A 500 ms length and a
        // preparation delay of 0 let each clip start and finish quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getAction());
            }
        };
        // Both actions go to one receiver, so told keeps the order in which the reminder began and
        // ended.
        IntentFilter filter = new IntentFilter("new_message");
        filter.addAction("no_message");
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, filter);
    }

    @After
    public void tearDown() throws Exception {
        // The reminder's end stops the app's speech, made once per process; statics outlive a test
        // here, so the next test's app starts without it, as a new process would.
        Field speech = SpeechUtils.class.getDeclaredField("instance");
        speech.setAccessible(true);
        speech.set(null, null);
        // Stopped with no delay, so the listener is closed before the next test starts another.
        audioHost.stop(0);
        server.stop();
        System.clearProperty("wabutler.server");
    }

    private MediaPlayer playing(String audioName) {
        // Matches on the saved file's path, not on the URL. Only a player in the STARTED state
        // counts, so a prepared or stopped player for the same file is not returned.
        DataSource file = DataSource.toDataSource(AudioPlay.savePath + "/" + audioName);
        for (MediaPlayer player : players) {
            if (file.equals(shadowOf(player).getDataSource()) && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                return player;
            }
        }
        return null;
    }

    /** The main screen finds the unhandled orders and the system runs the reminder it starts. */
    private ServiceController<DigitalMenuService> openMainScreen() throws Exception {
        JobRun.logInToMainScreen(MOBILE, PASSWORD);
        // Polls started services every 100 ms of app time; services of other classes are taken off
        // the queue as they are read.
        Intent started = null;
        long end = System.currentTimeMillis() + 20000;
        while (started == null) {
            JobRun.runFor(100);
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && DigitalMenuService.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
            // The assert sits inside the loop, so a reminder that never starts fails after 20 s
            // instead of hanging the test.
            assertTrue("reminder not started", System.currentTimeMillis() < end);
        }
        // Robolectric does not run started services by itself. This creates the service from the
        // very intent the app sent and delivers one start command with start id 1.
        return Robolectric.buildService(DigitalMenuService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void unhandledOrderIsRemindedUntilItIsHandled() throws Exception {
        // msgId is kept so that this message can later be marked handled through the app's own
        // request.
        String msgId = store.shopData.addMessage(shopId, "3", "新订单", "3号桌下单了", "NO1", "T3", "O1");
        // Left set by an earlier process killed while it polled.
        new UserSharePrefence(app).setDigitalServiceHasMsg(true);
        ServiceController<DigitalMenuService> reminder = openMainScreen();

        JobRun.await("the order told", () -> "3号桌下单了".equals(ShadowToast.getTextOfLatestToast()));
        JobRun.await("the clip played", () -> playing("neworder.wav") != null);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(told.contains("new_message"));

        final boolean[] handled = new boolean[1];
        // Only sets the flag; the answer's content is not checked.
        HttpRest.HttpClientCallback callback = p -> handled[0] = true;
        // Sent through the app's HttpRest, so the server records the message as handled just as
        // the shop's own handling would.
        HttpRest.httpRequest(new MenuMessageHandle(msgId), callback);
        JobRun.await("order handled", () -> handled[0]);
        // HttpRest holds the callback weakly.
        java.lang.ref.Reference.reachabilityFence(callback);
        // The service sees on a later poll that nothing is left and stops itself; await lets the
        // app time pass for that poll.
        JobRun.await("reminder stopped", () -> shadowOf(reminder.get()).isStoppedBySelf());
        // The no_message check follows destroy, so it passes whether the broadcast is sent on
        // stopping or in onDestroy.
        reminder.destroy();
        assertTrue(told.contains("no_message"));
    }

    @Test
    public void withTheMenuReminderSwitchedOffTheOrderIsToldWithoutSound() throws Exception {
        VoiceRemindActivity settings = Robolectric.buildActivity(VoiceRemindActivity.class).setup().get();
        // third_tb starts checked; one click switches it off before the main screen opens.
        ToggleButton menuSwitch = settings.findViewById(R.id.third_tb);
        assertTrue(menuSwitch.isChecked());
        menuSwitch.performClick();
        store.shopData.addMessage(shopId, "4", "加菜", "5号桌加菜", "NO2", "T5", "O2");
        // Kept until the end: HttpRest holds the service, its callback, only weakly.
        ServiceController<DigitalMenuService> reminder = openMainScreen();

        JobRun.await("the order told", () -> "5号桌加菜".equals(ShadowToast.getTextOfLatestToast()));
        // A second of app time after the toast gives any clip the chance to start.
        JobRun.runFor(1000);
        assertNull(playing("neworder.wav"));
        reminder.destroy();
    }

    @Test
    public void aRefusedListIsToldAndEndsTheReminder() throws Exception {
        store.shopData.addMessage(shopId, "3", "新订单", "3号桌下单了", "NO1", "T3", "O1");
        ServiceController<DigitalMenuService> reminder = openMainScreen();
        JobRun.await("the order told", () -> "3号桌下单了".equals(ShadowToast.getTextOfLatestToast()));

        // The shop account is gone on the server.
        store.removeAccount(new UserSharePrefence(app).getAccountId());
        JobRun.await("refusal told", () -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Checked as soon as the toast shows, with no further wait, so the service must already
        // have stopped itself by then.
        assertTrue(shadowOf(reminder.get()).isStoppedBySelf());
        // The has-message flag must also be false after the refusal.
        assertFalse(new UserSharePrefence(app).getDigitalServiceHasMsg());
    }
}

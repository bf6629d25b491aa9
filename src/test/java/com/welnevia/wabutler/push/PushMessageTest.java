/*
 * Feeds push messages to the app as MessageReceiver.ACTION broadcasts after login and checks what
 * each show_type does: dialogs, toasts, sounds, the menu reminder service, beeps, vibration,
 * remote logout, the shop refresh and opening the message centre. setUp starts a BackendServer and
 * a loopback HttpServer that answers every /audio/ path with the bundled R.raw.mention clip.
 * MediaPlayer shadows report each source as 500 ms long and record every created player in
 * players. playing searches that list by saved file path and STARTED state. Each delivery idles
 * the main looper so its effects can be checked at once.
 */
package com.welnevia.wabutler.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.attr.AudioPlay;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.print.JobRun;
import com.welnevia.wabutler.ui.activity.left_funtion.message.MessageCenterActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu.MenuManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Push messages as the Alibaba push SDK delivers them to the app's receiver (MyMessageReceiver), after the main screen has opened. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private static final String MOBILE = "13800000006";
    private static final String PASSWORD = "secret1";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer created during a test, in creation order; the beep test reads the last
     * one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private BackendServer server;
    private HttpServer audioHost;
    private String shopId;
    private UserSharePrefence usp;

    @Before
    public void setUp() throws Exception {
        Store store = new Store();
        shopId = store.addShop(store.addUser(MOBILE, PASSWORD), "蛙管家小店");
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
        // The file host the pushes name their sounds on.
        audioHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        audioHost.createContext("/audio/", exchange -> {
            byte[] wav;
            // Every file name gets the same clip, so one resource serves card.wav, order.wav and
            // alert.wav.
            try (InputStream in = app.getResources().openRawResource(R.raw.mention)) {
                wav = in.readAllBytes();
            }
            // The length is sent up front, so the body must be exactly wav.length bytes.
            exchange.sendResponseHeaders(200, wav.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(wav);
            }
        });
        audioHost.start();
        // 500 ms clips: in the beep test, 600 ms ends the first beep, and a further 1200 ms, 1800
        // ms in all, ends the second as well.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Installed before login, so every player created from then on is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        JobRun.logInToMainScreen(MOBILE, PASSWORD);
        usp = new UserSharePrefence(app);
    }

    @After
    public void tearDown() {
        audioHost.stop(0);
        server.stop();
        System.clearProperty("wabutler.server");
    }

    /**
     * A null audioName leaves both audio keys out; remindPeriod is always 15, which the menu test
     * reads back as circle_time.
     */
    private void push(String showType, String code, String text, String audioName) {
        Map<String, String> msg = new LinkedHashMap<>();
        msg.put("show_type", showType);
        msg.put("msg_code", code);
        msg.put("msg_data", text);
        msg.put("remindPeriod", "15");
        if (audioName != null) {
            msg.put("audio_file_path", "http://127.0.0.1:" + audioHost.getAddress().getPort() + "/audio/" + audioName);
            msg.put("audio_file_name", audioName);
        }
        Intent intent = new Intent(MessageReceiver.ACTION);
        intent.putExtra("type", "message");
        intent.putExtra("messageId", "m1");
        // The whole map goes as one JSON string under the content extra.
        intent.putExtra("content", new Gson().toJson(msg));
        deliver(intent);
    }

    /** The push SDK hands a push to the app's receiver as a broadcast. */
    private void deliver(Intent push) {
        app.sendBroadcast(push);
        // Idling runs the receiver and whatever it posted to the main thread, so dialogs and
        // toasts can be checked as soon as push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player that plays the named file once it has been fetched, or null. */
    private MediaPlayer playing(String audioName) {
        // A player counts only if it plays the file saved under AudioPlay.savePath, not the URL.
        DataSource file = DataSource.toDataSource(AudioPlay.savePath + "/" + audioName);
        for (MediaPlayer player : players) {
            // A player created for the file but not yet started does not count.
            if (file.equals(shadowOf(player).getDataSource()) && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                return player;
            }
        }
        return null;
    }

    @Test
    public void dialogAndToastMessagesAreShown() throws Exception {
        push("1", "0", "明天停电，暂停营业", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("明天停电，暂停营业", ((TextView) dialog.findViewById(R.id.title_dialog)).getText().toString());
        // The sure button must dismiss the dialog.
        dialog.findViewById(R.id.sure_dialog).performClick();
        assertFalse(dialog.isShowing());

        push("2", "0", "会员张三到店", null);
        assertEquals("会员张三到店", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentMessagePlaysItsSoundOnlyWhileThatReminderIsOn() throws Exception {
        // With this reminder off, the toast still shows but no player starts for card.wav within
        // the second allowed.
        usp.setChuzhiCardRemind(false);
        push("3", "1", "储值卡消费50元", "card.wav");
        JobRun.runFor(1000);
        assertEquals("储值卡消费50元", ShadowToast.getTextOfLatestToast());
        assertNull(playing("card.wav"));

        usp.setChuzhiCardRemind(true);
        push("3", "1", "储值卡消费20元", "card.wav");
        JobRun.await("the sound played", () -> playing("card.wav") != null);
        // The sound was fetched from audioHost and saved under savePath, so the file there is not
        // empty.
        assertTrue(new File(AudioPlay.savePath, "card.wav").length() > 0);
    }

    @Test
    public void menuOrderStartsTheReminderLoopWithThePushedPeriod() throws Exception {
        push("4", "3", "3号桌下单了", "order.wav");
        // The pushed remindPeriod arrives as the circle_time extra and is still a string.
        Intent started = JobRun.startedService(DigitalMenuService.class);
        assertEquals("15", started.getStringExtra("circle_time"));
    }

    @Test
    public void beepsAreQueuedAndPlayedOneAfterAnother() throws Exception {
        push("5", "0", "", null);
        push("5", "0", "", null);
        // Both beeps go to the last player created; it keeps playing the second beep after the
        // first one ends.
        MediaPlayer beep = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
        JobRun.runFor(600);
        // The first beep is over; the second one has begun.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
        JobRun.runFor(1200);
        // After 1800 ms both 500 ms beeps are over, and nothing else is queued.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(beep).getState());
    }

    @Test
    public void alertShowsVibratesAndSounds() throws Exception {
        push("6", "1", "有新的预约", "alert.wav");
        assertEquals("有新的预约", ShadowToast.getTextOfLatestToast());
        // Vibration is checked at once, while the sound is awaited because it has to be fetched
        // first.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).isVibrating());
        JobRun.await("the sound played", () -> playing("alert.wav") != null);
    }

    @Test
    public void nothingIsShownWhileTheReceiverIsOffButARemoteLogoutStillApplies() throws Exception {
        usp.setMessageReceiverWork(false);
        push("2", "0", "会员张三到店", null);
        // With the receiver off, a toast message shows nothing.
        assertNull(ShadowToast.getTextOfLatestToast());

        push("9", "0", "", null);
        // show_type 9 logs out even while the receiver is off: the ids are cleared, the shop login
        // flag is false, and this shop's emergency page opens in MenuManageActivity.
        assertEquals("", usp.getAccountId());
        assertEquals("", usp.getUserId());
        assertFalse(usp.getShopLogin());
        Intent emergency = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuManageActivity.class.getName(), emergency.getComponent().getClassName());
        assertEquals(Constant.WEB_URL + "/web/emergency/index.html?shopId=" + shopId, emergency.getStringExtra("url"));
        // The shop's record is no longer found in the database.
        assertNull(new DBUtils(app).queryShopInfo(usp.getUserId(), shopId));
    }

    @Test
    public void shopNotificationRefreshesTheShopAndOpeningOneShowsTheMessageCentre() throws Exception {
        Intent notification = new Intent(MessageReceiver.ACTION);
        notification.putExtra("type", "notification");
        notification.putExtra("title", "店铺资料已更新");
        // ticker 3 in extraMap marks a shop notification, after which the shop is fetched into the
        // database.
        notification.putExtra("extraMap", "{\"ticker\":\"3\"}");
        deliver(notification);
        DBUtils db = new DBUtils(app);
        JobRun.await("the shop refreshed", () -> db.queryShopInfo(usp.getUserId(), shopId) != null);
        assertEquals("蛙管家小店", db.queryShopInfo(usp.getUserId(), shopId).getShopName());

        Intent opened = new Intent(MessageReceiver.ACTION);
        // opened is delivered without extras and must open MessageCenterActivity.
        opened.putExtra("type", "opened");
        deliver(opened);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
    }
}

/*
 * Checks, under Robolectric, the parts of the app meant to keep the print process running. One
 * test logs in against a local BackendServer whose root goes into the wabutler.server property,
 * then checks which services the main screen started and that screen-off opens SinglePixelActivity
 * while screen-on finishes it. The other tests drive BootCompletedReceiver, AppLightService,
 * PlayerMusicService and JobWakeUpService directly and inspect what they leave behind: the started
 * service, the bound connections, the MediaPlayer shadow and the JobScheduler. Only the first test
 * needs the server, and it clears the property in finally.
 */
package com.welnevia.wabutler.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;

import com.welnevia.wabutler.ProcessConnection;
import com.welnevia.wabutler.ProcessConnectionCallback;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.receiver.BootCompletedReceiver;
import com.welnevia.wabutler.common.service.AppLightService;
import com.welnevia.wabutler.common.service.JobWakeUpService;
import com.welnevia.wabutler.common.service.PlayerMusicService;
import com.welnevia.wabutler.common.service.PrintGPService;
import com.welnevia.wabutler.common.util.SinglePixelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What keeps the print service alive: the services the main screen starts, the one-pixel screen while
 * the display is off, the boot receiver, the companion service, the silent music and the wake-up job.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    /**
     * The Robolectric application every test uses both to send broadcasts and, through its shadow,
     * to read the intents and bindings the code under test produced.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mainScreenStartsTheKeepAliveServicesAndShowsOnePixelWhileTheScreenIsOff() throws Exception {
        Store store = new Store();
        store.addShop(store.addUser("13800000004", "secret1"), "蛙管家小店");
        // start(0) takes a free port, and getRoot gives the address the app reads from
        // wabutler.server, so the property is set before login.
        BackendServer server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
        try {
            JobRun.logInToMainScreen("13800000004", "secret1");
            // Each of the three services must be among those the login started.
            JobRun.startedService(PrintGPService.class);
            JobRun.startedService(AppLightService.class);
            JobRun.startedService(JobWakeUpService.class);

            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            // Broadcasts are delivered on the main looper, so idling it runs the receiver before
            // the started activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent pixel = shadowOf(app).getNextStartedActivity();
            assertEquals(SinglePixelActivity.class.getName(), pixel.getComponent().getClassName());
            // The activity is built from the very intent that was started, so it is the instance
            // the screen-on receiver has to finish.
            SinglePixelActivity shown = Robolectric.buildActivity(SinglePixelActivity.class, pixel).setup().get();
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            // isFinishing becomes true once finish() has been called on this instance.
            assertTrue(shown.isFinishing());
        } finally {
            // Runs even when an assertion fails, so the port is released and the property does not
            // leak into later tests in the same JVM.
            server.stop();
            System.clearProperty("wabutler.server");
        }
    }

    @Test
    public void bootStartsThePrintServiceOnAPhoneOnly() {
        // With no extra package installed, the receiver starts PrintGPService.
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PrintGPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        PackageInfo upos = new PackageInfo();
        // Installing this package makes the same broadcast start nothing.
        upos.packageName = "com.dorsaza.upos.uapi";
        shadowOf(app.getPackageManager()).installPackage(upos);
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The earlier intent was already taken by getNextStartedService, so null here means the
        // second broadcast started no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void companionServiceHoldsThePrintServiceAndAnswersThroughItsConnection() throws Exception {
        // startCommand(0, 1) passes no flags and start id 1.
        AppLightService service = Robolectric.buildService(AppLightService.class).create().startCommand(0, 1).get();
        // On a phone it keeps one binding, the one to the print service.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        // asInterface on an in-process binder returns the local stub itself, so handleMsg runs
        // synchronously and answer is filled before the assert.
        IBinder binder = service.onBind(new Intent(app, AppLightService.class));
        // A one-element array, so the anonymous callback can write to it.
        final String[] answer = new String[1];
        ProcessConnection.Stub.asInterface(binder).handleMsg("ping", new ProcessConnectionCallback.Stub() {
            @Override
            public void callback(String msg) {
                answer[0] = msg;
            }
        });
        assertEquals("ping", answer[0]);
    }

    @Test
    public void musicServiceLoopsTheSilentClip() throws Exception {
        // Every data source is reported as 1000 ms long with no preparation delay, so prepare and
        // start succeed in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player the service creates, which the test has no other handle on.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        Robolectric.buildService(PlayerMusicService.class).create().startCommand(0, 1);
        // Looping is checked only after the shadow reports STARTED.
        JobRun.await("clip playing", () -> shadowOf(player[0]).getState() == ShadowMediaPlayer.State.STARTED);
        assertTrue(player[0].isLooping());
    }

    @Test
    public void wakeUpServiceSchedulesItsPeriodicJob() {
        Robolectric.buildService(JobWakeUpService.class).create().startCommand(0, 1);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Exactly one pending job: scheduling again under the same id replaces the job rather than
        // adding one.
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(1, job.getId());
        assertTrue(job.isPeriodic());
        // The job is run by the same service class that scheduled it.
        assertEquals(JobWakeUpService.class.getName(), job.getService().getClassName());
    }
}

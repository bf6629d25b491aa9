/*
 * Polls the message list for the stored account and alerts the user while unhandled messages
 * remain. Each start command may set the poll interval from a circle_time extra given in seconds.
 * Only the first start with an intent posts the poll runnable, which sends a MessageListGet
 * request. The callback shows a toast, may play a sound, vibrates, sends a local "new_message"
 * broadcast and schedules the next poll. An empty list, a missing account or an error code clears
 * the "has message" preference and stops the service, while code -100 only schedules a retry.
 * onDestroy sends "no_message" and cancels any pending poll.
 */
package com.welnevia.wabutler.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.MessageListGet;
import com.welnevia.wabutler.common.attr.AudioPlay;
import com.welnevia.wabutler.common.attr.ShopMessage;
import com.welnevia.wabutler.common.util.SpeechUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;

import java.util.Map;

public class DigitalMenuService extends Service implements HttpRest.HttpClientCallback {

    /**
     * The poll interval in milliseconds, 10 seconds by default.
     */
    private long circleTime = 10000;
    private UserSharePrefence usp;
    private Handler handler;
    private Vibrator vibrator;
    /**
     * Set once per instance and never cleared, so later start commands only change the interval.
     */
    private boolean polling;

    @Override
    public void onCreate() {
        super.onCreate();
        usp = new UserSharePrefence(this);
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread for a service.
        handler = new Handler();
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String msgcirCleTimer = intent.getStringExtra("circle_time");
            if (!TextUtils.isEmpty(msgcirCleTimer)) {
                try {
                    // The extra is in seconds, so "5" gives 5000 ms. A non-numeric value throws
                    // NumberFormatException, which the catch turns back into the 10-second
                    // default. The new value applies to the next poll that gets scheduled.
                    long newCircleTime = Long.parseLong(msgcirCleTimer) * 1000;
                    circleTime = newCircleTime;
                } catch (Exception e) {
                    circleTime = 10000;
                    e.printStackTrace();
                }
            }

            // A poll loop already running in this instance is not started a second time; a new
            // instance (also one restarted after the process was killed) starts its own.
            if (!polling) {
                polling = true;
                usp.setDigitalServiceHasMsg(true);
                handler.post(myRunnable);
            }
        }
        // The default Service implementation returns START_STICKY. After a restart the intent is
        // null, so this path does not resume polling.
        return super.onStartCommand(intent, flags, startId);
    }

    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(usp.getAccountId())) {
                // With no account id nothing is requested; the flag is cleared and the service
                // stops.
                HttpRest.httpRequest(new MessageListGet("", "3,4,5,6", "1", usp.getAccountId()), DigitalMenuService.this);
            } else {
                usp.setDigitalServiceHasMsg(false);
                stopSelf();
            }
        }
    };

    @Override
    public void callback(HttpParam param) {
        if (param instanceof MessageListGet) {
            MessageListGet.Response resp = (MessageListGet.Response) param.getResponse();
            if (resp.getCode() == 0) {
                if (resp.getData() != null && resp.getData().size() >= 1) {
                    // With exactly one message, its content is shown. When reminders are on, the
                    // sound comes from the audio path and name in the response's obj map.
                    if (resp.getData().size() == 1) {
                        Utils.ShowToast(this, ((ShopMessage) resp.getData().get(0)).getContent(), Toast.LENGTH_SHORT);
                        if (usp.getDigitalMenuRemind()) {
                            Map<String, Object> retMap = (Map<String, Object>) resp.getObj();
                            AudioPlay.getInstance().playSound((String) retMap.get("audio_file_path"), (String) retMap.get("audio_file_name"));
                        }
                    } else if (usp.getDigitalMenuRemind() && resp.getData().size() > 1) {
                        Utils.ShowToast(this, "还有" + resp.getData().size() + "条消息没有处理", Toast.LENGTH_SHORT);
                        if (usp.getDigitalMenuRemind()) {
                            Log.d("AudioPlayDigitalService","playSound");
                            // The server base comes from the wabutler.server system property, with
                            // a fixed default used when the property is unset.
                            AudioPlay.getInstance().playSound(System.getProperty("wabutler.server", "https://oss.vendor.example/") + "download/audio/common/unhandlemsg.mp3", "unhandlemsg.mp3");
                        }
                    }

                    // Any non-empty list keeps the loop going, so polling continues every
                    // circleTime until the list comes back empty.
                    handler.postDelayed(myRunnable, circleTime);
                    vibrator.vibrate(1000);
                    usp.setDigitalServiceHasMsg(true);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("new_message"));
                } else {
                    // An empty or null list means nothing is left to handle, so the flag is
                    // cleared and the service stops.
                    usp.setDigitalServiceHasMsg(false);
                    stopSelf();
                }
            } else if (resp.getCode() == -100) {
                // Code -100 is retried after the usual interval, without a toast and without
                // clearing the flag.
                handler.postDelayed(myRunnable, circleTime);
            } else {
                // Any other non-zero code shows the server's message and ends polling.
                Utils.ShowToast(this, resp.getMsg(), Toast.LENGTH_SHORT);
                usp.setDigitalServiceHasMsg(false);
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("no_message"));
        SpeechUtils.getInstance().stop();
        usp.setDigitalServiceHasMsg(false);
        // Removing the runnable keeps a pending poll from firing after destruction; the handler is
        // then dropped.
        handler.removeCallbacks(myRunnable);
        handler = null;
        super.onDestroy();
    }
}

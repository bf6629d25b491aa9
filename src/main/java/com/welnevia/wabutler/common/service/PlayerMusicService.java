/*
 * Holds a looping MediaPlayer on the raw resource named silent. It starts playback on a new thread
 * at each start command and stops the player in onDestroy. Below API 26, onDestroy also starts the
 * service again. START_STICKY asks the system to recreate the service after its process is killed.
 */
package com.welnevia.wabutler.common.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.welnevia.wabutler.R;

public class PlayerMusicService extends Service {
    private MediaPlayer mMediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created and set to loop once in onCreate, before any start command can reach
        // startPlayMusic.
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
        mMediaPlayer.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动后台播放
        new Thread(new Runnable() {
            @Override
            public void run() {
                startPlayMusic();
            }
        }).start();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 开始播放音频
     */
    private void startPlayMusic() {
        // The null branch creates a fresh player and starts it without calling setLooping.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
            mMediaPlayer.start();
        } else {
            // Calling start on a player that is already playing keeps it playing, so repeated
            // start commands do not restart the audio.
            mMediaPlayer.start();
        }
    }

    /**
     * 停止播放音频
     */
    private void stopPlayMusic() {
        if (mMediaPlayer != null) {
            // After stop, the player needs prepare before it could be started again; here it is
            // only stopped during destruction.
            mMediaPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayMusic();
        // Below API 26, a destroyed instance immediately asks for a new start of this service.
        if (android.os.Build.VERSION.SDK_INT < 26) {
            Intent service = new Intent(getApplicationContext(), PlayerMusicService.class);
            startService(service);
        }
    }
}

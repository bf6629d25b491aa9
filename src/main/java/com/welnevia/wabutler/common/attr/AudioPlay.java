/*
 * Plays a named audio file from a fixed folder on external storage, after a DownloadAudio check
 * that may fetch it first. playSound stores the name and URL and hands them to a new
 * DownloadAudio, with this object as its listener. When DownloadSuccess is called back, playMedia
 * posts a task that builds a fresh MediaPlayer for savePath + "/" + fileName and starts it once
 * asynchronous preparation finishes. The posted task reads fileName when it runs, so a later
 * playSound call can change which file plays.
 */
package com.welnevia.wabutler.common.attr;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;

/**
 * 要进行帮助语音播放的类
 * 调用playSound方法即可
 */
public class AudioPlay implements DownloadAudio.DownloadAudioListener {
	/**
	 * Every played file is looked up directly under this folder.
	 */
	public static String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/CustomSound";
	private static AudioPlay INSTANCE = null;
	private MediaPlayer mediaPlayer;
	
	private AudioPlay() {}
	
	/**
     * 获得实例
     */
	public static AudioPlay getInstance() {
		if (INSTANCE == null) {
			// The single instance is created on the first call; later calls return it.
			INSTANCE = new AudioPlay();
		}
		return INSTANCE;
	}

	/**
     * 播放音乐，参数分别为音频文件url,和音频文件名。
     */
	public void playSound(String fileUrl, String fileName){
		Log.d("AudioPlay", fileUrl+"~~~~~~"+fileName);
		this.fileName=fileName;
		this.fileUrl=fileUrl;
		downloadAudio=new DownloadAudio(this, savePath,fileName);
		downloadAudio.isDownloadAudio(fileUrl,fileName);//查询是不是需要下载
	}
	
	public String fileName;
	/**
	 * With no Looper given, this Handler posts to the looper of the thread that creates the
	 * instance.
	 */
	private Handler handler = new Handler();
	private DownloadAudio downloadAudio;
	public String fileUrl;
	Runnable playAudioRun = new Runnable() {
		public void run() {
			playAudio(savePath + "/" + fileName);
		}
	};
	public void playMedia(){
		// Dropping a still-pending task first means several success callbacks in quick succession
		// play the file only once.
		handler.removeCallbacks(playAudioRun);
		handler.post(playAudioRun);
	}
	
	/**
     * 播放函数
     * @param audioName  要播放的音频文件路径
     */
	private void playAudio(final String audioName) {
		Log.d("AudioPlayPlay", audioName);
		// Each call releases the previous player and makes a new one.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(audioName);   
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (IOException e1) {
			// If the source cannot be set, the new player is released and the field left null, so
			// nothing plays.
			e1.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			return;
		}
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.setLooping(false);
			mediaPlayer.setOnCompletionListener(mp -> {
				// Comparing with the current field keeps a callback from an older player from
				// stopping or starting the newer one.
				if(mediaPlayer == mp){
					mediaPlayer.stop();
					mediaPlayer.reset();
				}
			});
			mediaPlayer.setOnPreparedListener(mp -> {
				if(mediaPlayer == mp){
					mediaPlayer.start();
				}
			});
			// Playback begins only in the prepared listener, after this asynchronous preparation
			// completes.
			mediaPlayer.prepareAsync();
		}
	}


	/**
	 * 音频下载成功回调
	 */
	@Override
	public void DownloadSuccess(String audiourl, String fileName) {
		Log.d("AudioPlayDS", audiourl);
		playMedia();
	}

	/**
	 * 音频下载失败回调
	 */
	@Override
	public void DownloadFailure(String audiourl, String fileName) {
		// On failure nothing is played.
		Log.d("AudioPlayDF", audiourl);
	}

}

/*
 * Wraps a SoundPool: putSound loads a raw resource and keeps the pool's sound id under a
 * caller-chosen index, and playSound looks that id up. SoundPool loads asynchronously, so playing
 * right after putSound may produce no sound yet.
 */
package com.welnevia.wabutler.common.util.sunmiscan;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/** Short sounds loaded from raw resources and played by the index they were put under. */
public class SoundUtils {
	private Context mContext;
	private SoundPool mSoundPool;
	private SparseIntArray mSoundIds = new SparseIntArray();

	/** maxStreams sounds can play at the same time. */
	public SoundUtils(Context context, int maxStreams) {
		mContext = context;
		mSoundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
	}

	public void putSound(int index, int rawId) {
		// Putting a second sound under the same index replaces the id kept there; the earlier
		// sound stays loaded in the pool.
		mSoundIds.put(index, mSoundPool.load(mContext, rawId, 1));
	}

	/** Plays the sound put under index; loop 0 plays it once, -1 for ever. */
	public void playSound(int index, int loop) {
		// 0 comes back both for an index never put and for a failed load, and then nothing plays.
		int soundId = mSoundIds.get(index, 0);
		if (soundId != 0) {
			mSoundPool.play(soundId, 1f, 1f, 1, loop, 1f);
		}
	}
}

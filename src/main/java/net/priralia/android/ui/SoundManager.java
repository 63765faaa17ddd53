/*
 * Wraps a SoundPool on the music stream and maps string keys to loaded sound IDs, so callers play
 * sounds by name. initSounds must run first: it creates the pool and map and records the music
 * stream's volume at that moment, and later plays use that as their default volume.
 */
package net.priralia.android.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

	private SoundPool mSoundPool;
	private HashMap<String, Integer> mSoundPoolMap;
	private AudioManager mAudioManager;
	private Context mContext;
	private int mStreamVolume = 0;

	public void initSounds(int pMaxSounds, Context pContext) {
		mContext = pContext;
		mSoundPool = new SoundPool(pMaxSounds, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<String, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void addSound(String pKey, int pIndex) {
		// Loading is asynchronous at priority 1; a key added twice keeps only the newer sound ID.
		mSoundPoolMap.put(pKey, mSoundPool.load(mContext, pIndex, 1));
	}

	public int playSound(String pSound) {
		return playSound(pSound, mStreamVolume);
	}

	public int playSound(String pSound, float pVolume) {
		System.err.println("mStreamVolume is " + mStreamVolume);
		Integer soundInt = mSoundPoolMap.get(pSound);
		if (soundInt == null) {
			System.err.println("No sound found for " + pSound);
			// -1 marks an unknown key, distinct from the 0 that SoundPool.play returns on failure.
			return -1;
		}
		return mSoundPool.play(soundInt, pVolume, pVolume, 1, 0, 1f);
	}

	public void stopSoundPool(int streamID) {
		mSoundPool.stop(streamID);
	}

	public int playLoopedSound(String pSound) {
		// A loop count of -1 asks SoundPool to repeat until the stream is stopped through
		// stopSoundPool.
		return playLoopedSound(pSound, -1);
	}

	public int playLoopedSound(String pSound, int pLoops) {
		return mSoundPool.play(mSoundPoolMap.get(pSound), mStreamVolume, mStreamVolume, 1, pLoops, 1f);
	}

	public void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener pListener) {
		mSoundPool.setOnLoadCompleteListener(pListener);
	}
}

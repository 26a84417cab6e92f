/*
 * All state is static, so every AndroidAudio instance and every static call share one SoundPool,
 * one MediaPlayer and both tables. initialise must run before addSound or playSound, which use
 * soundPool without a null check. Sounds are looked up by slot in sounds, and the newest stream of
 * each slot and channel pair is looked up in streams. playMusic replaces any earlier player, so at
 * most one MediaPlayer exists. musicPaused lets resumeMusic restart only a pause that pauseMusic
 * made.
 */
package org.libsdl.app;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import java.io.IOException;
import java.util.HashMap;

/**
 * Plays the game's sound effects through SoundPool and its music through MediaPlayer. A sound is
 * loaded under a slot; each play of it on a channel keeps its stream, which the calls naming the
 * same slot and channel stop, pause, resume or change the volume of.
 */
public class AndroidAudio {

	static SoundPool soundPool;
	static MediaPlayer mediaPlayer;
	/**
	 * True only between pauseMusic pausing a playing player and the next resumeMusic or stopMusic.
	 */
	private static boolean musicPaused = false;
	/**
	 * A slot never loaded reads as 0 through SparseIntArray.get, which addSound takes to mean
	 * there is nothing to unload.
	 */
	private static final SparseIntArray sounds = new SparseIntArray();
	/**
	 * Keyed by slot + ":" + channel, so slot 3 on channel 2 gives "3:2". A later playSound on the
	 * same pair overwrites the id, so only its newest stream can be reached.
	 */
	private static final HashMap<String, Integer> streams = new HashMap<String, Integer>();

	public AndroidAudio(Activity activity) {
		// The hardware volume keys then adjust the music stream, which the SoundPool created below
		// also plays on.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public void initialise() {
		// Releasing first frees any earlier pool, stops music and forgets sound ids that belonged
		// to the old pool.
		release();
		// At most 16 streams play at once; the final 0 is the sample-rate quality argument.
		soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
	}

	public static void release() {
		stopMusic();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		sounds.clear();
		streams.clear();
	}

	public static int addSound(int slot, String file) {
		if (sounds.get(slot) != 0) {
			soundPool.unload(sounds.get(slot));
		}
		// The id is returned before loading finishes, because SoundPool loads in the background.
		int soundId = soundPool.load(file, 1);
		sounds.put(slot, soundId);
		return soundId;
	}

	public static int playSound(int slot, int channel, float volume, boolean loop) {
		// A loop value of -1 repeats forever and 0 plays once; a rate of 1.0 is normal speed.
		int streamId = soundPool.play(sounds.get(slot), volume, volume, 1, loop ? -1 : 0, 1.0f);
		streams.put(slot + ":" + channel, streamId);
		return streamId;
	}

	private static int stream(int slot, int channel) {
		Integer streamId = streams.get(slot + ":" + channel);
		// SoundPool never hands out stream id 0, so calls for an unknown pair act on no stream.
		return streamId == null ? 0 : streamId;
	}

	public static void stopSound(int slot, int channel) {
		soundPool.stop(stream(slot, channel));
		// Dropping the key sends later pause, resume or volume calls on this pair to stream 0.
		streams.remove(slot + ":" + channel);
	}

	public static void pauseSound(int slot, int channel) {
		soundPool.pause(stream(slot, channel));
	}

	public static void resumeSound(int slot, int channel) {
		soundPool.resume(stream(slot, channel));
	}

	public static void setVolume(int slot, int channel, float volume) {
		soundPool.setVolume(stream(slot, channel), volume, volume);
	}

	public static int getSampleCount() {
		// This counts loaded slots, not streams; reloading a slot does not raise it.
		return sounds.size();
	}

	public static void playMusic(String file, float volume, boolean loop) {
		stopMusic();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(file);
			mediaPlayer.setLooping(loop);
			mediaPlayer.setVolume(volume, volume);
			// prepare blocks until the file is ready, so start can follow it at once.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			Log.e("glbasic", "playMusic " + file + ": " + e);
			// The player is released, so after a failed load isMusicPlaying is false and the
			// getters return 0.
			stopMusic();
		}
	}

	public static void stopMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		musicPaused = false;
	}

	public static void pauseMusic() {
		// The isPlaying check keeps a player that has stopped or finished from being marked as
		// paused.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			musicPaused = true;
		}
	}

	public static void resumeMusic() {
		if (mediaPlayer != null && musicPaused) {
			mediaPlayer.start();
			musicPaused = false;
		}
	}

	public static void setMusicVolume(float volume) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(volume, volume);
		}
	}

	public static boolean isMusicPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * The position is in milliseconds, as are getDuration and getCurrentPosition.
	 */
	public static void musicSeekTo(int position) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(position);
		}
	}

	public static int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	public static int getCurrentPosition() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}
}

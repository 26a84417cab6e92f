/*
 * The tests drive AndroidAudio through SDLGlbasic.glb_JAVACALL, using colon-separated command
 * strings as the game does. They then check what Robolectric's SoundPool and MediaPlayer shadows
 * recorded. Each test first builds and sets up SDLGlbasic, after which AndroidAudio.soundPool is
 * used directly. StoppingSoundPool is installed for the whole class, so every test's SoundPool
 * records its stops.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidAudioTest.StoppingSoundPool.class)
public class AndroidAudioTest {

	/** Records the streams stopped, which Robolectric's SoundPool drops. */
	@Implements(SoundPool.class)
	public static class StoppingSoundPool extends ShadowSoundPool {
		/**
		 * The list is static, so it outlives each test; the test clears it just before the stop it
		 * checks.
		 */
		static final List<Integer> stopped = new ArrayList<Integer>();

		@Implementation
		protected void stop(int streamID) {
			// The stream id is recorded instead of calling the shadow's own stop.
			stopped.add(streamID);
		}
	}

	@Before
	public void setUp() {
		Robolectric.buildActivity(SDLGlbasic.class).setup();
	}

	@Test
	public void soundEffectsPlayThroughSoundPool() {
		// The command loads the file into slot 3 and answers with the SoundPool sound id as text.
		int sound = Integer.parseInt(SDLGlbasic.glb_JAVACALL("addSound:3:/sdcard/beep.wav"));
		assertEquals("1", SDLGlbasic.glb_JAVACALL("sampleCount"));
		// Slot 3, channel 2, volume 0.5; the trailing 1 asks for looping, which shows up as loop
		// -1 in the Playback below.
		int stream = Integer.parseInt(SDLGlbasic.glb_JAVACALL("playSound:3:2:0.5:1"));
		assertEquals(Arrays.asList(new ShadowSoundPool.Playback(sound, 0.5f, 0.5f, 1, -1, 1.0f)),
				shadowOf(AndroidAudio.soundPool).getPathPlaybacks("/sdcard/beep.wav"));
		StoppingSoundPool.stopped.clear();
		// The command stops the stream played on slot 3, channel 2, so the single recorded stop
		// must be that stream's id.
		SDLGlbasic.glb_JAVACALL("stopSound:3:2");
		assertEquals(Arrays.asList(stream), StoppingSoundPool.stopped);
		// With no loop field the sound plays once (loop 0); it is the second playback of the file,
		// at index 1.
		SDLGlbasic.glb_JAVACALL("playSound:3:2:0.5");
		assertEquals(new ShadowSoundPool.Playback(sound, 0.5f, 0.5f, 1, 0, 1.0f),
				shadowOf(AndroidAudio.soundPool).getPathPlaybacks("/sdcard/beep.wav").get(1));
	}

	@Test
	public void musicPlaysThroughMediaPlayer() {
		// Registering the file tells the shadow player its duration of 60000 ms, which
		// musicGetDuration reports below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/music.ogg"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		SDLGlbasic.glb_JAVACALL("playMusic:/sdcard/music.ogg:0.5:1");
		assertEquals("true", SDLGlbasic.glb_JAVACALL("isMusicPlaying"));
		assertEquals("60000", SDLGlbasic.glb_JAVACALL("musicGetDuration"));
		SDLGlbasic.glb_JAVACALL("pauseMusic");
		assertEquals("false", SDLGlbasic.glb_JAVACALL("isMusicPlaying"));
		SDLGlbasic.glb_JAVACALL("resumeMusic");
		assertEquals("true", SDLGlbasic.glb_JAVACALL("isMusicPlaying"));
		SDLGlbasic.glb_JAVACALL("stopMusic");
		assertEquals("false", SDLGlbasic.glb_JAVACALL("isMusicPlaying"));
		// When the loop field is left out, the player does not loop.
		SDLGlbasic.glb_JAVACALL("playMusic:/sdcard/music.ogg:0.5");
		assertFalse(AndroidAudio.mediaPlayer.isLooping());
		// These commands carry no arguments; the test checks only that the music still plays after
		// them.
		SDLGlbasic.glb_JAVACALL("setMusicVolume");
		SDLGlbasic.glb_JAVACALL("musicSeekTo");
		assertEquals("true", SDLGlbasic.glb_JAVACALL("isMusicPlaying"));
	}
}

/*
 * Each test builds a fresh SDLGlbasic through create, start and resume, after clearing the record,
 * so calls.get(0) is the first native call made at startup. The tests then drive the lifecycle or
 * glb_JAVACALL and check Android shadows or the recorded native calls. AndroidAudio and
 * mInterstitialAd are static, so what one activity sets stays visible to the others and to the
 * tests.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SDLGlbasicTest {

	/**
	 * Kept so that a test can move the same activity through pause, resume, stop and destroy.
	 */
	private ActivityController<SDLGlbasic> controller;
	private SDLGlbasic activity;

	@Before
	public void setUp() {
		ShadowSDLGlbasic.calls.clear();
		controller = Robolectric.buildActivity(SDLGlbasic.class).setup();
		activity = controller.get();
	}

	@Test
	public void startTellsTheGameItsFoldersAndSetsUpAudio() {
		String files = activity.getFilesDir().toString();
		// The arguments expected are the files dir, an empty id, the cache dir, the language, and
		// the files dir with a trailing "/".
		assertEquals("setFilesPath(" + files + ", , " + activity.getCacheDir() + ", "
				+ Locale.getDefault().getLanguage() + ", " + files + "/)", ShadowSDLGlbasic.calls.get(0));
		assertEquals("isAndroidTV(0)", ShadowSDLGlbasic.calls.get(1));
		assertNotNull(SDLGlbasic.androidAudio);
		// Startup is expected to leave FLAG_FULLSCREEN set on the window.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void lifecycleReachesTheGameAndTheMusic() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/music.ogg"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The music is started so the lifecycle test can see a pause stop it and a resume restart
		// it; clearing the record afterwards leaves only lifecycle calls.
		SDLGlbasic.glb_JAVACALL("playMusic:/sdcard/music.ogg:1.0:1");
		ShadowSDLGlbasic.calls.clear();
		controller.pause();
		assertEquals("1", SDLGlbasic.glb_JAVACALL("PauseState"));
		assertFalse(AndroidAudio.isMusicPlaying());
		controller.resume();
		assertEquals("0", SDLGlbasic.glb_JAVACALL("PauseState"));
		assertTrue(AndroidAudio.isMusicPlaying());
		controller.pause().stop().destroy();
		assertFalse(AndroidAudio.isMusicPlaying());
		// Pause sends 1 and resume sends 0; after the final pause, destroy sends -2 and stop sends
		// nothing.
		assertEquals(Arrays.asList("glbasicOnPause(1)", "glbasicOnPause(0)", "glbasicOnPause(1)", "glbasicOnPause(-2)"),
				ShadowSDLGlbasic.calls);
	}

	@Test
	public void batteryLevelIsSentInPercentOrMinusOne() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BATTERY_STATS);
		// A level of 45 on a scale of 50 gives 45 * 100 / 50 = 90 percent; the next broadcast,
		// with neither extra, must give -1.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		// Each new activity reads the sticky broadcast present when it is built, so the two
		// activities see different levels.
		Robolectric.buildActivity(SDLGlbasic.class).setup();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		Robolectric.buildActivity(SDLGlbasic.class).setup();
		// Running the main looper lets posted work finish before the record is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> levels = new ArrayList<String>(ShadowSDLGlbasic.calls);
		levels.removeIf(call -> !call.startsWith("setBatteryLevel"));
		assertEquals(Arrays.asList("setBatteryLevel(90)", "setBatteryLevel(-1)"), levels);
	}

	@Test
	public void deviceFactsAnswerBare() {
		// 160 is the density of Robolectric's default display.
		assertEquals("160", SDLGlbasic.glb_JAVACALL("dpi"));
		String device = SDLGlbasic.glb_JAVACALL("getdevice");
		assertTrue(device, device.startsWith("OSVersion=") && device.endsWith("|AndroidSDK=35|"));
		// ShadowStatFs uses 4096-byte blocks, so 2560 available blocks are 10485760 bytes, which
		// is 10 MiB and why "memory" answers "10".
		ShadowStatFs.registerStats(activity.getFilesDir(), 10000, 5000, 2560);
		assertEquals("10", SDLGlbasic.glb_JAVACALL("memory"));
		// A display at ROTATION_90 is expected to report orientation 1.
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		assertEquals("1", SDLGlbasic.glb_JAVACALL("getOrientation"));
	}

	@Test
	public void assetsAreCopiedAndMeasured() throws Exception {
		File media = new File(activity.getFilesDir(), "Media");
		// Media is created first because copy writes into it.
		media.mkdir();
		// Copying an asset answers 0 on success and -1 for an asset that does not exist.
		assertEquals("0", SDLGlbasic.glb_JAVACALL("copy:readme.txt"));
		assertEquals("hello glbasic\n", new String(Files.readAllBytes(new File(media, "readme.txt").toPath())));
		assertEquals("-1", SDLGlbasic.glb_JAVACALL("copy:missing.txt"));
		// 14 is the byte length of "hello glbasic\n"; the plain and :full forms of size agree on
		// it.
		assertEquals("14", SDLGlbasic.glb_JAVACALL("size:readme.txt"));
		assertEquals("14", SDLGlbasic.glb_JAVACALL("size:Media/readme.txt:full"));
		assertEquals("-1", SDLGlbasic.glb_JAVACALL("size:missing.txt"));
		// The whole asset folder is copied, nested file included, to Media/levels.
		SDLGlbasic.glb_JAVACALL("dircopy:levels");
		assertTrue(new File(media, "levels/level1.txt").exists());
	}

	@Test
	public void callUrlOpensTheNextCallInTheBrowser() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/help"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Without a resolvable browser, the ACTION_VIEW intent would have no activity to start.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
		// "CallUrl" answers 1 and makes the next call string be opened as the URL.
		assertEquals("1", SDLGlbasic.glb_JAVACALL("CallUrl"));
		assertEquals("1", SDLGlbasic.glb_JAVACALL("http://localhost/help"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://localhost/help", started.getDataString());
	}

	@Test
	public void lockScreenAndKeyWait() {
		SDLGlbasic.glb_JAVACALL("LockScreen:1");
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		SDLGlbasic.glb_JAVACALL("LockScreen:0");
		assertFalse((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// After keywait:1 the tilt below records nothing; keywait:0 then releases each key from
		// 240 to 254 in turn.
		SDLGlbasic.glb_JAVACALL("keywait:1");
		ShadowSDLGlbasic.calls.clear();
		SDLGlbasic.TiltSensor(0.3f, -0.3f, 0);
		SDLGlbasic.glb_JAVACALL("keywait:0");
		List<String> released = new ArrayList<String>();
		for (int key = 240; key < 255; key++) {
			released.add("onGlbasicKeyUp(" + key + ")");
		}
		assertEquals(released, ShadowSDLGlbasic.calls);
	}

	@Test
	public void showReachesTheInterstitial() {
		// An array is used so the anonymous subclass can set the flag from inside show.
		boolean[] shown = { false };
		SDLGlbasic.mInterstitialAd = new InterstitialAd(activity) {
			public void show() {
				shown[0] = true;
			}
		};
		SDLGlbasic.glb_JAVACALL("ad:show");
		assertTrue(shown[0]);
	}
}

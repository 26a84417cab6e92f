package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SDLGlbasicTest {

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
		assertEquals("setFilesPath(" + files + ", , " + activity.getCacheDir() + ", "
				+ Locale.getDefault().getLanguage() + ", " + files + "/)", ShadowSDLGlbasic.calls.get(0));
		assertEquals("isAndroidTV(0)", ShadowSDLGlbasic.calls.get(1));
		assertNotNull(SDLGlbasic.androidAudio);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}
}

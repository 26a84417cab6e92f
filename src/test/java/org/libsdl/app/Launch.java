package org.libsdl.app;

import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches SDLGlbasic as the launcher does, with its log and the native calls on
 * standard output, hands each line of the file named by -Dcalls to glb_JAVACALL as the game does,
 * then pauses and destroys it. Run as: mvn -q test -Dtest=Launch -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		// This sends Robolectric's log to standard output, next to the call results.
		ShadowLog.stream = System.out;
		// This is the same intent the launcher would send.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("org.libsdl.app");
		ActivityController<SDLGlbasic> controller = Robolectric.buildActivity(SDLGlbasic.class, launch)
				.create().start().resume();
		// Without -Dcalls the activity only starts and stops.
		String calls = System.getProperty("calls");
		if (calls != null) {
			for (String call : Files.readAllLines(Paths.get(calls))) {
				// Each line goes in unchanged, e.g. dpi or playMusic:/sdcard/music.ogg:0.5.
				System.out.println("glb_JAVACALL(" + call + ") = " + SDLGlbasic.glb_JAVACALL(call));
			}
		}
		controller.pause().stop().destroy();
	}
}

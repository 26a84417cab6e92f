// Stand-in for the game's native library, which is an engine and is not rebuilt. This Robolectric
// shadow takes each of SDLGlbasic's native methods, records the call (name and arguments, in
// order) in calls, and logs it.
package org.libsdl.app;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(SDLGlbasic.class)
public class ShadowSDLGlbasic extends ShadowActivity {

	public static final List<String> calls = new ArrayList<String>();

	/**
	 * The native library acts on each call, but this only builds the text tests compare, e.g.
	 * onGlbasicKeyDown(29, 1.0), with floats in toString form.
	 */
	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i > 0 ? ", " : "").append(args[i]);
		}
		calls.add(call.append(')').toString());
		Log.i("glbasic", "native " + call);
	}

	@Implementation
	protected static void nativeSetup() {
		record("nativeSetup");
	}

	@Implementation
	protected static void isAndroidTV(int value) {
		record("isAndroidTV", value);
	}

	@Implementation
	protected static void setBatteryLevel(int value) {
		record("setBatteryLevel", value);
	}

	@Implementation
	protected static void glbasicsetscreensize(int width, int height) {
		record("glbasicsetscreensize", width, height);
	}

	@Implementation
	protected static void glbmultimouseevent(int id, int down, int x, int y) {
		record("glbmultimouseevent", id, down, x, y);
	}

	@Implementation
	protected static void glbasicOnPause(int ID) {
		record("glbasicOnPause", ID);
	}

	@Implementation
	protected static void setNumberMouse(int id) {
		record("setNumberMouse", id);
	}

	@Implementation
	protected static void onGlbasicKeyDown(int button, float value) {
		record("onGlbasicKeyDown", button, value);
	}

	@Implementation
	protected static void onGlbasicKeyUp(int button) {
		record("onGlbasicKeyUp", button);
	}

	@Implementation
	protected static void setFilesPath(String dataDir, String androidId, String cacheDir, String language, String extStorage) {
		record("setFilesPath", dataDir, androidId, cacheDir, language, extStorage);
	}

	@Implementation
	protected static void showScreen() {
		record("showScreen");
	}
}

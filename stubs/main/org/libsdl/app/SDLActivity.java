// Stand-in for SDL's Java activity, which no registry serves. It holds only what SDLGlbasic uses:
// the singleton set in onCreate, getContext(), setWindowStyle(boolean) and the lifecycle methods
// SDLGlbasic overrides. SDL's surface, input and audio threads are not rebuilt.
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public class SDLActivity extends Activity {

	public static SDLActivity mSingleton;

	public static Context getContext() {
		return mSingleton;
	}

	/**
	 * This sets the flag at once, whereas SDL's sends a command for its UI thread.
	 */
	public static void setWindowStyle(boolean fullscreen) {
		if (fullscreen) {
			mSingleton.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mSingleton.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSingleton = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

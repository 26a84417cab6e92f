/*
 * Android activity built on SDLActivity that connects a native game runtime to platform services.
 * onCreate hides the system bars, starts interstitial ads, reads tuning values from string
 * resources, and passes storage paths, TV status and battery level to native code. The lifecycle
 * callbacks forward pause, resume and destroy states to native code. Native code calls back into
 * the static methods: glb_JAVACALL runs colon-separated command strings, and the input helpers
 * turn joystick axes, hats, tilt, touches and keys into native key-down and key-up events. The
 * static fields carry state between these paths, and helpers that touch assets or the window need
 * mSingleton, which onCreate sets.
 */
package org.libsdl.app;

import android.Manifest;
import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class SDLGlbasic extends SDLActivity {

	/**
	 * Set in onCreate when the UseTilt resource parses to 1; while false, TiltSensor returns
	 * without reporting anything.
	 */
	public static boolean UseTilt = false;
	/**
	 * Resource value divided by 1000, so 500 gives 0.5; TiltSensor uses a third of it as its
	 * threshold.
	 */
	public static float JoyDeadZone;
	public static int JoySetDefault = 0;
	/**
	 * When 0, TiltSensor snaps tilt to -1, 0 or 1; any other value passes the raw accelerometer
	 * readings through.
	 */
	public static int Analog_Keys = 0;
	/**
	 * Negated index of the last axis handled by RemapJoyAxes; stays -1 until the first axis event.
	 */
	public static int joyaxes = -1;
	/**
	 * Last asset path that got past copyAsset's exclusion checks; it is used both to skip a repeat
	 * copy and to delete the previous image or sound copy.
	 */
	public static String LastcopyAsset = "";
	public static String LastJoyname = "";
	/**
	 * Set by "keywait:1" and cleared by any other second field; while true, TiltSensor releases
	 * keys instead of reporting tilt.
	 */
	public static boolean KEYWAIT = false;
	private static String AndroidId;
	private static int screenOrientation = 0;
	public static String platform = "keyboard";
	public static boolean mIsPaused = false;
	private Display mDisplay;
	public int Keyboard = 0;
	private static String result;
	/**
	 * Mean of the horizontal and vertical dpi, returned by the "dpi" command.
	 */
	private static int m_DPI = 0;
	/**
	 * True while BUTTON_B is held; while set, a back-key release is not turned into key 1.
	 */
	public static boolean secondbutton = false;
	/**
	 * One-shot flag: "CallUrl" sets it to 1, and the next glb_JAVACALL string is then opened as a
	 * URI and the flag is reset.
	 */
	public static int callURL = 0;
	public static String urlsend;
	public static boolean isTV = false;
	public static float joyvalue = 0;
	/**
	 * Highest touch id seen plus one; it only grows.
	 */
	public static int MaxTouches = 1;
	/**
	 * Lowercase device names joined by "|" whose trigger axes once reported a negative value while
	 * value2 was not negative; later trigger values from these devices are rescaled.
	 */
	public static String wrongtriggerrange = "";
	public static AndroidAudio androidAudio = null;
	/**
	 * Copied from SDLActivity.mSingleton after super.onCreate; the static helpers reach assets,
	 * files and the window through it.
	 */
	public static SDLActivity mSingleton;
	public static InterstitialAd mInterstitialAd;	

	/**
	 * Registers a receiver for the battery-changed broadcast, which unregisters itself on its
	 * first delivery, so native code gets one level per call.
	 */
	private void batteryLevel() {
		BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				context.unregisterReceiver(this);
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int level = -1;
				// Percentage from the level and scale extras, e.g. raw 45 with scale 50 gives
				// 45*100/50 = 90; a missing extra or a zero scale reports -1.
				if (rawlevel >= 0 && scale > 0) {
					level = rawlevel * 100 / scale;
				}
				setBatteryLevel(level);
			}
		};
		IntentFilter batteryLevelFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryLevelReceiver, batteryLevelFilter);
	}

	/**
	 * Copies an asset to the same relative path under the files directory. Returns 0 on a finished
	 * copy or an excluded path, and -1 on an IOException or when the same asset is asked for again
	 * and its copy exists.
	 */
	public static int copyAsset(String from) {
		Log.i("glbasic", "copyAsset: " + from);
		// Paths containing any of these three fragments return 0 without copying.
		if (from.contains("Media//storage")) {
			return 0;
		}
		if (from.contains("Media//data")) {
			return 0;
		}
		if (from.contains("Media/.glbasic")) {
			return 0;
		}
		Log.i("glbasic", "found");
		// A repeat request whose copy is still present returns -1, so callers see the same value
		// for a duplicate as for a failure.
		if (LastcopyAsset.equals(from)) {
			String to = SDLGlbasic.mSingleton.getFilesDir()
					.getAbsolutePath().concat(File.separator).concat(from);
			File f = new File(to);
			if (f.exists()) {
				return -1;
			}
		}
		// The previous copy is deleted from the files dir only if its name contains png, jpg or wav.
		if (LastcopyAsset.contains("png") || LastcopyAsset.contains("jpg") || LastcopyAsset.contains("wav")) {
			File f = new File(SDLGlbasic.mSingleton.getFilesDir().getAbsolutePath().concat(File.separator).concat(LastcopyAsset));
			f.delete();
		}

		// Recorded before the copy is tried, so a failed copy still counts as the last asset.
		LastcopyAsset = from;
		String destinationfile = SDLGlbasic.mSingleton
				.getFilesDir().getAbsolutePath().concat(File.separator)
				.concat(from);
		try (InputStream in = SDLGlbasic.mSingleton.getAssets().open(from);
				OutputStream out = new FileOutputStream(destinationfile)) {
			byte[] buf = new byte[4096];
			int len;
			// read returns -1 at end of stream; the loop stops at any non-positive count.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return 0;
		} catch (IOException e) {
		}
		return -1;
	}
	/**
	 * getIdentifier returns 0 for an unknown name, and getString(0) throws; the catch turns that
	 * into defaultString. onCreate parses the results as integers, so these resources must hold
	 * digits or parseInt throws.
	 */
	public static String getStringResourceByName(String aString, String defaultString) {
		String packageName = SDLActivity.mSingleton.getPackageName();
		int resId = 0;
		try {
			resId = SDLActivity.mSingleton.getResources().getIdentifier(aString, "string", packageName);
			return SDLActivity.mSingleton.getString(resId);
		} catch ( Exception e ) {
		}
		
		return defaultString;
	}
	/**
	 * On API 16 to 20, either the television or the leanback feature counts; from API 21 only
	 * leanback counts; below 16 the result is false.
	 */
	private boolean isDirectToTV()
	{
		boolean returnValue = false;
		if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 20) {
			if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) || getPackageManager().hasSystemFeature("android.software.leanback")){
				returnValue=true;
			}
		}
		else if(Build.VERSION.SDK_INT >= 21){
			if(getPackageManager().hasSystemFeature("android.software.leanback")){
				returnValue=true;
			}
		}
		return returnValue;
	}

	protected void onCreate(Bundle savedInstanceState) {
		
				
		Log.i("Glbasic", "---------------------------------------------");
		Log.i("Glbasic", "---         Glbasic Start                 ---");
		Log.i("Glbasic", "---------------------------------------------");

		// Window features must be requested before content is set, so this precedes
		// super.onCreate.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Read after super.onCreate; the static helpers below use this field.
		mSingleton = SDLActivity.mSingleton;
		View decorView = SDLGlbasic.mSingleton.getWindow().getDecorView();
		if (decorView != null) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			// ORs fullscreen into the flags so the hide-navigation flag set just before is kept.
			decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
			ActionBar actionBar = SDLGlbasic.mSingleton.getActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
			if (Build.VERSION.SDK_INT > 18) {
				// On API 19 and above, this call replaces the flags above with layout-stable plus
				// fullscreen, so hide-navigation is no longer part of the set.
				SDLGlbasic.mSingleton.getWindow().getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
        }

		// Stays empty and is passed as is to setFilesPath.
		AndroidId = "";

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});		
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());

		// Each close loads a fresh ad, so one is ready for the next show() from onResume or a
		// ":show" command.
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
			
			public void onAdLeftApplication() {
				mInterstitialAd.show();
			}
		});

		// Native code gets a battery level from here only when BATTERY_STATS is granted.
		boolean permissionCheck = getContext().checkCallingOrSelfPermission(Manifest.permission.BATTERY_STATS) == PackageManager.PERMISSION_GRANTED; 	
		if(permissionCheck){
			batteryLevel();
		}
		Log.i("glbasic", "SDK: " + Build.VERSION.SDK_INT);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		File dataDir = getFilesDir();
		File cacheDir = getCacheDir();
		Log.i("glbasic", String.format("dataDir is %s", dataDir.toString()));
		
		String ext_storage = "";

		boolean readpermission = getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED; 
		boolean writepermission = getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED; 

		
		// Both read and write permission are needed; API 19 and above use the Documents folder,
		// older versions use Downloads.
		if(readpermission && writepermission){
			if (Build.VERSION.SDK_INT > 18) {
				ext_storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
			} else {
				ext_storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
			}
		}

		if (ext_storage == null) {
			ext_storage = "";
		}
		if (ext_storage.equals("")) {
			Log.i("glbasic",
					"External data dir is not found or not got permissions. Im using internal data dir instead");
			// The fallback ends with "/", while the public directory path does not.
			ext_storage = dataDir.toString() + "/";
		}
		Log.i("glbasic", String.format("ext_storage is %s", ext_storage));
		setFilesPath(dataDir.toString(), AndroidId,
				cacheDir.toString(), Locale.getDefault().getLanguage(),
				ext_storage);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// E.g. xdpi 320.5 and ydpi 319.5 average to 320.0 and truncate to 320.
		m_DPI = (int) ((metrics.xdpi + metrics.ydpi) / 2.0);

		if (isDirectToTV()) {			
			isTV = true;
            isAndroidTV(1);
			Log.i("glbasic", "Running on a TV Device");
		} else {
			isTV = false;
            isAndroidTV(0);
			Log.i("glbasic", "Running on a non-TV Device");
		}
		
		// parseInt throws NumberFormatException if a resource holds anything other than an
		// integer, and that aborts onCreate.
		Analog_Keys = Integer.parseInt(getStringResourceByName("Analog_Keys", "0"));		
		int deadZone = Integer.parseInt(getStringResourceByName("JoyDeadZone", "500"));
		UseTilt = Integer.parseInt(getStringResourceByName("UseTilt", "0")) == 1;
		
		Log.i("glbasic", "deadzone is: " + deadZone);

		// A zero dead zone counts as unset and becomes 500, i.e. 0.5.
		if (deadZone == 0) {
			deadZone = 500;
		}
		JoyDeadZone = (float) deadZone / 1000;		
				
		// The audio helper exists only when the androidAudio resource is 1; the lifecycle
		// callbacks skip audio when it is null.
		if  (Integer.parseInt(getStringResourceByName("androidAudio", "0")) == 1) {
			androidAudio = new AndroidAudio(this);
			androidAudio.initialise();
			mIsPaused = false;
		} else {
			androidAudio = null;
		}
		
		SDLActivity.setWindowStyle(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("glbasic", "onDestroy()");
		if (androidAudio != null)
			AndroidAudio.release();
		// Destroy is reported to native code as -2; onPause sends 1 and onResume sends 0.
		SDLGlbasic.glbasicOnPause(-2);
	}
	
	@Override
	protected void onPause() {
		Log.i("glbasic", "OnPause()");
		// Set before native code is told, and reported back through the "PauseState" command.
		mIsPaused = true;
		if (androidAudio != null)
			AndroidAudio.pauseMusic();
		SDLGlbasic.glbasicOnPause(1);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("glbasic", "OnResume()");
		SDLGlbasic.glbasicOnPause(0);	
		// Each resume tries to show the interstitial loaded earlier.
		mInterstitialAd.show();	
		SDLActivity.setWindowStyle(true);
		mIsPaused = false;
		if (androidAudio != null)
			AndroidAudio.resumeMusic();
		super.onResume();
	}

	/**
	 * type 0 treats name as an asset directory: it lists the directory, creates the matching
	 * folder under the files directory, and recurses with type 1 for each entry. type 1 copies a
	 * single file. showScreen runs on every call, including each file.
	 */
	private static void recursiveCopy(String name, int type) {
		String[] subdirs;
		String file;
		
		Log.i("glbasic", "attempting to recursiveCopy asset: " + name);
		showScreen();
		try {
			if (type == 0) {
				subdirs = SDLGlbasic.mSingleton.getAssets().list(name);
				File newdir = new File(SDLGlbasic.mSingleton.getFilesDir().getAbsolutePath().concat(File.separator).concat(name));
				// mkdir creates only the last path level, so the parent folder must already exist.
				newdir.mkdir();
				for (String subdir : subdirs) {
					if ("" != name) {
						file = name.concat(File.separator).concat(subdir);
						recursiveCopy(file, 1);
					} else {
						File f = new File(subdir);
						f.mkdir();
					}
				}
			} else {
				File f = new File(SDLGlbasic.mSingleton.getFilesDir().getAbsolutePath().concat(File.separator).concat(name));
				// f is the copy in the files directory; f2 is name resolved against the process
				// working directory. A copy happens when either one is missing.
				File f2 = new File(name);
				if (!f.exists() || !f2.exists()) {
					try (InputStream in = SDLGlbasic.mSingleton.getAssets().open(name);
							OutputStream out = new FileOutputStream(SDLGlbasic.mSingleton.getFilesDir().getAbsolutePath().concat(File.separator).concat(name))) {
						byte[] buf = new byte[4096];
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					}
					return;
				}
				// When both exist but the lengths differ, or f2 is empty, the copy is deleted and
				// not rewritten; because f is then missing, the next call copies it again.
				if (f.length() != f2.length() || f2.length() < 1) {
					f.delete();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops every character outside 0 to 127, e.g. "Café" becomes "Caf".
	 */
	public static String glb_UNICODECONVERT(String input) {
		return input.replaceAll("[^\\x00-\\x7F]", "");
	}

	/**
	 * Entry point for string commands from native code. Each call returns a string result, and
	 * commands that fall through return the static result left by an earlier command.
	 */
	public static String glb_JAVACALL(String javacall) {
		
		// URL mode: after "CallUrl" returns "1", the whole next string is parsed as a URI. It
		// returns "1" even when no activity resolves it.
		if (callURL==1) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			urlsend = javacall;
			browserIntent.setData(Uri.parse(urlsend));
			callURL = 0;
			try {
				if (browserIntent.resolveActivity(SDLGlbasic.mSingleton.getPackageManager()) != null) {
					SDLGlbasic.mSingleton.startActivity(browserIntent);
				}
				return "1";
			} catch (ActivityNotFoundException e) {
				return SDLGlbasic.glb_UNICODECONVERT("0");
			}
		}
		
		String[] params;
		// The call is "command:arg:...". Commands given bare have no params[1].
		params = javacall.split(":");
		Log.i("glbasic", "Java Call: " + javacall);

		// A second field of "show" shows the interstitial for any command, e.g. "x:show", and
		// processing then continues.
		if(params.length > 1 && params[1].equals("show")){
			Log.i("glbasic", "Java Call: showad");
			mInterstitialAd.show();
		}

		if(params[0].equals("getOrientation") || params[0].equals("screenOrientation")){
			// Returns the display rotation constant, 0 to 3, as text.
			screenOrientation = ((WindowManager) SDLGlbasic.mSingleton.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getRotation();
			result=Integer.toString(screenOrientation);
			return result;
		} else if (params != null && params.length != 0) {
			if (params[0].equals("copy")) {	
				// "copy:a.png" copies "Media/a.png"; a colon inside the name would split it into
				// more fields.
				params[1] = "Media/" + params[1];
				result = Integer.toString(copyAsset(params[1]));
				return result;
			}
			if (params[0].equals("CallUrl")) {
				callURL = 1;
				return "1";
			}
			if (params[0].equals("keywait")) {
				if (params[1].equals("1")) {
					KEYWAIT = true;
				} else {
					KEYWAIT = false;
				}
			}
			if (params[0].equals("dpi")) {
				return Integer.toString(m_DPI);
			}
			if (params[0].equals("dircopy")) {				
				// Absolute paths are cut at "/Media/", e.g. "/x/app/Media/lvl" has the match at
				// index 6 and becomes "Media/lvl"; a path with no match, or with the match at
				// index 0, is kept as is.
				if (params[1].startsWith("/")) {
					int mediaIndex = params[1].indexOf("/Media/");
					if (mediaIndex > 0) {
						params[1] = params[1].substring(mediaIndex + 1);
					}
					Log.i("glbasic", "copydir " + params[1]);
					recursiveCopy(params[1], 0);
				} else {
					params[1] = "Media/" + params[1];
					Log.i("glbasic", "copydir " + params[1]);
					recursiveCopy(params[1], 0);
				}
			}
			if (params[0].equals("memory")) {
				File path = SDLGlbasic.mSingleton.getFilesDir();
				StatFs stat = new StatFs(path.getPath());
				// Free megabytes in the files directory, e.g. 1,000,000 blocks of 4096 bytes is
				// 4,096,000,000 / 1,048,576 = 3906. Before API 18 the int accessors and an int
				// cast are used.
				if (Build.VERSION.SDK_INT < 18) {
					long blockSize = stat.getBlockSize();
					long availableBlocks = stat.getAvailableBlocks();
					int megabytes = (int) (availableBlocks * blockSize / 1024 / 1024);
					result = Integer.toString(megabytes);
				} else {
					long blockSize = stat.getBlockSizeLong();
					long availableBlocks = stat.getAvailableBlocksLong();
					long megabytes = (availableBlocks * blockSize / 1024 / 1024);
					result = Long.toString(megabytes);
				}
				return result;
			}
			if (params[0].equals("getdevice")) {
				// Builds "key=value|" pairs and strips non-ASCII characters; the SDK level appears
				// twice, under two keys.
				String returndevice = "OSVersion="
						+ System.getProperty("os.version") + "|";
				returndevice = returndevice + "OSDevice=" + Build.DEVICE + "|";
				returndevice = returndevice + "OSModel=" + Build.MODEL + "|";
				returndevice = returndevice + "OSProduct=" + Build.PRODUCT
						+ "|";
				returndevice = returndevice + "OSManufacturer="
						+ Build.MANUFACTURER + "|";
				returndevice = returndevice + "DisplayMetrics="
						+ SDLGlbasic.mSingleton.getResources().getDisplayMetrics().density + "|";
				returndevice = returndevice
						+ "AndroidVersion="
						+ Integer.toString(Build.VERSION.SDK_INT)
						+ "|";
				returndevice = returndevice + "AndroidSDK="
						+ Build.VERSION.SDK_INT + "|";
				returndevice = SDLGlbasic
						.glb_UNICODECONVERT(returndevice);
				return returndevice;
			}
			if (params[0].equals("size")) {
                System.gc();
				int size = -2;
				result = "-1";
				// "size:x" reads "Media/x", "size:x:full" uses x as given, and any other third
				// field still adds the prefix.
				if(params.length == 3){
					if(!params[2].equals("full")){
						params[1] = "Media/" + params[1];
					}
				} else {
						params[1] = "Media/" + params[1];
				}
				try {
					InputStream f = SDLGlbasic.mSingleton.getAssets().open(params[1]);
					if (f != null) {
						// The stream's available() count is taken as the size; an IOException
						// gives "-1".
						size = f.available();
						f.close();
						result = Integer.toString(size);
					} else {
						Log.i("glbasic", "not found");
					}
				} catch (IOException e) {
					result = "-1";
					return result;
				}
				result = Integer.toString(size);
				return result;
			}
			if (params[0].equals("addSound")) {
				// params[1] must parse as an int and params[2] is passed as a string; a missing
				// field throws ArrayIndexOutOfBoundsException.
				return String.valueOf(AndroidAudio.addSound(Integer.parseInt(params[1]),params[2]));
			}
			if (params[0].equals("playSound")) {
				int streamid = 0;
				// A missing fifth field plays once. Only "1" enables looping.
				if (params.length > 4 && params[4].length() != 0) {
					if (params[4].equals("1")) {
						streamid = AndroidAudio.playSound(Integer.parseInt(params[1]),Integer.parseInt(params[2]),Float.parseFloat(params[3]),true);
					} else {
						streamid = AndroidAudio.playSound(Integer.parseInt(params[1]),Integer.parseInt(params[2]),Float.parseFloat(params[3]),false);
					}
				} else { 
					streamid = AndroidAudio.playSound(Integer.parseInt(params[1]),Integer.parseInt(params[2]),Float.parseFloat(params[3]),false);
				}
				return String.valueOf(streamid);
			}
			// These three commands take two int fields and have no return of their own, so they
			// fall through to the final return result.
			if (params[0].equals("stopSound")) {
				AndroidAudio.stopSound(Integer.parseInt(params[1]),Integer.parseInt(params[2]));
			} else
			if (params[0].equals("pauseSound")) {
				AndroidAudio.pauseSound(Integer.parseInt(params[1]),Integer.parseInt(params[2]));
			} else
			if (params[0].equals("resumeSound")) {
				AndroidAudio.resumeSound(Integer.parseInt(params[1]),Integer.parseInt(params[2]));
			} else
			if (params[0].equals("setSoundVolume")) {
				AndroidAudio.setVolume(Integer.parseInt(params[1]),Integer.parseInt(params[2]),Float.parseFloat(params[3]));
				// Echoes back the volume text exactly as it was given.
				return (params[3]);
			} else
			if (params[0].equals("playMusic")) {
				Log.i("glbasic", "playMusic()");
				// A fourth field of "1" loops the track; a missing, empty or other fourth field
				// plays it once.
				if (params.length > 3 && params[3].length() != 0) {
					if (params[3].equals("1")) {
						AndroidAudio.playMusic(params[1],Float.parseFloat(params[2]),true);
					} else {
						AndroidAudio.playMusic(params[1],Float.parseFloat(params[2]),false);
					}
				} 
				else {
					AndroidAudio.playMusic(params[1],Float.parseFloat(params[2]),false);
				}
			}
			else
			if (params[0].equals("stopMusic")) {
				AndroidAudio.stopMusic();
			}
			else
			if (params[0].equals("pauseMusic")) {
				AndroidAudio.pauseMusic();
			}
			else
			if (params[0].equals("resumeMusic")) {
				AndroidAudio.resumeMusic();
			}
			else
			if (params[0].equals("setMusicVolume")) {
				// A missing or empty volume field is ignored.
				if (params.length > 1 && params[1].length() > 0) {
					AndroidAudio.setMusicVolume(Float.parseFloat(params[1]));
				}
			} 
			else
			if (params[0].equals("isMusicPlaying")) {
				if (AndroidAudio.isMusicPlaying()) {
					return "true";					} 
				else {
					return "false";
				}					
			} 
			else
			if (params[0].equals("musicSeekTo")) {
				// A missing or empty position field is ignored.
				if (params.length > 1 && params[1].length() > 0) {
					AndroidAudio.musicSeekTo(Integer.parseInt(params[1]));
				}
			} 
			else
			if (params[0].equals("musicGetDuration")) {
				return String.valueOf(AndroidAudio.getDuration());
			} 
			else
			if (params[0].equals("musicGetCurrentPosition")) {
				return String.valueOf(AndroidAudio.getCurrentPosition());
			} 
			else
			if (params[0].equals("sampleCount")) {
				return String.valueOf(AndroidAudio.getSampleCount());
			} 
			else
			if (params[0].equals("PauseState")) {
				if (mIsPaused) {
					return "1";
				} else {					
					return "0";
				}
			} 
			else
			if (params[0].equals("LockScreen")) {
				// "1" or "true" keeps the screen on; any other value clears the flag.
				if (params[1].equals("1") || params[1].equals("true")) {
					SDLGlbasic.mSingleton.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}  else {
					SDLGlbasic.mSingleton.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}	
			}	
			if (params[0].equals("CallUrl")) {
				callURL = 1;
				return "1";
			}
		} else {
			return "No function/params supplied";
		}
		// result is static, so after "memory" returns "3906", a following "stopMusic" also returns
		// "3906".
		return result;
	}

	public static int GetJoyaxes() {
		return joyaxes;
	}

	/**
	 * Axes above 5 only record joyvalue and joyaxes and return 0, with no key report. Devices
	 * whose lowercase name contains one of three listed substrings share one remap table.
	 */
	public static int RemapJoyAxes(int axes, float value, float value2,
			MotionEvent event) {		
		if(axes > 5) {
			joyvalue = value;
			joyaxes = 0 - axes;
			return 0;
		}
		LastJoyname = GetDeviceName(event);
		LastJoyname = LastJoyname.toLowerCase();
		String deviceremap = "";
		if (LastJoyname.contains("ouya")) {
			deviceremap = "0:1:4:2:3:5:9:9:9:9:";
		}
		if (LastJoyname.contains("xbox")) {
			deviceremap = "0:1:4:2:3:5:9:9:9:9:";
		}
		if (LastJoyname.contains("x-box")) {
			deviceremap = "0:1:4:2:3:5:9:9:9:9:";
		}
		if (axes > -1 && axes < 6)	{			
			if (!deviceremap.equals("")) {
				String[] params = deviceremap.split(":");
				// The table maps an incoming index to an axis, so 2 becomes 4, 3 becomes 2 and 4
				// becomes 3, while 0, 1 and 5 stay the same.
				axes = Integer.parseInt(params[axes]);
			}
		}
		// Triggers
		if (axes > 3) {
			// A negative value2 rescales -1..1 to 0..1, e.g. -1 gives 0, 0 gives 0.5 and 1 gives
			// 1.
			if (value2 < 0.0) {
				value = (value + 1) / 2;
			}
			else {				
				// A device's first negative value registers its name and reports 0; later values
				// from a registered device are rescaled. The match is by substring, so a name
				// contained in a registered name also counts.
				if (value < 0 && (!wrongtriggerrange.contains(LastJoyname))) {					
					wrongtriggerrange = wrongtriggerrange + "|" + LastJoyname;
					value = 0;
				} else {
					if (wrongtriggerrange.contains(LastJoyname)){
						value = (value + 1) / 2;
					}
				}
			}					
		}
		joyvalue = value;
		joyaxes = 0 - axes;
		// Axis n drives the key pair 244+2n and 245+2n, e.g. axis 1 uses 246 and 247. The return
		// value is the negated axis, so axis 0 returns 0, the same as the early exit.
		reportkeycode(244 + (axes * 2), value);
		return joyaxes;
	}
	

	/**
	 * Values within ±0.1 release both keys. A positive value presses button with that value; a
	 * negative one presses button+1 with its magnitude, e.g. -0.6 presses button+1 at 0.6. Each
	 * call releases the opposite key.
	 */
	public static void reportkeycode(int button, float value) {
		if (value > 0.1)  {
			onGlbasicKeyDown(button, value);
			onGlbasicKeyUp(button+1);
		} 
		
		else if (value < -0.1) {
			onGlbasicKeyDown(button+1, -value);
			onGlbasicKeyUp(button);
		} else {
			onGlbasicKeyUp(button);
			onGlbasicKeyUp(button+1);
		}
	}
	
	/**
	 * Releases go through onGlbasicKeyDown with value 0, not onGlbasicKeyUp, and any hat value
	 * other than -1 or 0 counts as positive.
	 */
	public static void JoyHat(int hatx, int haty) {
		// x -left then X right
		if (hatx == -1) {
			onGlbasicKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, 1);
			onGlbasicKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
		}
		else if (hatx == 0) {
			onGlbasicKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, 0);
			onGlbasicKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
		}
		else {
			onGlbasicKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, 0);
			onGlbasicKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		}
		
		// y -up then Y down
		if (haty == -1) {
			onGlbasicKeyDown(KeyEvent.KEYCODE_DPAD_UP, 1);
			onGlbasicKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, 0);
		}
		else if (haty == 0) {
			onGlbasicKeyDown(KeyEvent.KEYCODE_DPAD_UP, 0);
			onGlbasicKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, 0);
		}
		else {
			onGlbasicKeyDown(KeyEvent.KEYCODE_DPAD_UP, 0);
			onGlbasicKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, 1);
		}
	}
	
	public static void TiltSensor(float accelerometerX, float accelerometerY, float accelerometerZ) {
		if (!UseTilt) {
			return;
		}
		// Releases keys 240 to 254; key 255, the upper key of axis 5, is left as it is.
		if (KEYWAIT) {
			for (int i=240; i < 255; i++) {
				onGlbasicKeyUp(i);
			}
			return;
		}
		float jx = accelerometerX;
		float jy = accelerometerY;
		if (Analog_Keys == 0) {
			// With JoyDeadZone 0.5 the threshold is about 0.167, so x 0.3 gives 1 and x -0.1 gives
			// 0.
			jx = accelerometerX > JoyDeadZone/3 ? 1 : 0;
			jx = accelerometerX < -JoyDeadZone/3 ? -1 : jx;	
			jy = accelerometerY > JoyDeadZone/3 ? 1 : 0;
			jy = accelerometerY < -JoyDeadZone/3 ? -1 : jy;	
		}		
		// X goes to keys 240 and 241 and Y to keys 242 and 243, just below the 244 to 255 range
		// used by axes.
		reportkeycode(240, jx);
		reportkeycode(242, jy);
	}
	
	/**
	 * rules is "name:flag:code...". Fields from index 2 up to the second-to-last are matched
	 * against keycode, and a field's position picks the result; index 14 returns 1, which KeyDown
	 * handles as back. Fewer than nine fields skips matching.
	 */
	private static int KeyRemap(int keycode, String rules) {
		String[] params = rules.split(":");
		int length = params.length;
		if (length > 8) {
			for (int i = 2; i < length - 1; i++) {
				if (keycode == Integer.parseInt(params[i])) {
					if (i == 2)
						return KeyEvent.KEYCODE_BUTTON_A;
					if (i == 3)
						return KeyEvent.KEYCODE_BUTTON_B;
					if (i == 4)
						return KeyEvent.KEYCODE_BUTTON_X;
					if (i == 5)
						return KeyEvent.KEYCODE_BUTTON_Y;
					if (i == 6)
						return KeyEvent.KEYCODE_BUTTON_L1;
					if (i == 7)
						return KeyEvent.KEYCODE_BUTTON_L2;
					if (i == 8)
						return KeyEvent.KEYCODE_DPAD_LEFT;
					if (i == 9)
						return KeyEvent.KEYCODE_DPAD_UP;
					if (i == 10)
						return KeyEvent.KEYCODE_DPAD_RIGHT;
					if (i == 11)
						return KeyEvent.KEYCODE_DPAD_DOWN;
					if (i == 12)
						return KeyEvent.KEYCODE_BUTTON_THUMBL;
					if (i == 13)
						return KeyEvent.KEYCODE_BUTTON_THUMBR;
					if (i == 14)
						return 1;
				}
			}
		}
		// When flag is "1", a code with no match returns -1, so KeyDown drops that key.
		if (params[1].equals("1")) {
			return -1;
		}
		return keycode;
	}

	/**
	 * Actions 2, 4 and 9 give state 1; every other action gives -1.
	 */
	public static void MouseEvent(int id, int action, float x, float y) {
		int state = -1;
		if (action == 2) {
			state = 1;
		}
		if (action == 4) {
			state = 1;
		}
		if (action == 9) {
			state = 1;
		}
		
		// E.g. the first event with id 3 raises MaxTouches to 4 and calls setNumberMouse(4); the
		// count never shrinks.
		if ((MaxTouches - 1) < id){
			MaxTouches = id + 1;
			setNumberMouse(MaxTouches);
		}
		glbmultimouseevent(id,state, (int)x, (int)y);
	}

	public static int KeyDown(int keyCode, KeyEvent event) {
		// Search and Home are returned at once, with no native report.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return keyCode;
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return keyCode;
		}
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isAltPressed()) {
			keyCode = KeyEvent.KEYCODE_BUTTON_B;
		}
		// Releasing back while B is not held sends key 1 down twice and returns -1; no key-up for
		// 1 is sent here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP && !secondbutton) {
			Log.i("glbasic", "back button pressed");
			onGlbasicKeyDown(1, 1.0f);
			onGlbasicKeyDown(1, 1.0f);
			return -1;
		}
		LastJoyname = GetDeviceName(event);
		LastJoyname = LastJoyname.toLowerCase();
		// Only device names containing this substring go through KeyRemap; with this table, 96 at
		// index 2 becomes BUTTON_A and 107 at index 14 becomes 1.
		if (LastJoyname.contains("ouya")) {
			keyCode = KeyRemap(keyCode,
					"ouya:1:96:99:97:98:100:101:109:104:108:105:102:103:107:0:");
		}
		if (keyCode == -1) {
			return -1;
		}
		if (keyCode == 1) {
			Log.i("glbasic", "back button pressed");
			onGlbasicKeyDown(1, 1.0f);
			return -1;
		}
		// Neither branch runs for ACTION_MULTIPLE, yet the keycode is still returned.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BUTTON_B == keyCode) {
				secondbutton = true;
			}
			onGlbasicKeyDown(keyCode, 1.0f);
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (KeyEvent.KEYCODE_BUTTON_B == keyCode) {
				secondbutton = false;
			}
			onGlbasicKeyUp(keyCode);
		}
		return keyCode;
	}

	/**
	 * Returns "unknown" when the event has no device or the device has no name; callers lowercase
	 * the result.
	 */
	public static String GetDeviceName(InputEvent event) {
		String name;
		InputDevice device = event.getDevice();
		if (device == null) {
			name = "unknown";
		} else {
			name = device.getName();
			if (name == null) {
				name = "unknown";
			}
		}
		return name;
	}

	/**
	 * The bodies of these native methods come from native code; a call that no native symbol
	 * resolves throws UnsatisfiedLinkError.
	 */
	public static native void nativeSetup();
	
    public static native void isAndroidTV(int value);
    
    public static native void setBatteryLevel(int value);
	
	public static native void glbasicsetscreensize(int width, int height);

	public static native void glbmultimouseevent(int id, int down, int x, int y);

	public static native void glbasicOnPause(int ID);
	
	public static native void setNumberMouse(int id);
	
	public static native void onGlbasicKeyDown(int button, float value);
	
	public static native void onGlbasicKeyUp(int button);
	
	public static native void setFilesPath(String dataDir, String androidId, String cacheDir, String language, String extStorage);
	
	public static native void showScreen();

	
}

/*
 * The tests call SDLGlbasic's static input entry points directly and compare the native calls that
 * ShadowSDLGlbasic recorded, in order, with the expected strings. setUp clears the record after
 * the activity starts, so calls made during startup do not appear. Pads are told apart by device
 * name, which from attaches to an event.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

	@Before
	public void setUp() {
		Robolectric.buildActivity(SDLGlbasic.class).setup();
		ShadowSDLGlbasic.calls.clear();
	}

	private static KeyEvent key(int action, int code, int meta) {
		// The arguments are downTime, eventTime, action, key code, repeat count and meta state.
		return new KeyEvent(0, 0, action, code, 0, meta);
	}

	/**
	 * The event's device is replaced with one carrying the given name, which is what the
	 * pad-specific handling looks at.
	 */
	private static <T extends InputEvent> T from(String pad, T event) {
		((ShadowInputEvent) Shadow.extract(event)).setDevice(ShadowInputDevice.makeInputDeviceNamed(pad));
		return event;
	}

	private static MotionEvent motion() {
		// An ACTION_MOVE at 0,0, used only as the carrier of a device for RemapJoyAxes.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
	}

	@Test
	public void keysReachTheGame() {
		assertEquals(KeyEvent.KEYCODE_A, SDLGlbasic.KeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0)));
		SDLGlbasic.KeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0));
		assertEquals(-1, SDLGlbasic.KeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0)));
		// BACK with ALT held comes back as 97 and sets secondbutton until the ALT-held release.
		assertEquals(97, SDLGlbasic.KeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, KeyEvent.META_ALT_ON)));
		assertTrue(SDLGlbasic.secondbutton);
		SDLGlbasic.KeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, KeyEvent.META_ALT_ON));
		assertFalse(SDLGlbasic.secondbutton);
		// The five KeyDown calls give six records: 29 is KEYCODE_A passed through, and the BACK
		// events arrive as key 1 and, with ALT, key 97.
		assertEquals(Arrays.asList("onGlbasicKeyDown(29, 1.0)", "onGlbasicKeyUp(29)", "onGlbasicKeyDown(1, 1.0)",
				"onGlbasicKeyDown(1, 1.0)", "onGlbasicKeyDown(97, 1.0)", "onGlbasicKeyUp(97)"), ShadowSDLGlbasic.calls);
	}

	@Test
	public void ouyaPadKeysAreRemappedOrSwallowed() {
		// On this pad BUTTON_B becomes 99, while A returns -1 and sends nothing; hence the single
		// record.
		assertEquals(99, SDLGlbasic.KeyDown(KeyEvent.KEYCODE_BUTTON_B, from("OUYA Game Controller", key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, 0))));
		assertEquals(-1, SDLGlbasic.KeyDown(KeyEvent.KEYCODE_A, from("OUYA Game Controller", key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0))));
		assertEquals(Arrays.asList("onGlbasicKeyDown(99, 1.0)"), ShadowSDLGlbasic.calls);
	}

	@Test
	public void touchesReachTheGame() {
		// Using MaxTouches as the id makes the expected setNumberMouse argument id + 1.
		int id = SDLGlbasic.MaxTouches;
		SDLGlbasic.MouseEvent(id, 2, 10.5f, 20f);
		SDLGlbasic.MouseEvent(id, 1, 10.5f, 20f);
		// Action 2 is sent as down 1 and action 1 as -1, and the x value 10.5 arrives truncated to
		// 10.
		assertEquals(Arrays.asList("setNumberMouse(" + (id + 1) + ")", "glbmultimouseevent(" + id + ", 1, 10, 20)",
				"glbmultimouseevent(" + id + ", -1, 10, 20)"), ShadowSDLGlbasic.calls);
	}

	@Test
	public void padAxesAndHatBecomeKeys() {
		// Axis 2 at 0.5 gives -4, presses 252 at 0.5 and releases 253.
		assertEquals(-4, SDLGlbasic.RemapJoyAxes(2, 0.5f, 0, from("Xbox Wireless Controller", motion())));
		assertEquals(-4, SDLGlbasic.GetJoyaxes());
		MotionEvent trigger = from("Trigger Pad", motion());
		SDLGlbasic.RemapJoyAxes(4, -0.5f, 0, trigger);
		// The same call twice gives different records (first releases 252 and 253, then presses
		// 252 at 0.25), so RemapJoyAxes keeps state between calls.
		SDLGlbasic.RemapJoyAxes(4, -0.5f, 0, trigger);
		// Axis 7 returns 0 and records nothing, but it sets GetJoyaxes to -7 and joyvalue to 0.3.
		assertEquals(0, SDLGlbasic.RemapJoyAxes(7, 0.3f, 0, trigger));
		assertEquals(-7, SDLGlbasic.GetJoyaxes());
		assertEquals(0.3f, SDLGlbasic.joyvalue, 0);
		// Hat x -1 and y 1 press DPAD_LEFT (21) and DPAD_DOWN (20) at 1.0; RIGHT (22) and UP (19)
		// are sent at 0.0.
		SDLGlbasic.JoyHat(-1, 1);
		assertEquals(Arrays.asList("onGlbasicKeyDown(252, 0.5)", "onGlbasicKeyUp(253)",
				"onGlbasicKeyUp(252)", "onGlbasicKeyUp(253)", "onGlbasicKeyDown(252, 0.25)", "onGlbasicKeyUp(253)",
				"onGlbasicKeyDown(21, 1.0)", "onGlbasicKeyDown(22, 0.0)", "onGlbasicKeyDown(19, 0.0)", "onGlbasicKeyDown(20, 1.0)"),
				ShadowSDLGlbasic.calls);
	}

	@Test
	public void tiltPressesKeysOutsideTheDeadZone() {
		SDLGlbasic.TiltSensor(0.3f, -0.3f, 0);
		// Values of ±0.3 press 240 and 243; ±0.1 fall inside the dead zone and release all four
		// keys 240 to 243.
		SDLGlbasic.TiltSensor(0.1f, -0.1f, 0);
		assertEquals(Arrays.asList("onGlbasicKeyDown(240, 1.0)", "onGlbasicKeyUp(241)", "onGlbasicKeyDown(243, 1.0)", "onGlbasicKeyUp(242)",
				"onGlbasicKeyUp(240)", "onGlbasicKeyUp(241)", "onGlbasicKeyUp(242)", "onGlbasicKeyUp(243)"), ShadowSDLGlbasic.calls);
	}

	@Test
	public void settingsAndTextForTheGame() {
		assertEquals("500", SDLGlbasic.getStringResourceByName("JoyDeadZone", "0"));
		// A name with no resource gives back the default that was passed in.
		assertEquals("none", SDLGlbasic.getStringResourceByName("NoSuchSetting", "none"));
		// Non-ASCII letters are dropped, not transliterated, so "Grün" becomes "Grn".
		assertEquals("Grn", SDLGlbasic.glb_UNICODECONVERT("Grün"));
	}
}

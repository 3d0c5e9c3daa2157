/*
 * Drives MainActivity through an AppHost and checks which popups show, which activity ends up on
 * top, and which intents leave the app. Taps and key presses go by view id or key code. Each test
 * advances time on the main looper where the GPS scan depends on a timeout. Intents sent outside
 * the app are read from the host's outside list in the order they were sent. JUnit makes a new
 * instance per test, so each test gets its own AppHost through the field initializer.
 */
package com.dravomex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final AppHost h = new AppHost();

	/**
	 * Looks the view up by its id name through the host and returns its visibility constant.
	 */
	private int vis(String id) {
		return h.view(id).getVisibility();
	}

	/**
	 * Checks the two states of the scan popup: with progress true the "try" part shows and "check"
	 * is gone, and with progress false it is the other way round.
	 */
	private void scanShows(boolean progress) {
		assertEquals(View.VISIBLE, vis("rl_gps_popup"));
		assertEquals(progress ? View.VISIBLE : View.GONE, vis("gps_popup_try"));
		assertEquals(progress ? View.GONE : View.VISIBLE, vis("gps_popup_check"));
	}

	@Test
	public void gpsOffPopupOpensLocationSettingsAndMoreAppsTheBrowser() {
		// GPS must be off before the activity starts, because the off popup is checked right after
		// launch.
		h.gps(false);
		h.start("MainActivity");
		assertEquals(View.VISIBLE, vis("gps_off_popup"));
		h.tap("ok");
		// Index 0 is the first intent that left the app, here the location settings request; the
		// browser intent follows at index 1.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, h.outside.get(0).getAction());
		h.tap("moreapps");
		Intent web = h.outside.get(1);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.appmaker.example/moreapps", web.getDataString());
	}

	@Test
	public void gpsScanTimesOutToRetryAndHidesOnFirstFix() {
		h.start("MainActivity");
		assertEquals(View.GONE, vis("gps_off_popup"));
		assertEquals(View.INVISIBLE, vis("rl_gps_popup"));
		h.tap("gps_scan");
		scanShows(true);
		// 9800 ms is still inside the scan timeout, so the popup keeps searching; the next 200 ms
		// brings the total to 10 s and flips it to the retry state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9800));
		scanShows(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		scanShows(false);
		h.tap("gps_popup_retry");
		scanShows(true);
		// Back during a search stops it and leaves the retry state showing; it does not close the
		// popup.
		h.key(KeyEvent.KEYCODE_BACK);
		scanShows(false);
		h.tap("gps_popup_cancel");
		assertEquals(View.GONE, vis("rl_gps_popup"));
		h.tap("gps_scan");
		h.gpsFix();
		assertEquals(View.GONE, vis("rl_gps_popup"));
		// After a fix has hidden the popup, running the clock past the 10 s timeout leaves the
		// progress part as it was, so the timeout does not switch it to the retry state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.VISIBLE, vis("gps_popup_try"));
	}

	@Test
	public void dashboardAsksForTheModeWhenNoneIsSaved() {
		// An "oriental" value of 0 is the case in which no mode has been saved.
		PreferenceManager.getDefaultSharedPreferences(h.app).edit().putInt("oriental", 0).commit();
		Activity main = h.start("MainActivity");
		// The test expects tap to return the activity on top afterwards, so getting main back
		// means no new screen opened.
		assertSame(main, h.tap("dashboard"));
		assertEquals(View.VISIBLE, vis("mode_popup"));
		assertTrue(h.tap("btn_horizontal") instanceof DashboardActivity);
		assertEquals(View.GONE, main.findViewById(R.id.mode_popup).getVisibility());
	}

	@Test
	public void lockedItemsShowTheBuyPopup() {
		Activity main = h.start("MainActivity");
		assertSame(main, h.tap("zeroback"));
		assertEquals(View.VISIBLE, vis("popup_buy"));
		h.tap("buy_cancel");
		assertEquals(View.GONE, vis("popup_buy"));
		h.tap("ecosystem");
		assertEquals(View.VISIBLE, vis("popup_buy"));
		h.key(KeyEvent.KEYCODE_BACK);
		assertNotEquals(View.VISIBLE, vis("popup_buy"));
		assertEquals(View.GONE, vis("exit_popup"));
		h.tap("main_eco");
		Activity settings = h.tap("buy_ok");
		assertTrue(settings instanceof SettingsActivity);
		// The settings screen receives 2 in its "kind" extra.
		assertEquals(2, settings.getIntent().getIntExtra("kind", -1));
	}

	@Test
	public void backTogglesTheExitPopupAndExitOkCloses() {
		Activity main = h.start("MainActivity");
		h.key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.VISIBLE, vis("exit_popup"));
		h.key(KeyEvent.KEYCODE_BACK);
		assertNotEquals(View.VISIBLE, vis("exit_popup"));
		assertSame(main, h.top());
		h.key(KeyEvent.KEYCODE_BACK);
		// The third back reopens the exit popup; its OK leaves nothing on top and finishes main.
		assertNull(h.tap("exit_ok"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void bootPreferenceOpensTheDashboardOnce() {
		PreferenceManager.getDefaultSharedPreferences(h.app).edit().putBoolean("boot_dashboard", true).commit();
		// A static field can outlive a single test, so it is set before the start. The first start
		// opens the lite dashboard, and the second start stays on MainActivity.
		MainActivity.isLotateDashboard = false;
		assertTrue(h.start("MainActivity") instanceof DashboardLiteActivity);
		assertTrue(h.start("MainActivity") instanceof MainActivity);
	}
}

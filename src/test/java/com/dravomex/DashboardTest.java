/*
 * Robolectric tests of the speed dashboards: GPS speed and bearing display, touch gestures, the
 * sleep overlay, eco ratings, battery and clock digits, and the ad banner of the lite version. GPS
 * fixes are fed by fix, which advances the main looper one second before each simulated location,
 * so the dashboard sees one fix per second. frames advances time in 16 ms steps so that view
 * animations run. clockAt shifts the default time zone so the wall clock reads a chosen time, and
 * restoreZone puts the zone back after each test. Screen state is read as the resource ids that
 * images were built from, as visibility and as background colour; BatteryHandler and TimeHandler
 * are also tested alone with plain image views.
 */
package com.dravomex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldator.market.billing.Consts;
import com.meldator.market.billing.ResponseHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	private final AppHost h = new AppHost();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(h.app);
	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * The eco icons in the order normal, good, best, bad, indexed by the position of a letter in
	 * "ngbx".
	 */
	private static final int[] ECO = { R.drawable.eco_normal, R.drawable.eco_good, R.drawable.eco_best, R.drawable.eco_bad };

	/**
	 * clockAt changes the process-wide default zone, and that change would otherwise carry over
	 * into later tests.
	 */
	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Robolectric records which drawable resource a drawable was built from, so comparing these
	 * ids shows which digit or icon a view displays.
	 */
	private static int res(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private int[] imgs(String... ids) {
		int[] r = new int[ids.length];
		for (int i = 0; i < ids.length; i++) r[i] = res((ImageView) h.view(ids[i]));
		return r;
	}

	/**
	 * Looks up a drawable by name, so expected images can be built as strings such as "speed_"
	 * plus a digit.
	 */
	private int d(String name) {
		return h.app.getResources().getIdentifier(name, "drawable", h.app.getPackageName());
	}

	private int vis(String id) {
		return h.view(id).getVisibility();
	}

	/**
	 * The background colour of speed_1_e_i stands for the dashboard colour that horizontal swipes
	 * change.
	 */
	private int colour() {
		return ((ColorDrawable) h.view("speed_1_e_i").getBackground()).getColor();
	}

	private float brightness() {
		return h.top().getWindow().getAttributes().screenBrightness;
	}

	/** A time zone in which the clock now reads hh:mm:30. */
	private static void clockAt(int hh, int mm) {
		// at is the wanted time of day in ms; off is how far it lies ahead of the current UTC time
		// of day, brought into 0 to one day by the double modulo and then into -12 to +12 h. For
		// example, UTC 10:00:00 with 15:07:30 wanted gives +5:07:30, and UTC 23:00:00 with
		// 00:05:30 wanted gives +1:05:30.
		long day = 86400000L, at = (hh * 3600 + mm * 60 + 30) * 1000L;
		long off = ((at - System.currentTimeMillis() % day) % day + day) % day;
		TimeZone.setDefault(new SimpleTimeZone((int) (off > day / 2 ? off - day : off), "test"));
	}

	/** A GPS fix a second of the clock after the last (the dashboard needs no real time). */
	private void fix(double kmh, float bearing) {
		// Advancing the looper first runs any pending callbacks and gives each fix a timestamp one
		// second after the previous one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// Location speed is in metres per second, so the km/h value is divided by 3.6.
		l.setSpeed((float) (kmh / 3.6));
		l.setBearing(bearing);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) h.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		h.settle();
	}

	/** s seconds of the clock a display frame (16 ms) at a time: view animations advance a frame per step. */
	private void frames(double s) {
		// The loop runs while i < s*1000/16, so frames(1) takes 63 steps, just over a second.
		for (int i = 0; i < s * 1000 / 16; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	/**
	 * With oriental 0 the dashboard tap opens the mode popup, and btn_horizontal there opens the
	 * horizontal dashboard.
	 */
	private Activity horizontal() {
		prefs.edit().putInt("oriental", 0).commit();
		h.start("MainActivity");
		h.tap("dashboard");
		return h.tap("btn_horizontal");
	}

	@Test
	public void fullDashboardFollowsGpsAndTouchAndSavesOnPause() throws Exception {
		// 15:07 appears below as 0, 3, 0, 7 and pm on the 12-hour clock.
		clockAt(15, 7);
		prefs.edit().putInt("speed_unit", 0).putBoolean("dashboard_sleep_mode", true).commit();
		DashboardActivity.isItHud = false;
		h.start("MainActivity");
		// With the full package bought, the dashboard tap opens DashboardActivity rather than the
		// lite dashboard.
		ResponseHandler.purchaseResponse(h.app, Consts.PurchaseState.PURCHASED, "hudyprevlite_inapps_fullpackage", 0, null);
		h.settle();
		assertTrue(h.tap("dashboard") instanceof DashboardActivity);
		assertArrayEquals(new int[] { R.drawable.time_0, R.drawable.time_3, R.drawable.time_0, R.drawable.time_7, R.drawable.time_pm,
				R.drawable.battery_energy_3, R.drawable.battery_7, R.drawable.battery_6, R.drawable.battery_percent },
				imgs("time_0", "time_1", "time_4", "time_5", "time_6", "battery", "battery_2", "battery_1", "battery_percent"));
		// The hundreds digit of the battery level is hidden.
		assertEquals(View.INVISIBLE, vis("battery_3"));
		h.gpsFix();
		assertEquals(View.GONE, vis("rl_gps_popup"));
		// the first fix already at speed is no sudden change: the history starts from it
		h.speed(27.8f, 90);
		assertArrayEquals(new int[] { R.drawable.speed_1, R.drawable.speed_0, R.drawable.speed_0, R.drawable.compass_e, R.drawable.eco_normal },
				imgs("speed_3", "speed_2", "speed_1", "bearing", "eco"));
		assertEquals(View.VISIBLE, vis("speed_3"));

		// A tap (a swipe of zero length) flips to the mirrored layout once its animation has run;
		// two more taps leave the default layout for the extension layout.
		h.swipe(0, 0);
		frames(1);
		assertEquals(View.VISIBLE, vis("rl_default_i"));
		assertEquals(View.INVISIBLE, vis("rl_default"));
		h.swipe(0, 0);
		h.swipe(0, 0);
		assertEquals(View.GONE, vis("defaultRelativeLayout"));
		assertEquals(View.VISIBLE, vis("extensionRelativeLayout"));
		assertEquals(View.VISIBLE, vis("extendsion_i"));
		// Horizontal swipes step the dashboard colour and vertical swipes the window brightness:
		// an upward swipe gives 0.99, and a downward one then lowers it by 0.3 to 0.69.
		h.swipe(-200, 0);
		assertEquals(0xFFFF00FF, colour());
		h.swipe(200, 0);
		h.swipe(200, 0);
		assertEquals(0xFF00F000, colour());
		h.swipe(0, -200);
		assertEquals(0.99f, brightness(), 1e-6);
		h.swipe(0, 200);
		assertEquals(0.69f, brightness(), 1e-6);

		// With sleep mode on, stopped fixes bring up the black overlay, and a tap removes it.
		for (int i = 0; i < 10; i++) fix(0, 0);
		assertEquals(View.VISIBLE, vis("black"));
		h.swipe(0, 0);
		assertEquals(View.GONE, vis("black"));

		// The menu key opens settings of kind 0, and while pausing the dashboard saves its colour,
		// brightness, extension mode and the day's eco figures.
		Activity settings = h.key(KeyEvent.KEYCODE_MENU);
		assertTrue(settings instanceof SettingsActivity);
		assertEquals(0, settings.getIntent().getIntExtra("kind", -1));
		assertEquals(1, prefs.getInt("dashboard_color", -1));
		assertEquals(0.69f, prefs.getFloat("dashboard_brightness", 0), 1e-6);
		assertTrue(prefs.getBoolean("dashboard_extention_mode", false));
		// 11 fixes, all in the normal band; the three fixes after the stop are sudden
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), prefs.getInt("last_date", -1));
		assertEquals(11, prefs.getInt("eco_today_normal", 0));
		assertEquals(3, prefs.getInt("eco_suddn_0", 0));
		// Status 2 is the normal rating, which matches the eleven normal fixes.
		assertEquals(2, prefs.getInt("eco_status_0", -1));
	}

	@Test
	public void liteDashboardShowsTheAdMobBannerAndInterstitial() throws Exception {
		DashboardLiteActivity.isItHud = false;
		h.start("MainActivity");
		assertTrue(h.tap("dashboard") instanceof DashboardLiteActivity);
		h.gpsFix();
		// Without a purchase, once GPS has a fix the lite dashboard shows the ad, and h.texts
		// finds no other text.
		assertEquals(List.of("Ad"), h.texts());
		ArrayList<View> ad = new ArrayList<View>();
		h.screen().findViewsWithText(ad, "Ad", View.FIND_VIEWS_WITH_TEXT);
		// After the ad is clicked the banner sits in m_ads, at the bottom in the default layout;
		// once the tap has flipped the layout it moves to the top.
		ad.get(0).performClick();
		h.settle();
		RelativeLayout banner = (RelativeLayout) h.view("m_ads");
		assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
		assertEquals(Gravity.BOTTOM, banner.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		h.swipe(0, 0);
		frames(1);
		assertEquals(View.VISIBLE, vis("rl_default_i"));
		assertEquals(Gravity.TOP, banner.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
	}

	@Test
	public void portraitDashboardFromTheModePopupUsesItsOwnDigits() throws Exception {
		prefs.edit().putInt("oriental", 0).putInt("speed_unit", 0).commit();
		DashboardPortraitActivity.isItHud = false;
		h.start("MainActivity");
		h.tap("dashboard");
		assertTrue(h.tap("btn_vertical") instanceof DashboardPortraitActivity);
		h.gpsFix();
		h.speed(27.8f, 180);
		// The portrait dashboard draws its digits with its own speed_no_p images, including an
		// inverted set on the _i views, while the extension view shows speed_0_e.
		assertArrayEquals(new int[] { R.drawable.speed_no_p_1, R.drawable.speed_no_p_0, R.drawable.speed_no_p_0, R.drawable.speed_no_p_0_i,
				R.drawable.speed_0_e, R.drawable.compass_s }, imgs("speed_3", "speed_2", "speed_1", "speed_1_i", "speed_1_e", "bearing"));
		h.swipe(0, 0);
		frames(1);
		assertEquals(View.VISIBLE, vis("rl_default_i"));
		// One downward swipe gives a brightness of 0.7, and the same value is saved as the
		// dashboard pauses.
		h.swipe(0, 200);
		assertEquals(0.7f, brightness(), 1e-6);
		Activity settings = h.key(KeyEvent.KEYCODE_MENU);
		assertEquals(0, settings.getIntent().getIntExtra("kind", -1));
		assertEquals(0.7f, prefs.getFloat("dashboard_brightness", 0), 1e-6);
	}

	@Test
	public void portraitDashboardLeavesNoReceiverBehindWhenItCloses() {
		// With oriental 2 the dashboard tap goes straight to the portrait dashboard, with no
		// popup.
		prefs.edit().putInt("oriental", 2).commit();
		Activity main = h.start("MainActivity");
		assertTrue(h.tap("dashboard") instanceof DashboardPortraitActivity);
		h.gpsFix();
		assertSame(main, h.key(KeyEvent.KEYCODE_BACK));
		// After the back key returns to the same MainActivity, no receiver may remain registered
		// for the time tick, phone state or SMS broadcasts.
		for (String action : new String[] { Intent.ACTION_TIME_TICK, "android.intent.action.PHONE_STATE", "android.provider.Telephony.SMS_RECEIVED" })
			assertEquals(action, 0, shadowOf(h.app).getReceiversForIntent(new Intent(action)).size());
	}

	@Test
	public void speedIsConvertedSplitIntoDigitsWithLeadingZerosHiddenAndBearingPicksACompassSector() {
		// Speed unit 1 shows miles per hour, with the mph label image.
		prefs.edit().putInt("speed_unit", 1).commit();
		horizontal();
		assertEquals(R.drawable.speed_mph, imgs("km_h")[0]);
		// km/h given, mph shown: digits (-1 hidden) and the compass sector; bearing 0 leaves the compass as it was
		Object[][] fixes = {
				{ 397.6, 22.5f, 2, 4, 7, R.drawable.compass_ne },
				{ 161.0, 0f, 1, 0, 0, R.drawable.compass_ne },
				{ 100.0, 22.4f, -1, 6, 2, R.drawable.compass_n },
				{ 17.0, 337.4f, -1, 1, 0, R.drawable.compass_nw },
				{ 16.0, 337.5f, -1, -1, 9, R.drawable.compass_n } };
		// The mph value drops its fraction: 397.6 km/h shows 247, 100 shows 62, 17 shows 10 and 16
		// shows 9. Compass sectors are 45° wide and centred on the eight points, and a boundary
		// bearing goes to the next sector clockwise: 22.4 is N, 22.5 is NE, 337.4 is NW and 337.5
		// is N.
		for (Object[] f : fixes) {
			fix((Double) f[0], (Float) f[1]);
			String at = "at " + f[0] + " km/h";
			for (int i = 0; i < 3; i++) {
				int n = (Integer) f[2 + i];
				for (String set : new String[] { "", "_i", "_e", "_e_i" }) {
					String id = "speed_" + (3 - i) + set;
					// A hidden leading zero is hidden in all four image sets: "", _i, _e and _e_i.
					assertEquals(at + " " + id, n < 0 ? View.INVISIBLE : View.VISIBLE, vis(id));
				}
				if (n >= 0) assertEquals(at, d("speed_" + n), imgs("speed_" + (3 - i))[0]);
			}
			assertEquals(at, f[5], imgs("bearing")[0]);
		}
		// The other digit sets and the inverted compass follow the last fix as well.
		assertArrayEquals(new int[] { R.drawable.speed_9_i, R.drawable.speed_9_e, R.drawable.speed_9_e_i, R.drawable.compass_n_i },
				imgs("speed_1_i", "speed_1_e", "speed_1_e_i", "bearing_i"));
	}

	@Test
	public void ecoBandsNeedThreeFixesSuddenChangesCountAndFiveSlowFixesSleep() {
		prefs.edit().putBoolean("dashboard_sleep_mode", true).commit();
		horizontal();
		// under 1 km/h: the fifth slow fix in a row shows the overlay, a faster one starts the count again
		for (double kmh : new double[] { 0.9, 0.9, 0.9, 0.9, 1.1, 0.9, 0.9, 0.9, 0.9 }) fix(kmh, 0);
		assertEquals(View.GONE, vis("black"));
		fix(0.9, 0);
		assertEquals(View.VISIBLE, vis("black"));
		// black_count holds the length of the current run of slow fixes.
		assertEquals(5, mGpsManager.black_count);
		// A fast fix sets the count back to 0 at once, and the overlay is gone within 2.2 s of
		// frames.
		fix(15, 0);
		frames(2.2);
		assertEquals(View.GONE, vis("black"));
		assertEquals(0, mGpsManager.black_count);
		// each speed three times: the icon turns on the third (n normal, g good, b best, x bad)
		double[] kmh = { 15, 30, 40.1, 59.9, 60.1, 75, 84.9, 85.1, 100, 109.9, 110.1, 109.9, 95, 84.9, 70, 59.9, 45, 39.9 };
		String icons = "nnggbbbnnnxnnbbggn";
		// The table gives these bands: below 40 km/h normal, 40 to 60 good, 60 to 85 best, 85 to
		// 110 normal and above 110 bad. The 15 km/h fix sent before this loop already counts as
		// its first fix, so the loop skips that one.
		int shown = ECO[0];
		for (int i = 0; i < kmh.length; i++) {
			for (int k = 1; k <= 3; k++) {
				if (i > 0 || k > 1) fix(kmh[i], 0);
				if (k == 3) shown = ECO["ngbx".indexOf(icons.charAt(i))];
				assertEquals(kmh[i] + " km/h, fix " + k, shown, imgs("eco")[0]);
			}
		}
		assertEquals(R.drawable.eco_normal_i, imgs("eco_i")[0]);
		// No two speeds here differ by 20 km/h within three fixes, so index 4, the sudden count,
		// stays 0.
		assertEquals(0, mGpsManager.getEcoCounts()[4]);
		// a change of 20 km/h from any of the last three fixes is sudden
		fix(59.8, 0);
		// The 59.8 fix is 19.9 above the last three fixes at 39.9, so it is not sudden, and a
		// single good fix leaves the icon as it was. The 60.1 fix is 20.2 above them, so the bad
		// icon shows at once, without waiting for three fixes.
		assertEquals(ECO[0], imgs("eco")[0]);
		fix(60.1, 0);
		assertEquals(ECO[3], imgs("eco")[0]);
		assertEquals(1, mGpsManager.getEcoCounts()[4]);
	}

	private ImageView[] views(int n) {
		ImageView[] v = new ImageView[n];
		for (int i = 0; i < n; i++) v[i] = new ImageView(h.app);
		return v;
	}

	@Test
	public void batteryShowsItsDigitsAndLevelIcon() {
		ImageView[] v = views(10);
		// v[0] and v[1] take the level icon and its inverted form; v[6], v[4] and v[2] take the
		// hundreds, tens and ones digits, v[3] the inverted ones digit and v[8] the percent sign.
		BatteryHandler b = new BatteryHandler(new RelativeLayout(h.app), new RelativeLayout(h.app), v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9]);
		// level, its icon, then hundreds, tens and ones (-1 hidden)
		int[][] levels = { { 100, 4, 100, 0, 0 }, { 90, 4, -1, 9, 0 }, { 89, 3, -1, 8, 9 }, { 65, 3, -1, 6, 5 }, { 64, 2, -1, 6, 4 },
				{ 35, 2, -1, 3, 5 }, { 34, 1, -1, 3, 4 }, { 25, 1, -1, 2, 5 }, { 24, 0, -1, 2, 4 }, { 7, 0, -1, -1, 7 } };
		// The table gives these icon bands: 90 and up is 4, 65 to 89 is 3, 35 to 64 is 2, 25 to 34
		// is 1 and below 25 is 0. The hundreds digit shows only at 100, and the tens digit is
		// hidden below 10.
		for (int[] l : levels) {
			b.setBatteryImages(l[0]);
			assertEquals(l[0] + "%", d("battery_energy_" + l[1]), res(v[0]));
			assertEquals(l[0] + "%", d("battery_energy_" + l[1] + "_i"), res(v[1]));
			for (int i = 0; i < 3; i++) {
				assertEquals(l[0] + "%", l[2 + i] < 0 ? View.INVISIBLE : View.VISIBLE, v[6 - 2 * i].getVisibility());
				if (l[2 + i] >= 0) assertEquals(l[0] + "%", d("battery_" + l[2 + i]), res(v[6 - 2 * i]));
			}
		}
		assertEquals(R.drawable.battery_7_i, res(v[3]));
		assertEquals(R.drawable.battery_percent, res(v[8]));
	}

	@Test
	public void clockShowsTwelveHoursWithAmOrPm() {
		ImageView[] v = views(10);
		// v[0] to v[3] show the four clock digits, v[4] shows am or pm, and v[7] and v[9] are
		// among the inverted views.
		TimeHandler t = new TimeHandler(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9]);
		// Hour 0 reads 12 am, noon reads 12 pm, and afternoon hours keep a leading zero, so 13:09
		// gives 01 09 pm.
		String[][] times = { { "00:05", "1205am" }, { "11:59", "1159am" }, { "12:00", "1200pm" }, { "13:09", "0109pm" }, { "23:40", "1140pm" } };
		for (String[] c : times) {
			clockAt(Integer.parseInt(c[0].substring(0, 2)), Integer.parseInt(c[0].substring(3)));
			t.updateTime();
			for (int i = 0; i < 4; i++) assertEquals(c[0], d("time_" + c[1].charAt(i)), res(v[i]));
			assertEquals(c[0], d("time_" + c[1].substring(4)), res(v[4]));
			assertEquals(c[0], d("time_" + c[1].substring(4) + "_i"), res(v[9]));
		}
		assertEquals(R.drawable.time_4_i, res(v[7]));
	}
}

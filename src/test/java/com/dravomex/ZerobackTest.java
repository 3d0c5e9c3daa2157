/*
 * Robolectric tests drive the zero-to-goal timing screen through the AppHost helper h. Each test
 * opens MainActivity, sends a purchase response, taps through to ZerobackActivity, then changes
 * settings, feeds speed fixes and checks views, toasts, saved files and the posts recorded by the
 * Facebook stub. Shared state runs across tests: default SharedPreferences, static fields of
 * ZerobackActivity and mGpsManager. For that reason open() resets the run first, and the first
 * test clears isFacebookComplete before opening the screen. The helpers compare views by the
 * resource ids their drawables were created from, not by pixels.
 */
package com.dravomex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.meldator.market.billing.Consts;
import com.meldator.market.billing.ResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ZerobackTest {
	private final AppHost h = new AppHost();
	/**
	 * JUnit builds a new instance for each test, but these preferences persist, so each test
	 * writes the keys it depends on before calling open().
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(h.app);

	private String text(String id) {
		return ((TextView) h.view(id)).getText().toString();
	}

	private int vis(String id) {
		return h.view(id).getVisibility();
	}

	private int bg(String id) {
		// Gives the R.drawable id the background came from, so a toggle's state can be checked
		// against ids such as notice_nomore_on.
		return shadowOf(h.view(id).getBackground()).getCreatedFromResId();
	}

	private int img(String id) {
		return shadowOf(((ImageView) h.view(id)).getDrawable()).getCreatedFromResId();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String string(int id) {
		return h.app.getString(id);
	}

	/** The angle the needle's running animation turns it to now. */
	private double needleDegrees() {
		// Samples the animation at the animation clock's current time. For a pure rotation by θ,
		// the matrix holds cos θ at MSCALE_X and sin θ at MSKEW_Y, so atan2 returns θ; for
		// example, cos 0.309 and sin -0.951 give about -72°.
		Transformation t = new Transformation();
		h.view("zeroback_needle").getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		return Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
	}

	private float seconds(String id) {
		// "1.23sec" becomes 1.23; an empty text view makes parseFloat throw.
		return Float.parseFloat(text(id).replace("sec", ""));
	}

	/** A finger held on the view past the long-press time, then lifted. */
	private void pressAndHold(String id) {
		View v = h.view(id);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The main looper idles past the long-press timeout so the view's long-press callback
		// fires before the finger lifts; the up event keeps the same down time t.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		h.settle();
	}

	private void open(boolean fixFirst) {
		h.start("MainActivity");
		if (fixFirst) h.gpsFix();
		// The purchase response goes out before the tap, and the tap must open ZerobackActivity,
		// or the cast-free check fails at once.
		ResponseHandler.purchaseResponse(h.app, Consts.PurchaseState.PURCHASED, "hudyprevlite_inapps_zero", 0, null);
		h.settle();
		assertTrue(h.tap("zeroback") instanceof ZerobackActivity);
		mGpsManager.ResetZeroback(); // a run another test left unfinished
	}

	@Test
	public void zerobackTimesEachGoalAndSharesTheResult() throws Exception {
		// The photo goes to MakerHudy/car_2 because the preferences below select car 2 and mark it
		// as having a photo; result_photo is later expected to hold a BitmapDrawable.
		File ext = Environment.getExternalStorageDirectory(), cars = new File(ext, "MakerHudy");
		cars.mkdirs();
		try (FileOutputStream o = new FileOutputStream(new File(cars, "car_2"))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		prefs.edit().putInt("now_my_car", 2).putBoolean("my_car_photo_2", true).putString("my_car_maker_2", "Kia")
				.putString("my_car_model_2", "Stinger").putString("my_car_comment_2", "weekend car").commit();
		// With this flag cleared, the first tap on result_facebook signs in and shows the connect
		// toast, and only the second tap uploads.
		ZerobackActivity.isFacebookComplete = false;
		open(false);
		assertEquals(View.VISIBLE, vis("notice_guide"));
		// Tapped only when the button is not already on, so the check that follows holds whatever
		// state the toggle starts in; OK then stores no_more_guide.
		if (bg("btn_no_more") != R.drawable.notice_nomore_on) h.tap("btn_no_more");
		assertEquals(R.drawable.notice_nomore_on, bg("btn_no_more"));
		h.tap("btn_ok");
		assertEquals(View.VISIBLE, vis("notice_warning"));
		assertTrue(prefs.getBoolean("no_more_guide", false));
		h.tap("btn_agree");
		assertEquals(View.GONE, vis("notice"));

		h.tap("zeroback_unit_mph");
		assertEquals("0-30mph", text("zeroback_value"));
		assertEquals(R.drawable.zeroback_bottom_mph, img("bottom_kmh"));
		h.tap("zeroback_measure_dist");
		assertEquals("100m", text("zeroback_value"));
		assertEquals(R.drawable.zeroback_bottom_m, img("bottom_kmh"));
		assertEquals(R.drawable.zeroback_options_dist_on, bg("zeroback_measure"));
		// Left from the first distance wraps to the last of five: 100m to 2000m.
		h.tap("zeroback_left");
		assertEquals("2000m", text("zeroback_value"));
		h.tap("zeroback_measure_accel");
		h.tap("zeroback_unit_kmh");
		h.tap("zeroback_left");
		assertEquals("0-200km/h", text("zeroback_value"));
		// Right from 200 km/h wraps to 50, and the next tap gives 80, the third of 50/80/100/200.
		h.tap("zeroback_right");
		h.tap("zeroback_right");
		assertEquals("0-80km/h", text("zeroback_value"));

		h.tap("zeroback_ready");
		assertEquals(string(R.string.zeroback_not_gps), toast());
		h.gpsFix();
		assertEquals(R.drawable.main_gps_on, bg("gps_scan"));
		// A zero swipe switches to the HUD layout and back; the later swipes left and down change
		// the background colour and the window brightness.
		h.swipe(0, 0);
		assertEquals(View.VISIBLE, vis("rl_default_i"));
		assertEquals(View.GONE, vis("rl_default"));
		h.tap("settings_i");
		h.key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.VISIBLE, vis("rl_default_i")); // still in HUD mode after the focus came back
		h.swipe(0, 0);
		assertEquals(View.VISIBLE, vis("rl_default"));
		h.swipe(-200, 0);
		assertEquals(0xFFFF00FF, ((ColorDrawable) h.view("bg_color").getBackground()).getColor());
		h.swipe(0, 200);
		assertEquals(0.7f, h.top().getWindow().getAttributes().screenBrightness, 1e-6);

		// Ready arms only at or below 3 m/s; timing starts at 3 m/s or more
		h.tap("zeroback_ready");
		h.speed(3.1f, 0);
		// 3.1 m/s is above the arming limit, so Ready is refused with a toast and must be tapped
		// again.
		assertEquals(string(R.string.zeroback_is_not_zero), toast());
		assertEquals(View.GONE, vis("display_ready"));
		h.tap("zeroback_ready");
		h.speed(3f, 0);
		assertEquals(View.VISIBLE, vis("display_ready"));
		h.tap("zeroback_unit_mph");
		// While the run is armed, a unit tap leaves the chosen goal unchanged.
		assertEquals("0-80km/h", text("zeroback_value"));
		h.speed(2.9f, 0);
		assertEquals(View.VISIBLE, vis("display_ready"));
		h.speed(3f, 0);
		assertEquals(View.GONE, vis("display_ready"));
		assertEquals(View.VISIBLE, vis("zeroback_speed"));
		assertEquals(View.INVISIBLE, vis("speed_3"));
		// 3 m/s is 10.8 km/h, shown as 10: the tens digit is 1, the ones digit is 0, and the
		// hundreds digit is hidden.
		assertEquals(R.drawable.zeroback_speed_1, img("speed_2"));
		assertEquals(R.drawable.zeroback_speed_0, img("speed_1"));
		h.speed(14f, 0);
		h.waitSeconds(0.3);
		// The needle starts at -121° and turns 0.8642857° per km/h. 14 m/s is 50.4 km/h, which
		// gives about -77.4°; the 0.3 s wait lets the animation reach it.
		assertEquals(-121 + 0.8642857f * 14 * 3.6f, needleDegrees(), 1);
		// 22.3 m/s is 80.28 km/h, which passes the 80 km/h goal and ends the run. The earlier 50.4
		// km/h fix passed the first goal, 50.
		h.speed(22.3f, 0);

		assertEquals(View.VISIBLE, vis("rl_result"));
		assertEquals(View.VISIBLE, vis("result_bottom_accel"));
		Calendar c = Calendar.getInstance();
		// The date is year-month-day with months counted from 1 and no zero padding.
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE), text("result_date"));
		assertEquals("0-80km/h", text("result_measurement"));
		// a fix a second: goals about 1 s and 2 s after the start (real time, so loosely)
		float first = seconds("result_accel_0"), second = seconds("result_accel_1");
		assertTrue(first + " s", first >= 0.8 && first < 2.5);
		assertTrue(second + " s", second - first >= 0.8 && second - first < 2.5);
		assertEquals(second, seconds("result_time"), 0);
		assertEquals(R.drawable.result_big, bg("result_accel_1"));
		// 0-80 km/h has only the goals 50 and 80, so the third slot stays blank.
		assertEquals("", text("result_accel_2"));
		assertEquals("Kia", text("result_maker"));
		assertEquals("Stinger", text("result_model"));
		assertEquals("weekend car", text("result_comment"));
		assertTrue(((ImageView) h.view("result_photo")).getDrawable() instanceof BitmapDrawable);
		// the HUD result panel carries the same result
		assertEquals(text("result_time"), text("result_time_i"));
		assertEquals(text("result_accel_1"), text("result_accel_1_i"));
		assertEquals(View.VISIBLE, vis("result_bottom_accel_i"));

		int files = ext.list().length;
		h.tap("result_album");
		assertEquals(string(R.string.photo_save), toast());
		assertEquals(files + 1, ext.list().length);
		// The saved image lands in the storage root under a name of digits followed by .png.
		File saved = ext.listFiles((d, n) -> n.matches("\\d+\\.png"))[0];
		assertTrue(saved.length() > 0);

		h.tap("result_facebook");
		assertEquals(string(R.string.toast_facebook_connect), toast());
		int posts = AsyncFacebookRunner.posts.size();
		h.tap("result_facebook");
		assertEquals(View.VISIBLE, vis("facebook_prgressbar"));
		// The stub answers on its own thread; the wait lets its onComplete and the handler that
		// hides the bar run.
		h.waitSeconds(1);
		assertEquals(string(R.string.toast_facebook_write), toast());
		assertEquals(View.GONE, vis("facebook_prgressbar"));
		assertEquals(posts + 1, AsyncFacebookRunner.posts.size());
		Bundle post = AsyncFacebookRunner.posts.get(posts);
		assertEquals("photos.upload", post.getString("method"));
		assertTrue(post.getByteArray("picture").length > 0);
		// an upload that fails on the way ends the wait and says so
		ZerobackActivity zb = (ZerobackActivity) h.top();
		// Sets up the state of an upload in progress, a visible bar and a pending message, so the
		// failure path can be shown to clear both.
		h.view("facebook_prgressbar").setVisibility(View.VISIBLE);
		zb.mFacebookWrite.sendEmptyMessageDelayed(0, 500);
		zb.new SampleRequestListener().onIOException(new IOException("no network"), null);
		h.waitSeconds(1);
		assertEquals(string(R.string.toast_facebook_error), toast());
		assertEquals(View.GONE, vis("facebook_prgressbar"));
		assertFalse(zb.mFacebookWrite.hasMessages(0));
		// held down, the button logs out; its release neither uploads nor logs in again
		pressAndHold("result_facebook");
		assertEquals(string(R.string.toast_facebook_disconnect), toast());
		// The stub's logout clears the token, so the session becomes invalid, and the post count
		// stays unchanged.
		assertFalse(ZerobackActivity.mFacebook.isSessionValid());
		assertEquals(posts + 1, AsyncFacebookRunner.posts.size());
		h.tap("result_ok");
		assertEquals(View.GONE, vis("rl_result"));
	}

	@Test
	public void distanceAddsTheMetresDrivenFromTheStartUntilTheGoal() throws Exception {
		// With the guide turned off, only the warning notice is shown on opening.
		prefs.edit().putBoolean("no_more_guide", true).commit();
		open(false);
		assertEquals(View.VISIBLE, vis("notice_warning"));
		assertEquals(View.GONE, vis("notice_guide"));
		h.tap("btn_agree");
		h.tap("zeroback_measure_dist");
		h.gpsFix();
		h.tap("zeroback_ready");
		h.speed(0, 0);
		// armed and creeping at under 3 m/s: no distance counts before the start
		for (int i = 0; i < 10; i++) h.speed(2.9f, 0);
		assertEquals(View.GONE, vis("rl_result"));
		h.speed(3, 0);
		// a fix a second: 20 m/s adds about 20 m each
		for (int i = 0; i < 4; i++) h.speed(20, 0);
		assertEquals(View.VISIBLE, vis("zeroback_distance"));
		assertEquals(View.INVISIBLE, vis("distance_3"));
		assertEquals(R.drawable.zeroback_distance_8, img("distance_2"));
		assertEquals(View.GONE, vis("rl_result"));
		// The fifth fix reaches 100 m, about five seconds after the start.
		h.speed(20, 0);
		assertEquals(View.VISIBLE, vis("result_bottom_dist"));
		assertEquals("100m", text("result_measurement"));
		assertEquals(5, seconds("result_dist_0"), 0.6);
		// The 100m goal has one target, so the second slot is blank.
		assertEquals("", text("result_dist_1"));
	}

	@Test
	public void theGpsButtonSearchesAgainWhenZerobackWasOpenedAfterAFix() throws Exception {
		prefs.edit().putBoolean("no_more_guide", true).commit();
		open(true);
		h.tap("btn_agree");
		assertEquals(View.GONE, vis("rl_gps_popup"));
		h.tap("gps_scan");
		assertEquals(View.VISIBLE, vis("rl_gps_popup"));
		assertEquals(View.VISIBLE, vis("gps_popup_try"));
		// After ten seconds of searching, the popup swaps its try view for the check view.
		h.waitSeconds(10);
		assertEquals(View.GONE, vis("gps_popup_try"));
		assertEquals(View.VISIBLE, vis("gps_popup_check"));
		h.tap("gps_popup_cancel");
		assertEquals(View.GONE, vis("rl_gps_popup"));
	}

	@Test
	public void goalsAreTheFirstTargetsUpToTheChosenOne() {
		// The columns are measurement kind, speed unit, speed goal index and distance goal index.
		// For example, {0,1,1,0} is mph at index 1, giving 30 and 50, and {1,1,0,4} is distance at
		// index 4, giving all five.
		int[][] cases = { { 0, 0, 3, 0 }, { 0, 1, 1, 0 }, { 1, 1, 0, 4 }, { 1, 0, 0, 0 } };
		int[][] goals = { { 50, 80, 100, 200 }, { 30, 50 }, { 100, 200, 500, 1000, 2000 }, { 100 } };
		for (int i = 0; i < cases.length; i++) {
			ZerobackActivity.nowKindMeasurement = cases[i][0];
			ZerobackActivity.nowKindSpeedUnit = cases[i][1];
			ZerobackActivity.nowValueSpeeedUnit = cases[i][2];
			ZerobackActivity.nowValueMeasurement = cases[i][3];
			mGpsManager.setGoal();
			assertArrayEquals(goals[i], mGpsManager.mGoalSubject);
			assertEquals(goals[i].length, mGpsManager.mGoalTime.length);
		}
	}
}

/*
 * Tests the eco-driving report and the day-by-day history behind it. Each test writes the last ten
 * days' ratings (0 best, 1 good, 2 normal, 3 bad, -1 no data) and their sudden counts into
 * preferences. It then buys the eco item so the ecosystem button opens EcosystemActivity, and
 * reads ratings and chart pieces as the drawable ids of view backgrounds. The last test calls
 * mPreferenceManager directly: make binds it to an activity before ecoDayUpdate and ecoTodayUpdate
 * shift and fill the stored history.
 */
package com.dravomex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.meldator.market.billing.Consts;
import com.meldator.market.billing.ResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EcoReportTest {
	private final AppHost h = new AppHost();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(h.app);
	private static final int BEST = R.drawable.ecodrive_best, GOOD = R.drawable.ecodrive_good, NORMAL = R.drawable.ecodrive_normail,
			BAD = R.drawable.ecodrive_bad;

	/**
	 * A view with no background counts as 0, which is how an empty rating for today is checked.
	 */
	private int bg(String id) {
		Drawable d = h.view(id).getBackground();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/** The stored ratings and sudden counts of the last ten driving days, today first. */
	private void history(int[] status, int... sudden) {
		// Days beyond those given get -1 (no data) and 0 sudden changes; index 0 is today.
		SharedPreferences.Editor e = prefs.edit();
		for (int i = 0; i < 10; i++)
			e.putInt("eco_status_" + i, i < status.length ? status[i] : -1).putInt("eco_suddn_" + i, i < sudden.length ? sudden[i] : 0);
		e.commit();
	}

	private void openMain() {
		h.start("MainActivity");
		ResponseHandler.purchaseResponse(h.app, Consts.PurchaseState.PURCHASED, "hudyprevlite_inapps_eco", 0, null);
		h.settle();
	}

	@Test
	public void reportShowsTheRatingsSuddenCountsAndTheChartOfTheStoredDays() {
		history(new int[] { 1, 3, 2, 2, 0, 3 }, 4, 2, 0, 0, 0, 0, 0, 0, 0, 3);
		openMain();
		assertTrue(h.tap("ecosystem") instanceof EcosystemActivity);
		// Lets the layout pass that places the chart run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Today's rating 1 shows good; over the ten days, 2 and 3 tie with two days each, and the
		// tie goes to normal. The sudden counts are 4 for today and 4+2+3 = 9 over ten days.
		assertEquals(GOOD, bg("eco_today"));
		assertEquals(NORMAL, bg("eco_tenday"));
		assertEquals("4", ((TextView) h.view("eco_today_count")).getText().toString());
		assertEquals("9", ((TextView) h.view("eco_tenday_count")).getText().toString());
		// a point per day, 23 px lower per step down the ratings; a line to the next day, drawn for the step between them
		int[] pointTops = { 23, 69, 46, 46, 0, 69 }, lineTops = { 23, 46, 46, 0, 0 };
		int[] lines = { R.drawable.eco_line6, R.drawable.eco_line1, R.drawable.eco_line4, R.drawable.eco_line2, R.drawable.eco_line5 };
		// Rating r puts a point 23*r px down, so ratings 1, 3, 2, 2, 0, 3 give 23, 69, 46, 46, 0
		// and 69. Each line's top is the higher of its two points, and a day with -1 has no point
		// and no line leading to it.
		for (int i = 0; i < 10; i++) {
			View point = h.view("eco_point" + i);
			assertEquals("point " + i, i < 6 ? View.VISIBLE : View.INVISIBLE, point.getVisibility());
			if (i < 6) assertEquals("point " + i, pointTops[i], point.getTop());
			if (i == 9) break;
			View line = h.view("eco_line" + i);
			assertEquals("line " + i, i < 5 ? View.VISIBLE : View.INVISIBLE, line.getVisibility());
			if (i < 5) assertEquals("line " + i, lines[i], bg("eco_line" + i));
			if (i < 5) assertEquals("line " + i, lineTops[i], line.getTop());
		}
		// drawn again on another focus change, the lines stay with their points
		h.top().onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < 5; i++) assertEquals("line " + i, lineTops[i], h.view("eco_line" + i).getTop());
		h.tap("eco_info");
		assertEquals(View.VISIBLE, h.view("rl_info").getVisibility());
		assertEquals(View.GONE, h.view("rl_record").getVisibility());
		h.tap("eco_record");
		assertEquals(View.GONE, h.view("rl_info").getVisibility());
		assertEquals(View.VISIBLE, h.view("rl_record").getVisibility());
		assertTrue(h.tap("popup_cancel") instanceof MainActivity);
	}

	@Test
	public void tenDayRatingIsTheCommonestWithTiesToNormalElseToTheWorse() {
		openMain();
		int[][] days = { { 0, 0, 2, 2, 1 }, { 0, 1 }, { 3, 0 }, {} };
		int[] rating = { NORMAL, GOOD, BAD, NORMAL };
		// {0,0,2,2,1} ties best and normal, giving normal; {0,1} ties best and good, giving the
		// worse, good; {3,0} gives bad. With no data the ten-day rating is normal and today shows
		// nothing.
		for (int i = 0; i < days.length; i++) {
			history(days[i]);
			h.tap("ecosystem");
			assertEquals("case " + i, rating[i], bg("eco_tenday"));
			if (i == 3) assertEquals(0, bg("eco_today"));
			h.tap("popup_cancel");
		}
	}

	@Test
	public void aNewDayShiftsTheHistoryAndTodaysStatusIsTheCommonestWithTiesToTheBetter() {
		history(new int[] { 0, 1, 2, 3, 0, 1, 2, 3, 0, 1 }, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		prefs.edit().putInt("eco_today_best", 5).putInt("eco_today_bad", 2).putInt("last_date", 16).commit();
		// Moving to a new day shifts each stored day back by one and drops the oldest. Today
		// starts again at -1 with 0 sudden changes, and today's counters are cleared.
		mPreferenceManager.make(Robolectric.setupActivity(Activity.class));
		mPreferenceManager.ecoDayUpdate(17);
		assertEquals(17, mPreferenceManager.getLastDate());
		assertEquals(0, prefs.getInt("eco_today_best", -1) + prefs.getInt("eco_today_bad", -1));
		assertArrayEquals(new int[] { -1, 0, 1, 2, 3, 0, 1, 2, 3, 0 }, mPreferenceManager.getEcoStatus());
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, mPreferenceManager.getEcoSudden());
		// totals added: best, good, normal, bad, sudden; today's status after each
		int[][] adds = { { 2, 2, 1, 0, 3 }, { 0, 1, 0, 0, 1 }, { 1, 0, 2, 3, 0 }, { 0, 0, 1, 1, 0 }, { 0, 0, 0, 1, 2 } };
		int[] status = { 0, 1, 0, 2, 3 };
		// The totals build up as follows. After the first add, best and good tie at 2, giving
		// best; then good leads 3 to 2; then all four reach 3, giving best; then normal and bad
		// tie at 4, giving normal; finally bad leads with 5. The sudden adds sum to 6.
		for (int i = 0; i < adds.length; i++) {
			mPreferenceManager.ecoTodayUpdate(adds[i]);
			assertEquals("after " + i, status[i], mPreferenceManager.getEcoStatus()[0]);
		}
		assertArrayEquals(new int[] { 3, 0, 1, 2, 3, 0, 1, 2, 3, 0 }, mPreferenceManager.getEcoStatus());
		assertArrayEquals(new int[] { 6, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, mPreferenceManager.getEcoSudden());
		assertEquals(5, prefs.getInt("eco_today_bad", 0));
	}
}

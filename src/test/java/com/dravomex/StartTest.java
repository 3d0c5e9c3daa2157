/*
 * Checks app start-up. The LoadingActivity splash hands over to TitleActivity after three seconds
 * with the logo animations, and in portrait it closes and starts nothing. The title shows the
 * agreement popup after three seconds unless agreement is already stored. OK stores agreement and
 * opens MainActivity, and leaving early opens nothing. Time runs only when after advances the main
 * looper clock.
 */
package com.dravomex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final AppHost h = new AppHost();

	/**
	 * Advances the main looper clock by ms, then settles and returns the activity on top, or null
	 * when nothing is left.
	 */
	private Activity after(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		return h.settle();
	}

	private int popup() {
		return h.view("gps_agree_popup").getVisibility();
	}

	@Test
	public void splashOpensTitleAfterThreeSecondsWithLogoTransition() {
		Activity loading = h.launch();
		assertTrue(loading instanceof LoadingActivity);
		// At 2800 ms the splash is still on top; 200 ms more reaches 3000 ms and the title opens.
		assertSame(loading, after(2800));
		assertTrue(after(200) instanceof TitleActivity);
		assertTrue(loading.isFinishing());
		assertEquals(R.anim.logo_in, shadowOf(loading).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.logo_out, shadowOf(loading).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	@Config(qualifiers = "port")
	public void splashInPortraitClosesAndOpensNothing() {
		// Built directly under the port qualifier rather than launched through the host, so the
		// portrait path runs.
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(loading.isFinishing());
		assertNull(shadowOf(h.app).getNextStartedActivity());
	}

	@Test
	public void notAgreedShowsAgreementAfterThreeSecondsAndNoCloses() {
		h.start("TitleActivity");
		after(2800);
		assertEquals(View.GONE, popup());
		after(200);
		assertEquals(View.VISIBLE, popup());
		// No leaves nothing on top and stores no agreement.
		assertNull(h.tap("gps_agree_no"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(h.app).getBoolean("agree", false));
	}

	@Test
	public void okStoresAgreementSoTheNextStartGoesStraightToMain() {
		h.start("TitleActivity");
		after(3000);
		assertTrue(h.tap("gps_agree_ok") instanceof MainActivity);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(h.app).getBoolean("agree", false));

		Activity title = h.start("TitleActivity");
		// With agreement stored, the same three-second wait opens MainActivity, and the popup
		// never shows.
		assertSame(title, after(2800));
		assertTrue(after(200) instanceof MainActivity);
		assertTrue(title.isFinishing());
		assertEquals(View.GONE, title.findViewById(R.id.gps_agree_popup).getVisibility());
	}

	@Test
	public void leavingTheTitleWithinThreeSecondsOpensNothing() {
		PreferenceManager.getDefaultSharedPreferences(h.app).edit().putBoolean("agree", true).commit();
		h.start("TitleActivity");
		after(1000);
		// Back at one second closes the title, and running another three seconds past its timer
		// still opens nothing.
		assertNull(h.key(KeyEvent.KEYCODE_BACK));
		assertNull(after(3000));
	}
}

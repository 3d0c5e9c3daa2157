/*
 * Robolectric tests of how the dashboards react to an incoming call and an SMS. The tests drive
 * the app through AppHost, which starts activities, taps views, rings, delivers messages and
 * advances time. Each test writes the preference keys it needs and then walks from MainActivity to
 * a dashboard, so the app reads those settings as the dashboard opens. Answering is observed
 * through the media-button broadcasts the app sends, which hookPresses collects, and through the
 * AudioManager speakerphone state. SMS display is read from the text views of the SMS screens,
 * with sender names resolved through ContactsStandIn.
 */
package com.dravomex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.meldator.market.billing.Consts;
import com.meldator.market.billing.ResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallSmsTest {
	AppHost host = new AppHost();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
	AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);

	/**
	 * Collects, in send order, the key event of every media-button broadcast sent so far; an
	 * answered call appears as a down and then an up of the headset hook key.
	 */
	List<KeyEvent> hookPresses() {
		List<KeyEvent> keys = new ArrayList<KeyEvent>();
		for (Intent i : shadowOf(host.app).getBroadcastIntents())
			if (Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())) keys.add((KeyEvent) i.getParcelableExtra(Intent.EXTRA_KEY_EVENT));
		return keys;
	}

	TextView text(String id) {
		return (TextView) host.view(id);
	}

	@Test
	public void ringingOnTheDashboardAnswersOnTheSpeakerAfterTheDelay() throws Exception {
		// Under speaker mode 1 the lite dashboard answers a ringing call by itself, on the
		// speaker, after a 5 s delay.
		prefs.edit().putInt("dashboard_speaker_mode", 1).commit();
		host.start("MainActivity");
		assertTrue(host.tap("dashboard") instanceof DashboardLiteActivity);
		// the wait blocks nothing: the dashboard is back at once and the call is answered 5 s later
		long t = System.currentTimeMillis();
		assertTrue(host.ring() instanceof DashboardLiteActivity);
		assertTrue(System.currentTimeMillis() - t < 3000);
		// The two waits bracket the 5 s delay: there is no hook press at 4.9 s, and both key
		// events have arrived by 5.1 s.
		host.waitSeconds(4.9);
		assertTrue(hookPresses().isEmpty());
		host.waitSeconds(0.2);
		List<KeyEvent> keys = hookPresses();
		assertEquals(2, keys.size());
		assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, keys.get(0).getKeyCode());
		assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
		assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
		assertTrue(audio.isSpeakerphoneOn());
	}

	@Test
	public void onZerobackWithoutItsOwnDelayTheCallIsLeftAlone() {
		// Mode 3 with the full package bought: ringing over the zeroback screen sends no hook
		// press right after the ring and leaves the speaker off.
		prefs.edit().putInt("dashboard_speaker_mode", 3).commit();
		host.start("MainActivity");
		ResponseHandler.purchaseResponse(host.app, Consts.PurchaseState.PURCHASED, "hudyprevlite_inapps_fullpackage", 0, null);
		host.settle();
		assertTrue(host.tap("zeroback") instanceof ZerobackActivity);
		long t = System.currentTimeMillis();
		assertTrue(host.ring() instanceof ZerobackActivity);
		assertTrue(System.currentTimeMillis() - t < 3000);
		assertTrue(hookPresses().isEmpty());
		assertFalse(audio.isSpeakerphoneOn());
	}

	@Test
	public void anSmsShowsTheSenderFlippedForTheHudThenTheBody() throws Exception {
		// Colour 0 gives the text colour 0xFF00C8FF asserted below; with oriental 0 the dashboard
		// tap opens the mode popup, from which btn_horizontal picks the full dashboard.
		prefs.edit().putInt("oriental", 0).putBoolean("dashboard_display_sms", true).putInt("dashboard_color", 0).commit();
		DashboardActivity.isItHud = false;
		host.start("MainActivity");
		host.tap("dashboard");
		assertTrue(host.tap("btn_horizontal") instanceof DashboardActivity);
		host.gpsFix();
		// A tap on the screen switches to the mirrored HUD view once its half-second animation has
		// run, and this sets DashboardActivity.isItHud.
		host.swipe(0, 0);
		host.waitSeconds(0.5);
		assertTrue(DashboardActivity.isItHud);

		assertTrue(host.sms("01012345678", "Running late, see you at six") instanceof smsView_sdk5);
		// The sender shown is the display name ContactsStandIn stores for this number, and the
		// smsFrom view carries a Rotate3dAnimation while the HUD view is on.
		assertEquals("Jane Driver", text("smsFromBody").getText().toString());
		assertEquals(0xFF00C8FF, text("smsFromBody").getCurrentTextColor());
		assertTrue(host.view("smsFrom").getAnimation() instanceof Rotate3dAnimation);
		// The sender screen stays for at least 4 s and is replaced by the body screen before 5.5
		// s.
		host.waitSeconds(4);
		assertTrue(host.top() instanceof smsView_sdk5);
		assertTrue(host.waitSeconds(1.5) instanceof SmsBodyView);
		// "Running late, " is exactly 14 characters, so the first line breaks there.
		assertEquals("Running late, ", text("smsBody0").getText().toString());
		assertEquals("see you at six", text("smsBody1").getText().toString());
		assertEquals(0xFF00C8FF, text("smsBody0").getCurrentTextColor());
		assertTrue(host.view("smsFrom").getAnimation() instanceof Rotate3dAnimation);
		// The body screen stays for 9 s in the same way and gives way to the dashboard by 10.5 s.
		host.waitSeconds(9);
		assertTrue(host.top() instanceof SmsBodyView);
		assertTrue(host.waitSeconds(1.5) instanceof DashboardActivity);
	}

	@Test
	public void smsOptionOffShowsNothingAndAnUnknownSenderShowsTheNumber() {
		host.start("MainActivity");
		host.tap("dashboard");
		// With dashboard_display_sms not set, an SMS leaves the lite dashboard on top.
		assertTrue(host.sms("01012345678", "hi") instanceof DashboardLiteActivity);
		prefs.edit().putBoolean("dashboard_display_sms", true).commit();
		// This number has no row in ContactsStandIn, so the number itself stands as the sender.
		assertTrue(host.sms("0105550123", "hi") instanceof smsView_sdk5);
		assertEquals("0105550123", text("smsFromBody").getText().toString());
	}

	/**
	 * Opens SmsBodyView directly with a body and a colour, then returns the text of its four line
	 * views.
	 */
	String[] lines(String body) {
		host.start(new Intent().setClassName(host.app, "com.dravomex.SmsBodyView").putExtra("smsBody", body).putExtra("smsColor", 0xFFFFFF00));
		String[] l = new String[4];
		for (int i = 0; i < 4; i++) l[i] = text("smsBody" + i).getText().toString();
		return l;
	}

	@Test
	public void theBodySplitsIntoFourLinesOfFourteenWithHangulCountedDouble() {
		String a13 = "a".repeat(13);
		// Each line holds 14 cells, and a Hangul syllable or jamo takes two of them. Thirteen a's
		// plus 가 would need 15 cells, so 가 moves to the second line; seven ㄱ fill the first line
		// exactly.
		assertArrayEquals(new String[] { "abc", "", "", "" }, lines("abc"));
		assertArrayEquals(new String[] { a13, "가b", "", "" }, lines(a13 + "가b"));
		assertArrayEquals(new String[] { "ㄱ".repeat(7), "c", "", "" }, lines("ㄱ".repeat(7) + "c"));
		assertArrayEquals(new String[] { "x".repeat(14), "y".repeat(14), "z".repeat(14), "w".repeat(14) },
				lines("x".repeat(14) + "y".repeat(14) + "z".repeat(14) + "w".repeat(14)));
		// Text running past the fourth line ends that line in two dots: 12 ASCII letters before
		// ".." in the first case, and 5 Hangul syllables before ".." when 29 syllables overflow.
		assertEquals("w".repeat(12) + "..", lines("x".repeat(42) + "w".repeat(14) + "v")[3]);
		assertEquals("한".repeat(5) + "..", lines("한".repeat(29))[3]);
	}
}

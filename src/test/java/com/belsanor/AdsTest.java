package com.belsanor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.belsanor.api.AdNetworkContext;
import com.belsanor.networks.GreystripeAdapter;
import com.belsanor.networks.JumpTapAdapter;
import com.belsanor.networks.MillennialAdapter;
import com.belsanor.networks.NetworkAdapter;
import com.greystripe.android.sdk.BannerView;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.millennialmedia.android.MMAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Robolectric tests of the three ad adapters. Each adapter gets a context from context(), starts
 * in one activity and has its view marked shown, and its events are collected as strings so a
 * whole sequence can be compared in one assertion. The tests check that views load and report
 * received and clicked, that an empty key makes each adapter report failed, how JumpTap splits its
 * key and buckets income, and which metadata the Millennial adapter sets.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * JUnit creates a new instance for each test, so every test gets a fresh activity and an empty
	 * event list.
	 */
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Events in the order the listeners heard them. Each test compares the whole list, so a
	 * missing, extra or reordered event fails it.
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * Only the key, gender, income and keywords are set. With no keyword arguments, keywords is an
	 * empty array, which hasKeywords counts as none.
	 */
	private static AdNetworkContext context(String key, String gender, String income, String... keywords) {
		AdNetworkContext c = new AdNetworkContext();
		c.networkApikey = key;
		c.gender = gender;
		c.income = income;
		c.keywords = keywords;
		return c;
	}

	/**
	 * Sets up the listener and context, then starts the adapter and shows it without adding its
	 * view to any layout.
	 */
	private NetworkAdapter start(NetworkAdapter a, AdNetworkContext c) {
		String name = a.getClass().getSimpleName();
		a.setSmartContext(c);
		a.setListener(new NetworkAdapter.Listener() {
			// The event word is added only when the adapter passes back this exact context object.
			// Any other object records just the name, so the list comparison catches it.
			public void onAdReceived(AdNetworkContext x) { events.add(name + (x == c ? " received" : "")); }
			public void onAdFailedToLoad(AdNetworkContext x) { events.add(name + (x == c ? " failed" : "")); }
			public void onAdClicked(AdNetworkContext x) { events.add(name + (x == c ? " clicked" : "")); }
		});
		a.start(act, act, null);
		// A null wrapped view would throw here, so every adapter has to build its view even when
		// its key is empty.
		a.getWrappedAdView().onAdViewShown();
		return a;
	}

	/** Shows the three adapters' views with one key; Greystripe loads 800 ms after it is shown. */
	private TextView[] show(String key) throws Exception {
		// Greystripe comes last, which matches its position in the expected lists, because it
		// loads later than the other two.
		NetworkAdapter[] ads = { new JumpTapAdapter(), new MillennialAdapter(), new GreystripeAdapter() };
		TextView[] views = new TextView[3];
		// Each view is expected to be a TextView, and any other type throws ClassCastException
		// here.
		for (int i = 0; i < 3; i++) views[i] = (TextView) start(ads[i], context(key, null, null)).getWrappedAdView().getAdView();
		// The real sleep outlasts Greystripe's delay, then idle runs what was posted to the main
		// looper, so every outcome is in events before show returns.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		return views;
	}

	@Test
	public void adaptersShowTheirAdsAndReportReceivedAndClicked() throws Exception {
		TextView[] v = show("pub~site~spot");
		assertTrue(v[0] instanceof JtAdView && v[1] instanceof MMAdView && v[2] instanceof BannerView);
		// Each view is expected to show the text Ad once its ad has loaded.
		for (TextView t : v) assertEquals("Ad", t.getText().toString());
		// Only the first two views are clicked, so the list ends with two clicked events and none
		// from Greystripe.
		v[0].performClick();
		v[1].performClick();
		assertEquals(List.of("JumpTapAdapter received", "MillennialAdapter received", "GreystripeAdapter received",
				"JumpTapAdapter clicked", "MillennialAdapter clicked"), events);
	}

	@Test
	public void adaptersWithoutAKeyReportFailed() throws Exception {
		// With an empty key, each adapter is expected to report failed and none to report
		// received.
		show("");
		assertEquals(List.of("JumpTapAdapter failed", "MillennialAdapter failed", "GreystripeAdapter failed"), events);
	}

	private JtAdWidgetSettings jumpTap(String key, String gender, String income) {
		// Starts a fresh JumpTap adapter for each call and returns the settings its view received.
		return ((JtAdView) start(new JumpTapAdapter(), context(key, gender, income)).getWrappedAdView().getAdView()).getWidgetSettings();
	}

	@Test
	public void jumpTapSplitsIdsAndMapsGender() {
		// Parts of the key separated by ~ fill publisher, site and spot in that order, and any
		// missing part stays null. For example, "p~s" gives p, s and null.
		JtAdWidgetSettings s = jumpTap("p", "male", null);
		assertArrayEquals(new String[] { "p", null, null, "m" }, new String[] { s.getPublisherId(), s.getSiteId(), s.getSpotId(), s.getGender() });
		s = jumpTap("p~s", "female", null);
		assertArrayEquals(new String[] { "p", "s", null, "f" }, new String[] { s.getPublisherId(), s.getSiteId(), s.getSpotId(), s.getGender() });
		s = jumpTap("p~s~t", "Male", null);
		assertArrayEquals(new String[] { "p", "s", "t", "f" }, new String[] { s.getPublisherId(), s.getSiteId(), s.getSpotId(), s.getGender() });
		// With no gender given, the SDK gets no gender.
		assertNull(jumpTap("p", null, null).getGender());
	}

	@Test
	public void jumpTapIncomeBracketsAtTheirBoundaries() {
		// Pairs of an income and its expected bracket, testing each boundary from both sides. For
		// example, 14999 gives 000_015, 15000 gives 015_020, 150000 gives 150_OVER, and -1 falls
		// in the lowest bracket.
		String[] t = ("-1 000_015 14999 000_015 15000 015_020 19999 015_020 20000 020_030 29999 020_030 30000 030_040 "
				+ "39999 030_040 40000 040_050 49999 040_050 50000 050_075 74999 050_075 75000 075_100 99999 075_100 "
				+ "100000 100_125 124999 100_125 125000 125_150 149999 125_150 150000 150_OVER").split(" ");
		// i steps by 2 through the pairs. The income is the assertion message, so a failure names
		// the input that caused it.
		for (int i = 0; i < t.length; i += 2) assertEquals(t[i], t[i + 1], jumpTap("p", null, t[i]).getHHI());
		// An income that is not a number gives no bracket.
		assertNull(jumpTap("p", null, "lots").getHHI());
	}

	@Test
	public void millennialMetadataAndKeywords() {
		// With no gender given, the metadata still carries gender unknown. Income is passed
		// through as given, and keywords are joined with commas, with no spaces.
		MMAdView v = (MMAdView) start(new MillennialAdapter(), context("apid", null, "15000", "car", "gps", "hud")).getWrappedAdView().getAdView();
		assertEquals("apid", v.getApid());
		assertEquals(Map.of("gender", "unknown", "income", "15000", "keywords", "car,gps,hud"), v.getMetaValues());
		// With only a gender set, the map holds that single entry, since a null income and an
		// empty keyword array add nothing.
		v = (MMAdView) start(new MillennialAdapter(), context("apid", "female", null)).getWrappedAdView().getAdView();
		assertEquals(Map.of("gender", "female"), v.getMetaValues());
	}
}

// Stand-in for the Millennial Media ad SDK: an ad view that loads one ad after it is made, shows
// "Ad" and reports taps as clicks to the browser.
package com.millennialmedia.android;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Hashtable;

public class MMAdView extends TextView {
	public interface MMAdListener {
		void MMAdReturned(MMAdView adview);
		void MMAdFailed(MMAdView adview);
		void MMAdClickedToNewBrowser(MMAdView adview);
		void MMAdClickedToOverlay(MMAdView adview);
		void MMAdOverlayLaunched(MMAdView adview);
		void MMAdRequestIsCaching(MMAdView adview);
		void MMAdCachingCompleted(MMAdView adview, boolean success);
	}

	private String apid, adType;
	private int refreshInterval;
	private MMAdListener listener;
	private Hashtable<String, String> metaValues;
	private Location userLocation;

	// From a layout: the key is its "apid" attribute.
	public MMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		load(attrs == null ? null : attrs.getAttributeValue(null, "apid"), null, 0);
	}

	public MMAdView(Activity activity, String apid, String adType, int refreshInterval) {
		super(activity);
		load(apid, adType, refreshInterval);
	}

	// The ad comes on the main thread once the maker has set its listener; no key, no ad.
	private void load(String apid, String adType, int refreshInterval) {
		this.apid = apid;
		this.adType = adType;
		this.refreshInterval = refreshInterval;
		setOnClickListener(v -> listener.MMAdClickedToNewBrowser(this));
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(apid)) {
				listener.MMAdFailed(this);
			} else {
				setText("Ad");
				listener.MMAdReturned(this);
			}
		});
	}

	public void setListener(MMAdListener listener) { this.listener = listener; }
	public void setMetaValues(Hashtable<String, String> metaValues) { this.metaValues = metaValues; }
	public void updateUserLocation(Location location) { userLocation = location; }
	public String getApid() { return apid; }
	public String getAdType() { return adType; }
	public int getRefreshInterval() { return refreshInterval; }
	public Hashtable<String, String> getMetaValues() { return metaValues; }
	public Location getUserLocation() { return userLocation; }
}

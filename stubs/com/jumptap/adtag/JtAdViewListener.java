// Stand-in for the JumpTap ad SDK: hears an ad view's ads, misses and errors.
package com.jumptap.adtag;

public interface JtAdViewListener {
	void onNewAd(JtAdView widget, int widgetId, String responseContent);
	void onNoAdFound(JtAdView widget, int widgetHeight);
	void onAdError(JtAdView widget, int widgetId, int widgetHeight);
	void onFocusChange(JtAdView widget, int widgetId, boolean isVisible);
	void onInterstitialDismissed(JtAdView widget, int widgetHeight);
}

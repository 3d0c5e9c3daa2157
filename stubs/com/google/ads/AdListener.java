// Stand-in for the AdMob SDK (com.google.ads): hears an ad load, fail, open, close and leave.
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);
	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);
	void onPresentScreen(Ad ad);
	void onDismissScreen(Ad ad);
	void onLeaveApplication(Ad ad);
}

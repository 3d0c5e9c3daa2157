// Stand-in for the Greystripe ad SDK: hears a banner get or miss an ad.
package com.greystripe.android.sdk;

public interface BannerListener {
	void onReceivedAd(BannerView view);
	void onFailedToReceiveAd(BannerView view);
}

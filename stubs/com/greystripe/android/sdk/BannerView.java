// Stand-in for the Greystripe ad SDK: a banner that loads an ad on each refresh and shows "Ad".
package com.greystripe.android.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends TextView {
	private final List<BannerListener> listeners = new ArrayList<BannerListener>();

	public BannerView(Context context) {
		super(context);
	}

	public void addListener(BannerListener listener) {
		listeners.add(listener);
	}

	// Without a key from GSSDK.initialize there is no ad.
	public void refresh() {
		boolean got = !TextUtils.isEmpty(GSSDK.getAppId());
		if (got) setText("Ad");
		for (BannerListener l : listeners) {
			if (got) l.onReceivedAd(this);
			else l.onFailedToReceiveAd(this);
		}
	}
}

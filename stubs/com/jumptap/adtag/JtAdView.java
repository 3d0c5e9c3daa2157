// Stand-in for the JumpTap ad SDK: an ad view that loads one ad after it is made and shows "Ad".
package com.jumptap.adtag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.jumptap.adtag.utils.JtException;

public class JtAdView extends TextView {
	private final JtAdWidgetSettings settings;
	private JtAdViewListener listener;

	// The ad comes on the main thread once the maker has set its listener; no publisher id, no ad.
	public JtAdView(Context context, JtAdWidgetSettings settings) throws JtException {
		super(context);
		this.settings = settings;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(settings.getPublisherId())) {
				listener.onNoAdFound(this, getHeight());
			} else {
				setText("Ad");
				listener.onNewAd(this, getId(), "Ad");
			}
		});
	}

	public void setAdViewListener(JtAdViewListener listener) {
		this.listener = listener;
	}

	public JtAdWidgetSettings getWidgetSettings() {
		return settings;
	}
}

// Stand-in for the AdMob SDK (com.google.ads): a full-screen ad, loaded for its listener and shown as a dialog.
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd implements Ad {
	private final Activity activity;
	private final String adUnitId;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	// Answers later on the main thread, as a load over the network would; no id, no ad.
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(adUnitId)) listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
			else listener.onReceiveAd(this);
		});
	}

	// A tap or Back closes it.
	public void show() {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView text = new TextView(activity);
		text.setText("Ad");
		text.setTextSize(48);
		text.setGravity(Gravity.CENTER);
		text.setOnClickListener(v -> dialog.dismiss());
		dialog.setContentView(text);
		dialog.setOnDismissListener(d -> listener.onDismissScreen(this));
		dialog.show();
		listener.onPresentScreen(this);
	}
}

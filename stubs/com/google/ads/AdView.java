// Stand-in for the AdMob SDK (com.google.ads): a banner of its size that shows "Ad" once loaded.
package com.google.ads;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float d = activity.getResources().getDisplayMetrics().density;
		setMinWidth((int)(size.width * d));
		setMinHeight((int)(size.height * d));
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xffdddddd);
		setTextColor(0xff000000);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}
}

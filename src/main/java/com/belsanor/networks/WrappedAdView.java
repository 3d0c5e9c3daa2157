package com.belsanor.networks;

import android.view.View;

/**
 * A network's ad view. The caller adds getAdView() to its layout, then calls onAdViewShown().
 */
public abstract class WrappedAdView {
    private final View adView;

    public WrappedAdView(View adView) { this.adView = adView; }

    public View getAdView() { return adView; }

    public abstract void onAdViewShown();
}

package com.belsanor.networks;

import android.view.View;

/**
 * A wrapped view whose network loads its ads by itself, so showing it needs nothing more.
 */
public class StdWrappedAdView extends WrappedAdView {
    public StdWrappedAdView(View adView) { super(adView); }

    @Override
    public void onAdViewShown() {
    }
}

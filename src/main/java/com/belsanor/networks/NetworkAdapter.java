package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.belsanor.api.AdNetworkContext;

/**
 * Base of the ad network adapters. The caller gives it a context, starts it, takes its wrapped
 * view and hears its events through a Listener.
 */
public abstract class NetworkAdapter {

    public interface Listener {
        void onAdReceived(AdNetworkContext smartContext);
        void onAdFailedToLoad(AdNetworkContext smartContext);
        void onAdClicked(AdNetworkContext smartContext);
    }

    protected AdNetworkContext smartContext;
    private WrappedAdView wrappedAdView;
    private Listener listener;

    public void setSmartContext(AdNetworkContext smartContext) { this.smartContext = smartContext; }

    public AdNetworkContext getSmartContext() { return smartContext; }

    public void setListener(Listener listener) { this.listener = listener; }

    /** The view built by start, or null before it or when it could not be built. */
    public WrappedAdView getWrappedAdView() { return wrappedAdView; }

    protected void setWrappedAdView(WrappedAdView wrappedAdView) { this.wrappedAdView = wrappedAdView; }

    protected abstract boolean isSdkAvailable();

    public abstract void start(Activity act, Context ctx, AttributeSet attrs);

    protected void onAdReceived(AdNetworkContext smartContext) {
        if (listener != null) listener.onAdReceived(smartContext);
    }

    protected void onAdFailedToLoad(AdNetworkContext smartContext) {
        if (listener != null) listener.onAdFailedToLoad(smartContext);
    }

    protected void onAdClicked(AdNetworkContext smartContext) {
        if (listener != null) listener.onAdClicked(smartContext);
    }
}

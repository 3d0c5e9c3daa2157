/*
 * Plugs the Greystripe banner SDK into the NetworkAdapter flow. isSdkAvailable checks that the SDK
 * class can be loaded. start initializes the SDK with the network key from the ad context and
 * wraps a BannerView. The BannerListener callbacks then report load success or failure. Each time
 * the wrapped view is shown, a one-shot timer asks the banner to refresh, going through a Handler
 * so the refresh runs on the thread that showed the view rather than on the timer thread.
 */
package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.greystripe.android.sdk.BannerListener;
import com.greystripe.android.sdk.BannerView;
import com.greystripe.android.sdk.GSSDK;
import com.belsanor.api.AdNetworkContext;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Greystripe module
 * 
 */

public final class GreystripeAdapter extends NetworkAdapter implements BannerListener {
    
    @Override
    protected final boolean isSdkAvailable()
    {
        try
        {
            // Loading the class by name lets a missing SDK be reported as false, because
            // ClassNotFoundException is caught below, instead of failing later when the SDK is
            // used.
            Class.forName("com.greystripe.android.sdk.GSSDK");
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    @Override
    public final void start(Activity act, Context ctx, AttributeSet attrs)
    {
        AdNetworkContext smartContext = getSmartContext();
        String accessKey = smartContext.getNetworkApikey();
        GSSDK.initialize(ctx, accessKey);
        BannerView greyBanner = new BannerView(ctx);
        // Registering the adapter routes the banner's results to onReceivedAd and
        // onFailedToReceiveAd below.
        greyBanner.addListener(this);

        setWrappedAdView(new WrappedAdView(greyBanner) {
                @Override
                public final void onAdViewShown() {
                    // A Handler built with no arguments binds to the looper of the thread running
                    // onAdViewShown, so handleMessage runs there.
                    Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // The cast holds only while the wrapped view is the BannerView
                                // created in start.
                                BannerView bannerLayout = (BannerView)getAdView();
                                bannerLayout.refresh();
                            }
                        };

                    final Timer timer = new Timer("greystripe-refresh-timer");
                    TimerTask task = new TimerTask() {
                            @Override
                            public final void run()
                            {
                                // handleMessage ignores the what value and refreshes on any
                                // message.
                                handler.sendMessage(Message.obtain(handler, 0));
                                timer.cancel();
                            }
                        };

                    // The refresh runs 800 ms after the view is shown. Each showing starts a new
                    // timer thread, which ends once its one task has run.
                    timer.schedule(task, 800);
                }
            });
    }
    
	/* (non-Javadoc)
	 * @see com.greystripe.android.sdk.BannerListener#onFailedToReceiveAd(com.greystripe.android.sdk.BannerView)
	 */
	@Override
	public final void onFailedToReceiveAd(BannerView view)
	{
	    // smartContext here is a member inherited from NetworkAdapter, not the local variable of
	    // the same name in start.
	    onAdFailedToLoad(smartContext);
	}

	/* (non-Javadoc)
	 * @see com.greystripe.android.sdk.BannerListener#onReceivedAd(com.greystripe.android.sdk.BannerView)
	 */
	@Override
	public final void onReceivedAd(BannerView view)
	{
	    onAdReceived(smartContext);
	}
}

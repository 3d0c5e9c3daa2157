/*
 * Adapts the JumpTap ad SDK to the NetworkAdapter flow. start splits the network key into ids,
 * copies age, gender and an income bracket from the ad context into widget settings, then builds
 * and wraps a JtAdView. The JtAdViewListener callbacks report new ads as received, and missing ads
 * or errors as failures. Each new ad also gets a click listener that reports clicks.
 */
package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;
import com.belsanor.api.AdNetworkContext;
import com.belsanor.util.LogUtil;

/**
 * Adapter module for JumpTap ads.
 * 
 */
public class JumpTapAdapter extends NetworkAdapter implements JtAdViewListener {

    @Override
    protected final boolean isSdkAvailable()
    {
        try
        {
            Class.forName("com.jumptap.adtag.JtAdView");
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
        // The key holds up to three '~'-separated ids. "pub~site~spot" sets all three, while "pub"
        // sets only the publisher id, because split always returns at least one element. Any parts
        // after the third are ignored.
        String []ids = smartContext.getNetworkApikey().split("~");
        JtAdWidgetSettings settings = JtAdWidgetSettingsFactory.createWidgetSettings();
    	settings.setPublisherId(ids[0]);
    	if (ids.length > 1) settings.setSiteId(ids[1]);
    	if (ids.length > 2) settings.setSpotId(ids[2]);
    	if (smartContext.hasAge()) settings.setAge(smartContext.getAge());
    	if (smartContext.hasGender()) {
    	    String gender = smartContext.getGender();
    	    // The comparison is exact, so any other value, including "Male", is sent as "f".
    	    if (gender.equals("male")) settings.setGender("m");
    	    else settings.setGender("f");
    	}
    	if (smartContext.hasIncome()) {
    	    try {
    	        // Each test is upper-inclusive. For example, 45000 fails the 39999 test and passes
    	        // 49999, giving "040_050", and any negative number lands in "000_015". Non-numeric
    	        // text is caught below and leaves the bracket unset.
    	        int income = Integer.parseInt(smartContext.getIncome());
    	        if (income <= 14999) settings.setHHI("000_015");
    	        else if (income <= 19999) settings.setHHI("015_020");
    	        else if (income <= 29999) settings.setHHI("020_030");
    	        else if (income <= 39999) settings.setHHI("030_040");
    	        else if (income <= 49999) settings.setHHI("040_050");
    	        else if (income <= 74999) settings.setHHI("050_075");
    	        else if (income <= 99999) settings.setHHI("075_100");
    	        else if (income <= 124999) settings.setHHI("100_125");
    	        else if (income <= 149999) settings.setHHI("125_150");
    	        else settings.setHHI("150_OVER");
    	    }
    	    catch (NumberFormatException ex) {
    	        // ignore
    	    }
    	}
    	
    	try {
            final JtAdView adView;
            // An Activity is preferred as the view's context. Without one, ctx must be non-null so
            // its application context can be used.
            if (act != null) {
                adView = new JtAdView(act, settings);
            }
            else {
                adView = new JtAdView(ctx.getApplicationContext(), settings);
            }
    	    adView.setAdViewListener(this);
    	    setWrappedAdView(new StdWrappedAdView(adView));
    	}
    	catch (JtException e) {
    	    // On JtException the error is only logged, so no wrapped view is set for this start.
    	    LogUtil.error("com.belsanor", getClass(), "createAdView", "Error creating JumpTap AdView", e);
    	}
    }

    @Override
    public final void onAdError(JtAdView widget, int widgetId, int widgetHeight) {
        onAdFailedToLoad(smartContext);
    }
    
    @Override
    public final void onFocusChange(JtAdView widget, int widgetId, boolean isVisible) {
        // nothing to do here
    }

    @Override
    public void onInterstitialDismissed(JtAdView widget , int widgetHeight) {
        // nothing to do here
    }

    @Override
    public final void onNewAd(final JtAdView widget, final int widgetId, final String responseContent) {
        // Each new ad replaces the widget's click listener, so a click is reported through
        // onAdClicked once per tap.
        widget.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    onAdClicked(widget, widgetId, responseContent);
                }
            });
        onAdReceived(smartContext);
    }
    
    /**
     * Only the click event is reported; the widget, id and response arguments are not used.
     */
    private final void onAdClicked(JtAdView widget, int widgetHeight, String responseContent) {
        onAdClicked(smartContext);
    }
    
    @Override
    public void onNoAdFound(JtAdView widget, int widgetHeight) {
        // A missing ad is reported exactly like an error in onAdError.
        onAdFailedToLoad(smartContext);
    }
}

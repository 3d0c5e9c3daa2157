/*
 * Adapts the Millennial Media SDK to the NetworkAdapter flow. start builds an MMAdView, gives it a
 * random id, fills a metadata table from whichever targeting fields the ad context holds, passes
 * location separately, and wraps the view. The MMAdListener callbacks report returned ads,
 * failures and both kinds of click back to NetworkAdapter. Overlay and caching events are ignored.
 */
package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.millennialmedia.android.MMAdView;
import com.belsanor.api.AdNetworkContext;
import com.belsanor.util.LogUtil;

import java.util.Hashtable;
import java.util.Random;

/**
 * Adapter module for Millennial ads.
 *
 */
public final class MillennialAdapter extends NetworkAdapter implements MMAdView.MMAdListener {

    @Override
    protected final boolean isSdkAvailable()
    {
        try
        {
            Class.forName("com.millennialmedia.android.MMAdView");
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
        MMAdView mmAdView;
        String apikey = smartContext.getNetworkApikey();
        // Without an Activity, the view is built from the Context and XML attributes, so the api
        // key and placement arguments used below are not passed on this path.
        if (act == null) {
            LogUtil.debug("com.belsanor", getClass(), "start", "creating adview from millennial with deprecated constructor");
            mmAdView = new MMAdView(ctx, attrs);
        }
        else
            mmAdView = new MMAdView(act, apikey, "MMBannerAdTop", 60);
        // The id is random on every start and is logged so the view can be matched in debug
        // output.
        int viewId = Math.abs(new Random().nextInt());
        LogUtil.debug("com.belsanor", getClass(), "start", "creating adview from millennial setId:" + viewId);
        mmAdView.setId(viewId);
        mmAdView.setListener(this);
        Hashtable<String,String> metaData = new Hashtable<String,String>();
        if (smartContext.hasAge()) metaData.put("age", smartContext.getAge());
        if (smartContext.hasGender()) metaData.put("gender", smartContext.getGender());
        else metaData.put("gender", "unknown");
        if (smartContext.hasIncome()) metaData.put("income", smartContext.getIncome());
        if (smartContext.hasZipcode()) metaData.put("zip", smartContext.getZipcode());
        if (smartContext.hasMarital()) metaData.put("marital", smartContext.getMarital());
        if (smartContext.hasEthnicity()) metaData.put("ethnicity", smartContext.getEthnicity());
        if (smartContext.hasSexualOrientation()) metaData.put("orientation", smartContext.getSexualOrientation());
        if (smartContext.hasKeywords()) {
            String []kwords = smartContext.getKeywords();
            // The keywords are joined with commas, so {"cars","music"} becomes "cars,music". The
            // first element is read directly, so a true hasKeywords needs a non-empty array.
            StringBuilder str = new StringBuilder(kwords[0]);
            for (int i = 1; i < kwords.length; i++) str.append(',').append(kwords[i]);
            metaData.put("keywords", str.toString());
        }
        if (smartContext.hasPoliticalOrientation()) metaData.put("politics", smartContext.getPoliticalOrientation());
        if (smartContext.hasEducation()) metaData.put("education", smartContext.getEducation());
        mmAdView.setMetaValues(metaData);
        // Location goes through updateUserLocation rather than the metadata table.
        if (smartContext.hasLocation()) mmAdView.updateUserLocation(smartContext.getLocation());


        setWrappedAdView(new StdWrappedAdView(mmAdView));
    }

    @Override
    public final void MMAdClickedToNewBrowser(MMAdView adview)
    {
        onAdClicked(smartContext);
    }

    @Override
    public final void MMAdClickedToOverlay(MMAdView adview)
    {
        // An overlay click is counted the same way as a click that opens a new browser.
        onAdClicked(smartContext);
    }

    @Override
    public final void MMAdFailed(MMAdView adview)
    {
        onAdFailedToLoad(smartContext);
    }

    /**
     * Overlay launch and caching start produce no report.
     */
    @Override
    public final void MMAdOverlayLaunched(MMAdView adview)
    {
    }

    @Override
    public final void MMAdRequestIsCaching(MMAdView adview)
    {
    }

    @Override
    public final void MMAdReturned(MMAdView adview)
    {
        onAdReceived(smartContext);
    }

    @Override
    public final void MMAdCachingCompleted(MMAdView adview, boolean success) {
        // Nothing to do here
    }
}

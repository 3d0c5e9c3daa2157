/*
 * Runs each ad adapter in a Robolectric activity the way an app would and prints what reached each
 * SDK. show gives every adapter the same targeting apart from the key, attaches a listener that
 * prints each event under the adapter's class name, starts the adapter, adds its view to a shared
 * layout, then marks the view as shown. The main looper is idled, waited on and idled again so
 * delayed loads finish. After that each SDK's stored settings are printed and two views are
 * clicked.
 */
package com.belsanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;
import android.widget.LinearLayout;

import com.belsanor.api.AdNetworkContext;
import com.belsanor.networks.GreystripeAdapter;
import com.belsanor.networks.JumpTapAdapter;
import com.belsanor.networks.MillennialAdapter;
import com.belsanor.networks.NetworkAdapter;
import com.greystripe.android.sdk.GSSDK;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.millennialmedia.android.MMAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of the ad adapters: gives each a context, starts it in an activity, shows its view and
 * prints what its SDK got and which events came back. Run: mvn -q test -Dtest=AdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {

    @Test
    public void run() throws Exception {
        // setup takes the activity through create, start and resume, so the adapters start in a
        // resumed activity.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(act);
        // A single layout holds all three views, so each one is added before onAdViewShown is
        // called.
        act.setContentView(layout);
        NetworkAdapter greystripe = show(act, layout, new GreystripeAdapter(), "gs-key");
        // The JumpTap key holds the publisher, site and spot ids separated by ~, and the ids line
        // prints them one by one.
        NetworkAdapter jumptap = show(act, layout, new JumpTapAdapter(), "pub~site~spot");
        NetworkAdapter millennial = show(act, layout, new MillennialAdapter(), "mm-apid");
        // This first idle runs what start and show queued. The sleep lets the delayed load come
        // due, and the second idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000); // Greystripe refreshes 800 ms after it is shown
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Greystripe key " + GSSDK.getAppId());
        // With income 15000, the income printed should be the bracket AdsTest expects, 015_020.
        JtAdWidgetSettings s = ((JtAdView) jumptap.getWrappedAdView().getAdView()).getWidgetSettings();
        System.out.println("JumpTap ids " + s.getPublisherId() + " " + s.getSiteId() + " " + s.getSpotId()
                + ", age " + s.getAge() + ", gender " + s.getGender() + ", income " + s.getHHI());
        MMAdView mm = (MMAdView) millennial.getWrappedAdView().getAdView();
        // The location printed should be 37.5,127.0, the values set in show.
        System.out.println("Millennial apid " + mm.getApid() + " " + mm.getAdType() + ", metadata " + mm.getMetaValues()
                + ", location " + mm.getUserLocation().getLatitude() + "," + mm.getUserLocation().getLongitude());
        // Clicks make JumpTap and Millennial print clicked. Greystripe is never clicked.
        jumptap.getWrappedAdView().getAdView().performClick();
        mm.performClick();
    }

    private static NetworkAdapter show(Activity act, LinearLayout layout, NetworkAdapter adapter, String key) {
        String name = adapter.getClass().getSimpleName();
        AdNetworkContext c = new AdNetworkContext();
        c.networkApikey = key;
        c.age = "35";
        c.gender = "male";
        c.income = "15000";
        c.keywords = new String[] {"car", "gps"};
        // A Location needs a provider name, and its latitude and longitude are set below.
        c.location = new Location("gps");
        c.location.setLatitude(37.5);
        c.location.setLongitude(127.0);
        adapter.setSmartContext(c);
        adapter.setListener(new NetworkAdapter.Listener() {
            public void onAdReceived(AdNetworkContext c) { System.out.println(name + ": received"); }
            public void onAdFailedToLoad(AdNetworkContext c) { System.out.println(name + ": failed"); }
            public void onAdClicked(AdNetworkContext c) { System.out.println(name + ": clicked"); }
        });
        // The activity serves as both the Activity and the Context, with no AttributeSet.
        adapter.start(act, act, null);
        // getWrappedAdView is only filled in by start, so this line must come after it.
        layout.addView(adapter.getWrappedAdView().getAdView());
        adapter.getWrappedAdView().onAdViewShown();
        return adapter;
    }
}

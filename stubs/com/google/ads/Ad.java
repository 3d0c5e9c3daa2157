// Stand-in for the AdMob SDK (com.google.ads): an ad, a banner or an interstitial.
package com.google.ads;

public interface Ad {
}

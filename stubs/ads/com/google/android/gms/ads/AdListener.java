// Stand-in for Google Mobile Ads (an ad service, not served here): no ad ever loads, so the app takes its no-ad paths.
package com.google.android.gms.ads;

/**
 * This stub has fewer callbacks than the real AdListener, which also has onAdFailedToLoad and
 * onAdOpened.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}

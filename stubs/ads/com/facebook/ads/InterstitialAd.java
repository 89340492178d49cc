// Stand-in for Facebook Audience Network (an ad service, not served here): no ad ever loads, so the app takes its no-ad paths.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * The listener is dropped, so none of its callbacks ever runs, unlike the real class.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}

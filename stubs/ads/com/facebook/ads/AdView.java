// Stand-in for Facebook Audience Network (an ad service, not served here): no ad ever loads, so the app takes its no-ad paths.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    /**
     * The placement id and size are ignored here, while the real AdView uses them to request a
     * banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}

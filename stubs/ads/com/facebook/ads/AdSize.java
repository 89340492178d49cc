// Stand-in for Facebook Audience Network (an ad service, not served here): no ad ever loads, so the app takes its no-ad paths.
package com.facebook.ads;

public class AdSize {
    /**
     * It carries no width or height, unlike the real AdSize.
     */
    public static final AdSize BANNER_320_50 = new AdSize();
}

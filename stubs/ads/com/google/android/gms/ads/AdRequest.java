// Stand-in for Google Mobile Ads (an ad service, not served here): no ad ever loads, so the app takes its no-ad paths.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * The id is ignored here, whereas the real builder records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Google Mobile Ads' nativead.NativeAdOptions.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        /**
         * This drops the video options, which the SDK's builder keeps for the ads it loads.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) { return this; }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}

// Stand-in for Google Mobile Ads' AdLoader (native ads): every load fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adListener = builder.adListener;
    }

    /**
     * This never reaches the ad service: each call only posts a no-fill error to the listener, so
     * the listener given to forNativeAd is never called.
     */
    public void loadAd(AdRequest request) {
        LoadAdError.postNoFill(error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    /**
     * This is false even while a load is pending; the SDK's AdLoader reports true until the load
     * finishes.
     */
    public boolean isLoading() { return false; }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { return this; }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }

        public Builder withNativeAdOptions(com.google.android.gms.ads.formats.NativeAdOptions options) { return this; }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}

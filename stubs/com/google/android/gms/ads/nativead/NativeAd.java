// Stand-in for Google Mobile Ads' NativeAd; the stand-in loaders never deliver one.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract MediaContent getMediaContent();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image asset; b is its drawable, also returned by a() (the names the obfuscated callers use). */
    public abstract static class Image {
        public Drawable b;

        public Drawable getDrawable() { return b; }

        public Drawable a() { return b; }

        public abstract Uri getUri();
    }
}

// Stand-in for Google Mobile Ads' older formats.UnifiedNativeAd; no ad ever loads.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract void destroy();
}

package dalvoto.videotomp3.ringtonemaker;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds the one loaded native ad that the screens share; null when none is loaded.
 */
public final class NativeAdSingeleton {
    private static NativeAdSingeleton singeleton;
    public NativeAd mNativeAd;

    private NativeAdSingeleton() {
    }

    public static NativeAdSingeleton getInstance() {
        if (singeleton == null) {
            singeleton = new NativeAdSingeleton();
        }
        return singeleton;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }
}

/*
 * Lazily creates one shared instance that stores a single value of type a, which callers read and
 * replace through the getter and two setters. Companion.getInstance builds the instance on its
 * first call and returns that same object afterwards. The public constructor takes an unused
 * marker and only delegates to the private one.
 */
package dalvoto.videotomp3.ringtonemaker;

import c.f.a.c.a.b0.a;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InterstitialAdSingeleton {
    public static final Companion Companion = new Companion(null);
    private static InterstitialAdSingeleton singeleton;
    private a mInterstitialAd;

    private InterstitialAdSingeleton() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final InterstitialAdSingeleton getInstance() {
            if (InterstitialAdSingeleton.singeleton == null) {
                InterstitialAdSingeleton.singeleton = new InterstitialAdSingeleton(null);
            }
            InterstitialAdSingeleton instance = InterstitialAdSingeleton.singeleton;
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    public InterstitialAdSingeleton(DefaultConstructorMarker marker) {
        this();
    }

    public final a getMInterstitialAd() {
        return this.mInterstitialAd;
    }

    public final void setMInterstitialAd(a interstitialAd) {
        this.mInterstitialAd = interstitialAd;
    }

    /**
     * Does the same as setMInterstitialAd; passing null clears the stored value.
     */
    public final void setInterstitial(a interstitialAd) {
        this.mInterstitialAd = interstitialAd;
    }
}

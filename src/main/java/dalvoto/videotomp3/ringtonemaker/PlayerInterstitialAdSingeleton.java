/*
 * Keeps one lazily created shared object holding a single value of type a, separate from the one
 * kept by InterstitialAdSingeleton, so setting one never overwrites the other.
 * Companion.getInstance creates the object on its first call and then returns the same one;
 * callers get and set the value through the accessors.
 */
package dalvoto.videotomp3.ringtonemaker;

import c.f.a.c.a.b0.a;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerInterstitialAdSingeleton {
    public static final Companion Companion = new Companion(null);
    private static PlayerInterstitialAdSingeleton singeleton;
    private a mPlayerInterstitialAd;

    private PlayerInterstitialAdSingeleton() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PlayerInterstitialAdSingeleton getInstance() {
            if (PlayerInterstitialAdSingeleton.singeleton == null) {
                PlayerInterstitialAdSingeleton.singeleton = new PlayerInterstitialAdSingeleton(null);
            }
            PlayerInterstitialAdSingeleton instance = PlayerInterstitialAdSingeleton.singeleton;
            // Intrinsics.checkNotNull throws a NullPointerException on null; the field was just
            // assigned above if it had been null.
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    public PlayerInterstitialAdSingeleton(DefaultConstructorMarker marker) {
        this();
    }

    public final a getMPlayerInterstitialAd() {
        return this.mPlayerInterstitialAd;
    }

    public final void setMPlayerInterstitialAd(a playerInterstitialAd) {
        this.mPlayerInterstitialAd = playerInterstitialAd;
    }

    public final void setInterstitial(a playerInterstitialAd) {
        this.mPlayerInterstitialAd = playerInterstitialAd;
    }
}

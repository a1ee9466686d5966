/*
 * Keeps one process-wide instance, created lazily on the first getInstance call, whose public
 * mInterstitialAd field carries an interstitial ad between callers; setInterstitial replaces it,
 * and null means none is held.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class EntryInterstitialSingletone {

    public InterstitialAd mInterstitialAd = null;

    private static EntryInterstitialSingletone singleton = null;

    private EntryInterstitialSingletone() {
        // empty private constructor
    }

    public static EntryInterstitialSingletone getInstance() {
        if (singleton == null) {
            singleton = new EntryInterstitialSingletone();

        }
        return singleton;
    }

    public void setInterstitial(InterstitialAd interstitialAd) {
        mInterstitialAd = interstitialAd;
    }

}

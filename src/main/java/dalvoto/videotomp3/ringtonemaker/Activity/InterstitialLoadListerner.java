package dalvoto.videotomp3.ringtonemaker.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Receives the result of an interstitial ad load.
 */

public interface InterstitialLoadListerner {
    /**
     * Called only with a non-null ad.
     */
    void onAdLoaded(InterstitialAd interstitialAd);

    /**
     * Called both when the ad network reports a failure and when starting the load throws.
     */
    void onAdFailedToLoadAtSplash();

}

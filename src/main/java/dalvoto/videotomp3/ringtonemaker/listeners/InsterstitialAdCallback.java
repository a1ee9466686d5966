/*
 * Callback contract for an interstitial ad loading, failing to load, or closing.
 */
package dalvoto.videotomp3.ringtonemaker.listeners;

import com.google.android.gms.ads.AdError;

public interface InsterstitialAdCallback {
    void onInterstitialAdLoaded();

    void onInterstitialAdFailedToLoad(AdError adError);

    void onAdClosed();
}

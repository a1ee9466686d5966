/*
 * Callbacks for an interstitial ad: it loaded, it failed to load (with an error object), or it was
 * closed.
 */
package dalvoto.videotomp3.ringtonemaker.notification.listeners;

import j3.a_2;

public interface InsterstitialAdCallback {
    void onInterstitialAdLoaded();
    void onInterstitialAdFailedToLoad(a_2 loadAdError);
    void onAdClosed();

}

/*
 * Callbacks for an interstitial ad closing, loading, or failing with an a_2 error.
 */
package com.tormedor.recording;

import j3.a_2;

public interface InsterstitialAdCallback {
    void onAdClosed();

    void onInterstitialAdFailedToLoad(a_2 adError);

    void onInterstitialAdLoaded();
}

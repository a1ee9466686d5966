// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback under the name interstitial.ConversionLoadCallback.
package interstitial

import j3.l_2

abstract class ConversionLoadCallback {
    open fun onAdLoaded(interstitialAd: ConversionInterstitialAd) {}

    open fun onAdFailedToLoad(loadAdError: l_2) {}
}

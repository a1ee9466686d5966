// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback under its obfuscated name t3.b_2.
package t3

import j3.l_2

abstract class b_2 {
    open fun onAdLoaded(interstitialAd: a_2) {}

    open fun onAdFailedToLoad(adError: l_2) {}
}

// Stand-in for Google Mobile Ads' RewardedInterstitialAdLoadCallback under its obfuscated name b4.b_2.
package b4

import j3.l_2

abstract class b_2 {
    open fun onAdLoaded(ad: a_2) {}

    open fun onAdFailedToLoad(adError: l_2) {}
}

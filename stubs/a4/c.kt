// Stand-in for Google Mobile Ads' RewardedAdLoadCallback under its obfuscated name a4.c.
package a4

import j3.l_2

abstract class c {
    open fun onAdLoaded(ad: b_2) {}

    open fun onAdFailedToLoad(adError: l_2) {}
}

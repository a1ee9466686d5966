// Stand-in for Google Mobile Ads' FullScreenContentCallback under its obfuscated name j3.k_2.
package j3

abstract class k_2 {
    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: a_2) {}

    open fun onAdImpression() {}

    open fun onAdShowedFullScreenContent() {}
}

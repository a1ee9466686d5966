// Stand-in for Google Mobile Ads' InterstitialAd under the name interstitial.ConversionInterstitialAd: a t3.a_2 with the readable names; loads never fill.
package interstitial

import android.app.Activity
import android.content.Context
import j3.f_2
import j3.k_2
import j3.l_2
import t3.a_2

abstract class ConversionInterstitialAd : a_2() {
    fun setFullScreenContentCallback(callback: k_2?) = c(callback)

    fun show(activity: Activity) = e(activity)

    companion object {
        fun load(context: Context, adUnitId: String, request: f_2, callback: ConversionLoadCallback) {
            l_2.postNoFill { callback.onAdFailedToLoad(it) }
        }
    }
}

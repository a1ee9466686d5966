// Stand-in for Google Mobile Ads' AppOpenAd under the name l3.AppOpenAd: an l3.a_2 with the readable load and callback names; loads never fill.
package l3

import android.content.Context
import j3.AdRequest
import j3.l_2

abstract class AppOpenAd : a_2() {
    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}

        open fun onAdFailedToLoad(loadAdError: l_2) {}
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
            l_2.postNoFill { callback.onAdFailedToLoad(it) }
        }
    }
}

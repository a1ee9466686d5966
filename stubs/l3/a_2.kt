// Stand-in for Google Mobile Ads' AppOpenAd under its obfuscated name l3.a_2 (b = load, c/setFullScreenContentCallback, d/show); loads never fill.
package l3

import android.app.Activity
import android.content.Context
import j3.f_2
import j3.k_2
import j3.l_2

abstract class a_2 {
    abstract fun c(callback: k_2?)

    abstract fun d(activity: Activity)

    fun setFullScreenContentCallback(callback: k_2?) = c(callback)

    fun show(activity: Activity) = d(activity)

    abstract class a_3 {
        open fun onAdLoaded(ad: a_2) {}

        open fun onAdFailedToLoad(loadAdError: l_2) {}
    }

    companion object {
        @JvmStatic
        fun b(context: Context, adUnitId: String, request: f_2, callback: a_3) {
            l_2.postNoFill { callback.onAdFailedToLoad(it) }
        }
    }
}

// Stand-in for Google Mobile Ads' InterstitialAd under its obfuscated name t3.a_2 (b = load, c = set full-screen callback, e = show); loads never fill.
package t3

import android.app.Activity
import android.content.Context
import j3.f_2
import j3.k_2
import j3.l_2

abstract class a_2 {
    abstract fun c(callback: k_2?)

    abstract fun e(activity: Activity)

    companion object {
        @JvmStatic
        fun b(context: Context, adUnitId: String, request: f_2, callback: b_2) {
            l_2.postNoFill { callback.onAdFailedToLoad(it) }
        }
    }
}

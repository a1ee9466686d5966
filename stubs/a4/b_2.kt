// Stand-in for Google Mobile Ads' RewardedAd under its obfuscated name a4.b_2 (b = load, as for t3.a_2); loads never fill.
package a4

import android.content.Context
import j3.f_2
import j3.l_2

abstract class b_2 {
    companion object {
        @JvmStatic
        fun b(context: Context, adUnitId: String, request: f_2, callback: c) {
            l_2.postNoFill { callback.onAdFailedToLoad(it) }
        }
    }
}

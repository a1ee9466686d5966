// Stand-in for Google Mobile Ads' RewardedInterstitialAd under its obfuscated name b4.a_2 (b = load, as for t3.a_2); loads never fill.
package b4

import android.content.Context
import j3.f_2
import j3.l_2

abstract class a_2 {
    companion object {
        @JvmStatic
        fun b(context: Context, adUnitId: String, request: f_2, callback: b_2) {
            l_2.postNoFill { callback.onAdFailedToLoad(it) }
        }
    }
}

// Stand-in for Google Mobile Ads' RewardedInterstitialAd under its obfuscated name b4.a_2 (b = load, c = set full-screen callback, d = show, as for t3.a_2); loads never fill.
package b4

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.OnUserEarnedRewardListener
import j3.f_2
import j3.k_2
import j3.l_2

abstract class a_2 {
    abstract fun c(callback: k_2?)

    abstract fun d(activity: Activity, listener: OnUserEarnedRewardListener)

    companion object {
        @JvmStatic
        fun b(context: Context, adUnitId: String, request: f_2, callback: b_2) {
            l_2.postNoFill { callback.onAdFailedToLoad(it) }
        }
    }
}

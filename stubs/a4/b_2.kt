// Stand-in for Google Mobile Ads' RewardedAd under its obfuscated name a4.b_2 (b = load, c = set full-screen callback, d = show, as for t3.a_2); loads never fill.
package a4

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.OnUserEarnedRewardListener
import j3.f_2
import j3.k_2
import j3.l_2

abstract class b_2 {
    abstract fun c(callback: k_2?)

    abstract fun d(activity: Activity, listener: OnUserEarnedRewardListener)

    companion object {
        @JvmStatic
        fun b(context: Context, adUnitId: String, request: f_2, callback: c) {
            l_2.postNoFill { callback.onAdFailedToLoad(it) }
        }
    }
}

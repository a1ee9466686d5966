/*
 * Callback taking a b_2 value. It logs "homeAdLoaded" and, when adView is not null, passes both to
 * ActivityForSelection.populateHomeScreenAd.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.util.Log
import com.google.android.gms.ads.nativead.NativeAdView
import x3.b_2

class RefreshHomeScreenAdCallback(
    private val adView: NativeAdView?,
    private val activity: ActivityForSelection
) : (b_2) -> Unit {
    override fun invoke(t: b_2) {
        Log.d("adStatus", "homeAdLoaded")
        adView?.let { activity.populateHomeScreenAd(it, t) }
    }
}

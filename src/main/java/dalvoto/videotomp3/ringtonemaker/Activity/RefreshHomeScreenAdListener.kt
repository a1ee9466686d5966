/*
 * Logs each home-screen native ad load, then fills the given ad view through the activity. With a
 * null view, the ad is only logged.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.util.Log
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class RefreshHomeScreenAdListener(private val adView: NativeAdView?, private val activity: UpdateActivityForSelection) : Function1<NativeAd, Unit> {
    override fun invoke(nativeAd: NativeAd) {
            Log.d("adStatus","homeAdLoaded")
            adView?.let {
                activity.populateHomeScreenAd(it, nativeAd)
            }

    }
}

/*
 * Passes each loaded native ad to the activity's exit-ad layout, and does nothing when no ad view
 * was supplied.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class RefreshAdListener(private val adView: NativeAdView?, private val activity: UpdateActivityForSelection) : Function1<NativeAd, Unit> {
    override fun invoke(mNativeAd: NativeAd) {
        adView?.let {
            activity.populateExitAd(mNativeAd, it)
        }
    }

}

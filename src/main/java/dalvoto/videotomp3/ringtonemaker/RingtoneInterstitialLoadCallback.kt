/*
 * On load, it stores the a_2 in the caller's ObjectRef and passes it an anonymous k_2 that logs
 * events and nulls the ObjectRef on dismissal. It then hands the a_2 to
 * RingtoneInterstitialAdSingeleton. onAdFailedToLoad is not overridden here, so this class changes
 * neither holder when a load fails.
 */
package dalvoto.videotomp3.ringtonemaker

import android.util.Log
import j3.k_2
import kotlin.jvm.internal.Ref
import t3.a_2
import t3.b_2

class RingtoneInterstitialLoadCallback(private val mInterstitialAd: Ref.ObjectRef<a_2?>) :
    b_2() {
    override fun onAdLoaded(interstitialAd: a_2) {
        mInterstitialAd.element = interstitialAd
        interstitialAd.c (object :
            k_2() {
            override fun onAdDismissedFullScreenContent() {
                Log.d("ffmpeg_test_kit", "Ad dismissed fullscreen content.")
                mInterstitialAd.element = null
            }

            override fun onAdImpression() {
                Log.d("ffmpeg_test_kit", "Ad recorded an impression.")
            }

            override fun onAdShowedFullScreenContent() {
                Log.d("ffmpeg_test_kit", "Ad showed fullscreen content.")

            }
        })
        Log.d("ringtone_ad","")
        RingtoneInterstitialAdSingeleton.getInstance()
            .setInterstitial(mInterstitialAd.element)

    }

}

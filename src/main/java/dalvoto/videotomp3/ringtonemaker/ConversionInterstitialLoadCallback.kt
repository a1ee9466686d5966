/*
 * On load, it stores the a_2 in the caller's shared ObjectRef and passes it an anonymous k_2
 * through c, then publishes it to ConversionInterstitialAdSingeleton. That k_2 only logs events
 * and empties the ObjectRef on dismissal. On failure it empties the ObjectRef and leaves the
 * singleton untouched.
 */
package dalvoto.videotomp3.ringtonemaker

import android.util.Log
import j3.k_2
import j3.l_2
import kotlin.jvm.internal.Ref
import t3.a_2
import t3.b_2

class ConversionInterstitialLoadCallback(private val mInterstitialAd: Ref.ObjectRef<a_2?>) :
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

        // This reads the ObjectRef, which still holds the interstitialAd assigned at the top of
        // this method.
        ConversionInterstitialAdSingeleton.getInstance()
            .setInterstitial(mInterstitialAd.element)

    }

    override fun onAdFailedToLoad(adError: l_2) {
        mInterstitialAd.element = null
    }
}

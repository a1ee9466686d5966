/*
 * On load, it saves the a_2 in the caller's ObjectRef and passes it an anonymous k_2 that logs
 * events and nulls the ObjectRef on dismissal. It then publishes the a_2 to
 * PlayerInterstitialAdSingeleton. A failed load only calls super and logs the error, so neither
 * the ObjectRef nor the singleton is reset.
 */
package dalvoto.videotomp3.ringtonemaker

import android.util.Log
import com.tormedor.recording.PlayerInterstitialAdSingeleton
import j3.k_2
import j3.l_2
import kotlin.jvm.internal.Ref
import t3.a_2
import t3.b_2

class PlayerInterstitialLoadCallback(private val mInterstitialAd: Ref.ObjectRef<a_2?>) :
    b_2() {
    override fun onAdLoaded(interstitialAd: a_2) {
        mInterstitialAd.element = interstitialAd
        interstitialAd.c(object :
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
        Log.d("player_interstitial", "loaded")
        // The element read here is the interstitialAd assigned at the start of this method.
        PlayerInterstitialAdSingeleton.getInstance()
            .setInterstitial(mInterstitialAd.element)
    }


    override fun onAdFailedToLoad(p0: l_2) {
        super.onAdFailedToLoad(p0)
        Log.d("player_interstitial", "onAdFailedToLoad " + p0.toString())
    }
}

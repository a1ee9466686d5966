/*
 * Empties the conversion interstitial held by ConversionInterstitialAdSingeleton when any of the
 * showed, impression or dismissed events fires. Each of these events is also logged under the
 * ffmpeg_test_kit tag.
 */
package dalvoto.videotomp3.ringtonemaker

import android.util.Log
import j3.k_2

class ConversionFullScreenCallback :  k_2() {
    override fun onAdDismissedFullScreenContent() {
        ConversionInterstitialAdSingeleton.getInstance().setInterstitial(null)
        Log.d("ffmpeg_test_kit", "Ad dismissed fullscreen content.")

    }

    override fun onAdImpression() {
        ConversionInterstitialAdSingeleton.getInstance().setInterstitial(null)
        Log.d("ffmpeg_test_kit", "Ad recorded an impression.")
    }

    override fun onAdShowedFullScreenContent() {
        ConversionInterstitialAdSingeleton.getInstance().setInterstitial(null)
        Log.d("ffmpeg_test_kit", "Ad showed fullscreen content.")
    }
}

/*
 * Empties the interstitial held by PlayerInterstitialAdSingeleton when the showed, impression or
 * dismissed event fires, and logs each event under the ffmpeg_test_kit tag. The first of these
 * events to arrive therefore already leaves the singleton empty.
 */
package dalvoto.videotomp3.ringtonemaker

import android.util.Log
import com.tormedor.recording.PlayerInterstitialAdSingeleton
import j3.k_2

class PlayerFullScreenCallback :  k_2() {
    override fun onAdDismissedFullScreenContent() {
        PlayerInterstitialAdSingeleton.getInstance().setInterstitial(null)
        Log.d("ffmpeg_test_kit", "Ad dismissed fullscreen content.")

    }

    override fun onAdImpression() {
        PlayerInterstitialAdSingeleton.getInstance().setInterstitial(null)
        Log.d("ffmpeg_test_kit", "Ad recorded an impression.")
    }

    override fun onAdShowedFullScreenContent() {
        PlayerInterstitialAdSingeleton.getInstance().setInterstitial(null)
        Log.d("ffmpeg_test_kit", "Ad showed fullscreen content.")
    }
}

package dalvoto.videotomp3.ringtonemaker

import android.util.Log

import j3.k_2

/**
 * All three events clear the singleton's interstitial, so whichever arrives first leaves it null
 * and later clears change nothing.
 */
class RingtoneInterstitialAdCallback : k_2() {


    override fun onAdDismissedFullScreenContent() {

        RingtoneInterstitialAdSingeleton.getInstance().setInterstitial(null)
        // Called when fullscreen content is dismissed.
        Log.d("ffmpeg_test_kit", "Ad dismissed fullscreen content.")
    }

    override fun onAdImpression() {
        RingtoneInterstitialAdSingeleton.getInstance().setInterstitial(null)
        // Called when an impression is recorded for an ad.
        Log.d("ffmpeg_test_kit", "Ad recorded an impression.")
    }

    override fun onAdShowedFullScreenContent() {
        RingtoneInterstitialAdSingeleton.getInstance().setInterstitial(null)
        // Called when ad is shown.
        Log.d("ffmpeg_test_kit", "Ad showed fullscreen content.")
    }
}

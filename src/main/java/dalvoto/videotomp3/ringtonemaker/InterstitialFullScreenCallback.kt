/*
 * Reacts to full-screen events for the object held by InterstitialAdSingeleton, and every
 * overridden event clears that singleton. Dismissal also notifies the optional
 * InsterstitialAdCallback through onAdClosed. Each override calls super first, and all but the
 * showed event log under the adclosed tag.
 */
package dalvoto.videotomp3.ringtonemaker

import android.util.Log
import com.tormedor.recording.InterstitialAdSingeleton
import j3.a_2
import j3.k_2
import dalvoto.videotomp3.ringtonemaker.notification.listeners.InsterstitialAdCallback

class InterstitialFullScreenCallback(private val adCallback: InsterstitialAdCallback?) :
    k_2() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        // With a null adCallback, dismissal still clears the singleton, but no listener is told
        // that the ad closed.
        if (adCallback != null) {
            adCallback.onAdClosed()
        }
        Log.d("adclosed", "callbackValue" + adCallback)
        InterstitialAdSingeleton.getInstance().setInterstitial(null)
    }

    override fun onAdFailedToShowFullScreenContent(p0: a_2) {
        super.onAdFailedToShowFullScreenContent(p0)
        Log.d("adclosed", "onAdFailedToShowFullScreenContent")
        InterstitialAdSingeleton.getInstance().setInterstitial(null)
    }

    override fun onAdImpression() {
        super.onAdImpression()
        Log.d("adclosed", "onAdImpression")
        InterstitialAdSingeleton.getInstance().setInterstitial(null)
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        InterstitialAdSingeleton.getInstance().setInterstitial(null)
    }


}

/*
 * Handles the outcome of a load: it turns adTime from a start timestamp into elapsed whole seconds
 * and reports loaded or failed through FirebaseAnalyticsUtils. It then forwards the result to the
 * optional InsterstitialAdCallback. On success the loaded a_2 goes to InterstitialAdSingeleton and
 * the shared ObjectRef, along with a k_2 that clears the singleton on show, impression or
 * dismissal.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Activity
import com.tormedor.recording.InterstitialAdSingeleton
import j3.k_2
import j3.l_2
import kotlin.jvm.internal.Ref
import dalvoto.videotomp3.ringtonemaker.notification.listeners.InsterstitialAdCallback
import t3.a_2
import t3.b_2

class InterstitialLoadCallback(
    private val adTime: Ref.LongRef,
    private val adCallBack: InsterstitialAdCallback?,
    private val activity: Activity,
    private val mInterstitialAd: Ref.ObjectRef<a_2?>
) : b_2() {
    override fun onAdLoaded(interstitialAd: a_2) {
        MyLogs.debug("LOAD_ADS", "Adloded")
        // adTime must hold the millisecond start time. For example, a start of 1_000_000 and a
        // current time of 1_004_750 give 4_750 / 1000 = 4, because Long division truncates. The
        // ref keeps that seconds value afterwards.
        adTime.element = (System.currentTimeMillis() - adTime.element) / 1000
        InterstitialAdSingeleton.getInstance().setInterstitial(interstitialAd)
        FirebaseAnalyticsUtils.sendEventWithParameterValue(
            activity,
            "ENTERY_INST_APP",
            "ENTERY_INST_AD_LOADED",
            adTime.element.toString()
        )

        interstitialAd.c ( object :
            k_2() {


            override fun onAdDismissedFullScreenContent() {
                InterstitialAdSingeleton.getInstance().setInterstitial(null)
            }

            override fun onAdImpression() {
                InterstitialAdSingeleton.getInstance().setInterstitial(null)
            }

            override fun onAdShowedFullScreenContent() {
                InterstitialAdSingeleton.getInstance().setInterstitial(null)
            }
        })
        if (adCallBack != null) {
            adCallBack.onInterstitialAdLoaded()
        }

        // This is set only after onInterstitialAdLoaded returns, so anything run from that
        // listener that reads this ref sees its previous value.
        mInterstitialAd.element = interstitialAd
    }

    override fun onAdFailedToLoad(adError: l_2) {
        adTime.element = (System.currentTimeMillis() - adTime.element) / 1000
        // The label depends only on whether a listener was passed: null gives ContactToneActivity,
        // non-null gives SplashScreen.
        val eventName =
            if (adCallBack == null)
                "ContactToneActivity"
            else "SplashScreen"
        FirebaseAnalyticsUtils.sendEventWithParameterValue(
            activity,
            "ENTERY_INST_APP",
            "ENTERY_INST_AD_LOAD_FAILED",
            eventName
        )
        if (adCallBack != null) {
            adCallBack.onInterstitialAdFailedToLoad(adError)
        }
        MyLogs.debug("LOAD_ADS", adError.toString())
    }
}

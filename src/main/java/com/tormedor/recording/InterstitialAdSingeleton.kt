package com.tormedor.recording

import android.app.Activity
import dalvoto.videotomp3.ringtonemaker.InterstitialFullScreenCallback
import dalvoto.videotomp3.ringtonemaker.notification.listeners.InsterstitialAdCallback
import t3.a_2

/** Holds the loaded main interstitial until it is shown. */
class InterstitialAdSingeleton private constructor() {

    var mInterstitialAd: a_2? = null

    /**
     * Replaces any held ad, and passing null clears it.
     */
    fun setInterstitial(interstitialAd: a_2?) {
        mInterstitialAd = interstitialAd
    }

    companion object {
        private var singeleton: InterstitialAdSingeleton? = null

        fun getInstance(): InterstitialAdSingeleton =
            singeleton ?: InterstitialAdSingeleton().also { singeleton = it }
    }
}

/**
 * Shows the held interstitial to a free user; [adCallback] hears when it closes. With no ad held,
 * or for a premium user, it is told at once.
 */
fun Utils.showInterstitialAd(activity: Activity, screenName: String, adCallback: InsterstitialAdCallback?) {
    val ad = InterstitialAdSingeleton.getInstance().mInterstitialAd
    if (ad == null || isPremiumUser(activity)) {
        adCallback?.onAdClosed()
        return
    }
    ad.c(InterstitialFullScreenCallback(adCallback))
    ad.e(activity)
}

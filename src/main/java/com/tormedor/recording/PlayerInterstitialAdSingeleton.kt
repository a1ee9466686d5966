/*
 * Keeps one process-wide holder for a single nullable a_2 value: getInstance creates the holder on
 * its first call and returns that same object afterwards, and setInterstitial replaces the stored
 * value.
 */
package com.tormedor.recording

import t3.a_2

class PlayerInterstitialAdSingeleton private constructor() {

    var mPlayerInterstitialAd: a_2? = null

    fun setInterstitial(interstitialAd: a_2?) {
        mPlayerInterstitialAd = interstitialAd
    }

    companion object {
        private var singeleton: PlayerInterstitialAdSingeleton? = null
        fun getInstance(): PlayerInterstitialAdSingeleton {
                if (singeleton == null) {
                    singeleton = PlayerInterstitialAdSingeleton()
                }
                return singeleton!!
            }
    }
}

/*
 * Keeps one process-wide, lazily created holder for a single nullable a_2 reference, set through
 * setRewardedInterstitialAd or the public property directly.
 */
package dalvoto.videotomp3.ringtonemaker

import b4.a_2

class RewardedInterstitialAdSingeleton private constructor() {
    var mRewardedInterstitialAd: a_2? = null

    fun setRewardedInterstitialAd(rewardedInterstitialAd: a_2?) {
        mRewardedInterstitialAd = rewardedInterstitialAd
    }

    companion object {
        private var singeleton: RewardedInterstitialAdSingeleton? = null
        /**
         * Built on first access; later reads return the stored object without any locking.
         */
        val instance: RewardedInterstitialAdSingeleton
            get() {
                if (singeleton == null) {
                    singeleton = RewardedInterstitialAdSingeleton()
                }
                return singeleton!!
            }
    }
}

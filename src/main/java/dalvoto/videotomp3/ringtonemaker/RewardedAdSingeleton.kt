/*
 * Keeps one process-wide, lazily created holder for a single nullable b_2 reference that any
 * caller can read or replace.
 */
package dalvoto.videotomp3.ringtonemaker

import a4.b_2

class RewardedAdSingeleton private constructor() {
    var mRewardedAd: b_2? = null

    fun setRewardedAd(rewardedAd: b_2?) {
        mRewardedAd = rewardedAd
    }

    companion object {
        private var singeleton: RewardedAdSingeleton? = null
        fun getInstance(): RewardedAdSingeleton {
            // Creates the holder on the first call and returns that same object afterwards.
            if (singeleton == null) {
                singeleton = RewardedAdSingeleton()
            }
            return singeleton!!
        }
    }
}

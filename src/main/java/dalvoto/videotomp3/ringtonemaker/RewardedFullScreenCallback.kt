/*
 * On dismissal, it drops RewardedAdSingeleton's mRewardedAd before notifying the callback through
 * onRewardClosed.
 */
package dalvoto.videotomp3.ringtonemaker

import j3.k_2

class RewardedFullScreenCallback(val callback: RewardedAdStatusCallack) : k_2() {
    override fun onAdDismissedFullScreenContent() {
        RewardedAdSingeleton.getInstance().mRewardedAd = null
        callback.onRewardClosed()
    }
}

/*
 * Forwards dismissal and show failure to the RewardedAdStatusCallack. It clears no singleton, and
 * the showed event does nothing.
 */
package dalvoto.videotomp3.ringtonemaker

import j3.a_2
import j3.k_2

class RewardedInterstitialFullScreenCallback(private val callback: RewardedAdStatusCallack): k_2() {

    override fun onAdDismissedFullScreenContent() {
        callback.onRewardClosed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: a_2) {

        callback.onRewardedAdFailedToShow(adError)
    }

    override fun onAdShowedFullScreenContent() {

    }
}

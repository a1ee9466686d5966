/*
 * Every rewarded-ad callback here is an empty no-op, so passing this object accepts any ad result
 * without changing any state.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import j3.a_2
import j3.l_2
import dalvoto.videotomp3.ringtonemaker.RewardedAdStatusCallack

class CategoryRewardCallback : RewardedAdStatusCallack {
    override fun onRewardearned() {

    }

    override fun onRewardedAdFailedToShow(adError: a_2) {

    }

    override fun onRewardClosed() {

    }

    override fun onRewardedInterstititalFailedToLoad(error: l_2?) {

    }

    override fun onRewardFailedToLoad(adError: a_2) {

    }
}

/*
 * Handles the result of a rewarded interstitial load. On success, a remote-config check chooses
 * between an intro countdown before the ad and showing the ad at once. On failure, the error goes
 * to the callback. Either way, a still-showing dialog is dismissed afterwards.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Activity
import android.app.Dialog

import b4.a_2
import b4.b_2
import j3.l_2

class RewardedInterstitialAdLoadListener(
    private val activity: Activity,
    private val callback: RewardedAdStatusCallack,
    private val themeColor: Int?,
    private val dialog: Dialog?
) : b_2() {

    override fun onAdLoaded(ad: a_2) {
        if (RemotConfigUtils.shouldShowRewardedInterstitialIntro(activity))
            // Only this intro path receives themeColor.
            Utils.startIntroTimerAndShowAd(ad,activity, callback, themeColor)
        else {
            Utils.showLoadedRewardedInterstitialAd(ad, callback, activity)
        }
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onAdFailedToLoad(adError: l_2) {
        callback.onRewardedInterstititalFailedToLoad(adError)
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}

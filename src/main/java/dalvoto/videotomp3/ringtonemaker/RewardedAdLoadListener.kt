/*
 * Handles the result of a rewarded ad load. On success, it stores the ad in RewardedAdSingeleton
 * and shows it through Utils. On failure, it forwards the error to the callback. In both cases it
 * closes the dialog if it is still showing.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Activity
import android.app.Dialog

import a4.b_2
import a4.c

import com.google.android.gms.internal.ads.m5_2

import j3.l_2

class RewardedAdLoadListener(
    private val activity: Activity,
    private val callback: RewardedAdStatusCallack,
    private val dialog: Dialog?
) : c() {

    override fun onAdFailedToLoad(adError: l_2) {
        callback.onRewardFailedToLoad(adError)
        // Only the failure path guards the dismissal; any throw goes to m5_2.j instead of
        // escaping.
        try {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        } catch (th: Throwable) {
            m5_2.j(th)
        }
    }

    override fun onAdLoaded(ad: b_2) {

        RewardedAdSingeleton.getInstance().setRewardedAd(ad)
        Utils.showLoadedRewardedAd(activity, ad, callback)
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}

/*
 * Runs a countdown before a rewarded interstitial, ticking every 50 ms. Each tick writes the
 * remaining seconds into the dialog view's timer. When time runs out, it dismisses the AlertDialog
 * and passes the ad and callback to Utils to show it. Both steps run only while Utils.isRunning
 * accepts the activity.
 */
package dalvoto.videotomp3.ringtonemaker

import android.annotation.SuppressLint
import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import b4.a_2

class IntroCountDownTimer(
    private val activity: Activity,
    private val view: View,
    private val themeColor: Int?,
    private val alert: AlertDialog,
    private val ad: a_2,
    private val callback: RewardedAdStatusCallack,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 50L) {

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        if (Utils.isRunning(activity)) {
            // Integer division plus one rounds up, so 2950 ms shows 3 and 999 ms shows 1; the
            // label never shows 0.
            view.findViewById<TextView>(R.id.tv_timer).text = ((millisUntilFinished / 1000) + 1).toString()

            if (themeColor != null) {
                view.findViewById<TextView>(R.id.tv_timer)?.setTextColor(themeColor)
                view.findViewById<TextView>(R.id.tv_no_thanks)?.setTextColor(themeColor)
            }
        }
    }

    override fun onFinish() {

        if (Utils.isRunning(activity)) {
            alert.dismiss()
            Utils.showLoadedRewardedInterstitialAd(ad,  callback, activity)
        }
    }
}

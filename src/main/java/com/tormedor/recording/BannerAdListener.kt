/*
 * Overrides callbacks of j3.c, but only onAdLoaded does work: it reads a display time from remote
 * config and, after that delay, shows the banner holder and hides the home ad holder.
 */
package com.tormedor.recording

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

class BannerAdListener(private val activity: NewRecorderActivity) : j3.c() {

    override fun onAdOpened() {

    }

    override fun onAdClosed() {
    }

    override fun onAdFailedToLoad(p0: j3.l_2) {
        super.onAdFailedToLoad(p0)
    }

    override fun onAdLoaded() {


        val CtaTimePercentage = PlayerRemoteConfuig.getHomeAdDisplayTime(activity)
        var adRepeatTime: Long
        // Values under 100 mean no delay, and anything else is used as milliseconds, so 50 gives 0
        // ms and 3000 gives 3000 ms.
        if (CtaTimePercentage < 100) {
            adRepeatTime = 0
        } else {
            adRepeatTime = (CtaTimePercentage)
        }

        // Show the banner in place of the home ad holder after the configured delay
        Handler(Looper.myLooper()!!).postDelayed({
            showBannerAd(activity)
        }, adRepeatTime)

    }

    companion object {
        /**
         * The lookups are null-safe, so a layout missing either holder is left as it is.
         */
        fun showBannerAd(activity: NewRecorderActivity) {
            activity.findViewById<FrameLayout>(R.id.banner_ad_holder)?.visibility = View.VISIBLE
            activity.findViewById<View>(R.id.home_ad_holderr)?.visibility = View.GONE
        }
    }


}

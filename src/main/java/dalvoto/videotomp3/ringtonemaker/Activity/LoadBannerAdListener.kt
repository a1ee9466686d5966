package dalvoto.videotomp3.ringtonemaker.Activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.tormedor.recording.PlayerRemoteConfuig
import com.tormedor.recording.doVisible
import dalvoto.videotomp3.ringtonemaker.R

/**
 * Banner listener for the activity's ad dialog; a loaded ad swaps the placeholder for the banner
 * after a remote-config delay.
 */
class LoadBannerAdListener(private val activity: UpdateActivityForSelection) : AdListener() {

    companion object {

        /**
         * Both lookups do nothing when dialogBanner is null.
         */
        private fun showBannerHolder(activity: UpdateActivityForSelection) {
            activity.dialogBanner?.findViewById<FrameLayout>(R.id.banner_ad_holder)?.visibility = View.VISIBLE
            activity.dialogBanner?.findViewById<View>(R.id.home_ad_holderr)?.visibility = View.GONE
        }

    }


    /**
     * Called when an ad is received.
     */
    override fun onAdLoaded() {
        activity.dialogBanner?.findViewById<TextView?>(R.id.adText)?.doVisible()
        var delayDuration = PlayerRemoteConfuig.getHomeAdDisplayTime(activity)
        // Delays below 100 ms show the banner right away
        if (delayDuration < 100){
            delayDuration = 0
        }
        // Posts on the calling thread's looper; the !! throws if that thread has no looper.
        Handler(Looper.myLooper()!!).postDelayed({
                    showBannerHolder(activity)
                }, delayDuration)
        // Set at once, before the delayed holder swap has run.
        activity.showAdDialog = true
    }

    /**
     * Called when an ad opens an overlay that covers the screen.
     */
    override fun onAdOpened() {
        // Code to be executed when an ad opens an overlay that
        // covers the screen.
    }

    /**
     * Called when the user is about to return to the application after tapping on an ad.
     */
    override fun onAdClosed() {
        // Code to be executed when the user is about to return
        // to the app after tapping on an ad.
    }

    /**
     * Called when an ad request failed.
     */
    override fun onAdFailedToLoad(errorCode: LoadAdError) {
        super.onAdFailedToLoad(errorCode)
    }
}

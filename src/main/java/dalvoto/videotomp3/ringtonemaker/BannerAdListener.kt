/*
 * Listens for AdMob banner events on ActivityFormatting. Once a banner loads, it waits for a delay
 * from remote config, then shows the banner holder and hides the home ad holder. The other
 * callbacks only log.
 */
package dalvoto.videotomp3.ringtonemaker

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.tormedor.recording.PlayerRemoteConfuig

class BannerAdListener(private val formatting: ActivityFormatting) : AdListener() {

    companion object {
        fun showBannerAd(formatting: ActivityFormatting) {
            Log.d(
                "banner_ad",
                "Looper " + formatting.findViewById<FrameLayout>(R.id.banner_ad_holder) + " "
            )
            // Safe calls skip either view if it is absent from the layout.
            formatting.findViewById<FrameLayout?>(R.id.banner_ad_holder)?.visibility = View.VISIBLE
            formatting.findViewById<View?>(R.id.home_ad_holderr)?.visibility = View.GONE
        }
    }


    override fun onAdClosed() {
        Log.d("ERROR IN AD", " ERROR IN AD ")
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        Log.d("banner_ad", "onAdFailedToLoad "+adError.message)

    }

    override fun onAdLoaded() {
        Log.d("banner_ad", "onAdLoaded ")
        val interval = PlayerRemoteConfuig.getHomeAdDisplayTime(formatting)
        // Intervals under 100 ms become zero; for example 50 gives 0 and 3000 stays 3000.
        val frequencyDelay = if (interval < 100) 0L else interval
        // Posts to the calling thread's looper; the !! throws if that thread has none.
        val handler = Handler(Looper.myLooper()!!)
        handler.postDelayed(
            { showBannerAd(formatting) },
            frequencyDelay
        )

    }

    override fun onAdOpened() {}

}

/*
 * Waits for a banner ad to load, then after a delay read from remote config makes the banner
 * holder on the ringtone downloader screen visible and hides the home ad holder. The companion
 * function switches the holders at once and can be called without a load event.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import j3.c
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils

class BannerAdListener(private val screen: RingtoneDownloaderScreen) : c() {
    override fun onAdLoaded() {
        // Delays under 100 ms show the banner at once
        val delayTime = RemotConfigUtils.getHomeAdDisplayTime(screen)
        val delay = if (delayTime < 100) 0L else delayTime
        // The post uses the calling thread's looper, so onAdLoaded must run on a looper thread
        // such as the main thread, or the !! throws. Examples: a config value of 80 gives 0 ms,
        // and 1500 waits 1500 ms.
        Handler(Looper.myLooper()!!).postDelayed({
            showBannerAd(screen)
        }, delay)
    }

    override fun onAdOpened() { }

    override fun onAdClosed() { }
    companion object {
        fun showBannerAd(screen: RingtoneDownloaderScreen) {
            showBannerAdOnScreen(screen)
        }

        private fun showBannerAdOnScreen(screen: RingtoneDownloaderScreen) {
            screen.findViewById<FrameLayout>(R.id.banner_ad_holderRingtone)?.visibility = View.VISIBLE
            screen.findViewById<View>(R.id.home_ad_holderRingtone)?.visibility = View.GONE
        }
    }
}

package dalvoto.videotomp3.ringtonemaker

import android.util.Log
import j3.l_2

class BannerAdListener : j3.c() {
    /**
     * Failures are only logged. No retry or layout change happens here.
     */
    override fun onAdFailedToLoad(loadAdError: l_2) {
        Log.d("loadBanner@", loadAdError.toString())
    }
}

/*
 * Logs the domain, code and message of a failed ad load under the ad_status tag; other ad events
 * keep AdListener's default behaviour.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class RefreshAdListener: AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        var error =
            (("\"\n            domain: ${loadAdError.domain}, code: ${loadAdError.code}, " + "message: ${loadAdError.message}\n          "))
        Log.d("ad_status", "Failed to load native ad with error $error")

    }
}

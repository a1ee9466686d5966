/*
 * Ad listener that only logs load failures, writing the error's domain, code and message under the
 * ad_status tag; other callbacks keep AdListener's defaults.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class RefreshAdFailureListener : AdListener(){
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.d("ad_status", "Failed to load native ad with error " + "\"\n" +
                "            domain: " + loadAdError.domain +
                ", code: " + loadAdError.code +
                ", message: " + loadAdError.message +
                "\n          ")
    }
}

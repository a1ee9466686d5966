/*
 * AdListener for native ads whose load-failure callback only passes the error to the base
 * implementation.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

internal class NativeAdLoadListener : AdListener() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
    }
}

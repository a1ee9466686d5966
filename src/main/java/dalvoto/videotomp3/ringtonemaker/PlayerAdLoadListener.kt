/*
 * On a failed ad load, logs the error's three fields under the player_ad_status tag.
 */
package dalvoto.videotomp3.ringtonemaker

import android.util.Log

import j3.c
import j3.l_2

class PlayerAdLoadListener : c() {
    override fun onAdFailedToLoad(loadAdError: l_2) {
        Log.d("player_ad_status",
            "Failed to load native ad with error " + """"
            domain: ${loadAdError.c}, code: ${loadAdError.a}, message: ${loadAdError.b}
          """)
    }
}

// Stand-in for Google Mobile Ads' LoadAdError under its obfuscated name j3.l_2; the stand-in loads never fill.
package j3

import android.os.Handler
import android.os.Looper

class l_2(code: Int, message: String, domain: String) : a_2(code, message, domain) {
    internal companion object {
        /** Hands the no-fill failure to onFailed on the main looper, where the SDK reports load results. */
        fun postNoFill(onFailed: (l_2) -> Unit) {
            Handler(Looper.getMainLooper()).post { onFailed(l_2(3, "No fill.", "com.google.android.gms.ads")) }
        }
    }
}

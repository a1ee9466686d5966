// Stand-in for Google Mobile Ads' AdListener under its obfuscated name j3.c: an AdListener whose load failures arrive as j3.l_2.
package j3

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

abstract class c : AdListener() {
    open fun onAdFailedToLoad(loadAdError: l_2) {}

    override fun onAdFailedToLoad(error: LoadAdError) = onAdFailedToLoad(l_2(error.code, error.message, error.domain))
}

// Stand-in for Google Mobile Ads' NativeAd under its obfuscated name x3.b_2 (a = destroy, b = body, c = call to action, d = headline, e = icon, f = image); no ad ever loads.
package x3

import com.google.android.gms.ads.nativead.NativeAd

abstract class b_2 : NativeAd() {
    abstract fun a()

    abstract fun b(): String?

    abstract fun c(): String?

    abstract fun d(): String?

    abstract fun e(): NativeAd.Image?

    abstract fun f(): NativeAd.Image?
}

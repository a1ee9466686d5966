// Stand-in for Google Mobile Ads' internal AdLoader builder delegate (obfuscated q3.f0_2): W0 adds the native-ad listener, w0 the AdListener, b builds.
package q3

import com.google.android.gms.internal.ads.p20

class f0_2 {
    private var listener: i3_2? = null

    fun W0(onLoaded: p20) {}

    fun w0(listener: i3_2) {
        this.listener = listener
    }

    fun b() = t2_2(u2_2(), listener?.a)
}

// Stand-in for Google Mobile Ads' NativeAdOptions under its obfuscated name m3.c (a_2 = its Builder, e = video options).
package m3

import j3.s_2

class c(builder: a_2) {
    @JvmField
    val e = builder.e

    class a_2 {
        @JvmField
        var e: s_2? = null
    }
}

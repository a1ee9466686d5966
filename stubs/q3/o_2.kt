// Stand-in for Google Mobile Ads' internal client-API holder (obfuscated q3.o_2; o_2.f.b is the client).
package q3

class o_2 {
    val b get() = this

    companion object {
        @JvmField
        val f = o_2()
    }
}

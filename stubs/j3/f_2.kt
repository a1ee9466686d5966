// Stand-in for Google Mobile Ads' AdRequest under its obfuscated name j3.f_2 (a_2 = its Builder).
package j3

open class f_2(builder: a_2) {
    open class a_2 {
        fun a(extras: android.os.Bundle): a_2 = this
    }
}

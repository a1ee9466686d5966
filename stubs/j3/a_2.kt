// Stand-in for Google Mobile Ads' AdError under its obfuscated name j3.a_2 (a = code, b = message, c = domain).
package j3

open class a_2(@JvmField val a: Int, @JvmField val b: String, @JvmField val c: String) {
    override fun toString() = "{ Code: $a Message: $b Domain: $c }"
}

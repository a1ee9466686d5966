// Stand-in for Google Mobile Ads' VideoOptions under its obfuscated name j3.s_2 (a_2 = its Builder, a = start muted).
package j3

class s_2(builder: a_2) {
    @JvmField
    val a = builder.a

    class a_2 {
        @JvmField
        var a = true
    }
}

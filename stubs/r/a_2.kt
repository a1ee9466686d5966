// Stand-in for Play Billing's AcknowledgePurchaseParams under its obfuscated name r.a_2 (a = purchase token, a_3 = its Builder).
package r

class a_2 {
    @JvmField
    var a: String? = null

    class a_3
}

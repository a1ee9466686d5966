// Stand-in for Play Billing's BillingClient under its obfuscated name r.c (a = acknowledge, b = subscriptions supported, c = is ready, d = query purchases, f = start connection).
package r

import com.android.billingclient.api.Purchase

abstract class c {
    abstract fun a(params: a_2, listener: (g_2) -> Unit)

    abstract fun b(): g_2

    abstract fun c(): Boolean

    abstract fun d(productType: String, listener: (g_2, List<Purchase>) -> Unit)

    abstract fun f(listener: e_2)
}

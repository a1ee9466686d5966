// Stand-in for Play Billing's BillingClientImpl under its obfuscated name r.d_2: the billing service is unavailable (response code 3), so setup fails and no purchase is ever returned.
package r

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.Purchase

class d_2(enablePendingPurchases: Boolean, context: Context, listener: j_2) : c() {
    private val unavailable = g_2(3)

    override fun a(params: a_2, listener: (g_2) -> Unit) = listener(unavailable)

    override fun b() = unavailable

    override fun c() = false

    override fun d(productType: String, listener: (g_2, List<Purchase>) -> Unit) = listener(unavailable, emptyList())

    override fun f(listener: e_2) {
        Handler(Looper.getMainLooper()).post { listener.onBillingSetupFinished(unavailable) }
    }
}

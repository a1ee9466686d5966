// Stand-in for Play Billing's PurchasesUpdatedListener under its obfuscated name r.j_2.
package r

import com.android.billingclient.api.Purchase

interface j_2 {
    fun onPurchasesUpdated(billingResult: g_2, purchases: MutableList<Purchase>?)
}

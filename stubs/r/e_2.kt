// Stand-in for Play Billing's BillingClientStateListener under its obfuscated name r.e_2.
package r

interface e_2 {
    fun onBillingSetupFinished(billingResult: g_2)

    fun onBillingServiceDisconnected()
}

// Stand-in for Play Billing's BillingResult under its obfuscated name r.g_2 (a = response code).
package r

class g_2(@JvmField val a: Int)

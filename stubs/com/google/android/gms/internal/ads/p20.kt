// Stand-in for Google Mobile Ads' internal native-ad-loaded listener wrapper (obfuscated com.google.android.gms.internal.ads.p20).
package com.google.android.gms.internal.ads

import x3.b_2

class p20(@JvmField val a: (b_2) -> Unit)

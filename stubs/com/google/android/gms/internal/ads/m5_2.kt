// Stand-in for Google Mobile Ads' internal throwable reporter (obfuscated com.google.android.gms.internal.ads.m5_2): j logs the throwable.
package com.google.android.gms.internal.ads

import android.util.Log

object m5_2 {
    @JvmStatic
    fun j(t: Throwable) {
        Log.w("Ads", t)
    }
}

// Stand-in for Google Mobile Ads' internal logger (obfuscated com.google.android.gms.internal.ads.h80: b = debug, e = error, h = warning).
package com.google.android.gms.internal.ads

import android.util.Log

object h80 {
    private const val TAG = "Ads"

    @JvmStatic
    fun b(message: String) = Log.d(TAG, message)

    @JvmStatic
    fun e(message: String, t: Throwable) = Log.e(TAG, message, t)

    @JvmStatic
    fun h(message: String, t: Throwable) = Log.w(TAG, message, t)
}

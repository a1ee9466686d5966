package com.tormedor.recording

import android.graphics.Bitmap
import x.a_2
import z.r_2

/**
 * Both callbacks return false and take no other action.
 */
class BannerImageListener : p0.g_2<Bitmap> {
    override fun onLoadFailed(
        we: r_2?, model: Any, target: q0.g_2<Bitmap>, isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun onResourceReady(
        resource: Bitmap, model: Any, target: q0.g_2<Bitmap>, dataSource: a_2, isFirstResource: Boolean
    ): Boolean {
        return false
    }

}

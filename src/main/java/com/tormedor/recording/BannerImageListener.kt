package com.tormedor.recording

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource as a_2
import com.bumptech.glide.load.engine.GlideException as r_2
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Both callbacks return false and take no other action.
 */
class BannerImageListener : RequestListener<Bitmap> {
    override fun onLoadFailed(
        we: r_2?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun onResourceReady(
        resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: a_2, isFirstResource: Boolean
    ): Boolean {
        return false
    }

}

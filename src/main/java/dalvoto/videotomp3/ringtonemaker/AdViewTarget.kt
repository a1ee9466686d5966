/*
 * Shows a Bitmap loaded by Glide in the imgBanner ImageView of a nullable ad container. When the
 * load is cleared, it hides that image and shows the lytShimmerAd layout instead.
 */
package dalvoto.videotomp3.ringtonemaker

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

// Custom target to display the loaded image in the ad view
class AdViewTarget(private val adView: FrameLayout?) : CustomTarget<Bitmap>() {

    /**
     * Every lookup is null-safe, so a null container or a missing child view turns this into a
     * no-op.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        adView?.findViewById<ImageView>(R.id.imgBanner)?.setImageBitmap(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        adView?.findViewById<ImageView>(R.id.imgBanner)?.visibility = View.GONE
        adView?.findViewById<LinearLayout>(R.id.lytShimmerAd)?.visibility = View.VISIBLE
    }
}

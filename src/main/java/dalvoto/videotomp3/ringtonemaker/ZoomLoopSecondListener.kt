/*
 * Starts animation2 on the view when the watched animation ends, chaining animations into a
 * repeating cycle.
 */
package dalvoto.videotomp3.ringtonemaker

import android.view.View
import android.view.animation.Animation

class ZoomLoopSecondListener(
    private val view: View?,
    private val animation2: Animation
) : Animation.AnimationListener {
    override fun onAnimationRepeat(p0: Animation?) {

    }

    override fun onAnimationStart(p0: Animation?) {

    }

    override fun onAnimationEnd(p0: Animation?) {
        // If the view is null, nothing restarts and the loop stops.
        view?.startAnimation(animation2)
    }
}

/*
 * Starts animation1 on the view when the watched animation ends; two such listeners on each
 * other's animations make a loop.
 */
package dalvoto.videotomp3.ringtonemaker

import android.view.View
import android.view.animation.Animation

class ZoomLoopFirstListener(
    private val view: View?,
    private val animation1: Animation
) : Animation.AnimationListener {
    override fun onAnimationRepeat(p0: Animation?) {

    }

    override fun onAnimationStart(p0: Animation?) {

    }

    override fun onAnimationEnd(p0: Animation?) {
        // A null view silently ends the chain.
        view?.startAnimation(animation1)
    }
}

// Stand-in for BlurView: a FrameLayout that lays out its children; c is its blur controller, which blurs nothing.
package eightbitlab.com.blurview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import r8.a_2

class BlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    @JvmField
    var c = a_2(this, this, 0f)

    fun setupWith(root: ViewGroup): a_2 {
        c.destroy()
        c = a_2(this, root, 0f)
        return c
    }
}

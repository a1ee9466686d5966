// Stand-in for BlurView's blur controller and its setup chain under the obfuscated name r8.a_2 (I = frame clear drawable, x = algorithm, c = radius, a = auto update); it keeps the settings and blurs nothing.
package r8

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import eightbitlab.com.blurview.BlurView

class a_2(private val blurView: BlurView, private val root: ViewGroup, overlay: Float) {
    @JvmField
    var I: Drawable? = null

    @JvmField
    var x: f_2? = null

    @JvmField
    var c = 16f

    private var autoUpdate = false

    fun a(enabled: Boolean) {
        autoUpdate = enabled
    }

    fun destroy() = a(false)

    fun setFrameClearDrawable(drawable: Drawable?) = apply { I = drawable }

    fun setBlurAlgorithm(algorithm: f_2) = apply { x = algorithm }

    fun setBlurRadius(radius: Float) = apply { c = radius }

    fun setBlurAutoUpdate(enabled: Boolean) = apply { a(enabled) }
}

// Stand-in for the Toasty toast library (error/success/warning/custom toasts), not served on Maven Central.
package es.dmoral.toasty

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.Toast

/**
 * Each method gives a plain Toast.makeText toast; Toasty's icons and tint colours are not drawn.
 */
object Toasty {
    @JvmStatic @JvmOverloads
    fun error(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT): Toast =
        Toast.makeText(context, message, duration)

    @JvmStatic @JvmOverloads
    fun success(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT): Toast =
        Toast.makeText(context, message, duration)

    @JvmStatic
    fun warning(context: Context, message: CharSequence): Toast =
        Toast.makeText(context, message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun custom(context: Context, message: CharSequence, icon: Drawable?, tintColor: Int, textColor: Int, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, message, duration)
}

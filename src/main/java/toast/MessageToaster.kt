/*
 * makeText builds a short Toast without showing it, so the caller must still call show().
 */
package toast

import android.content.Context
import android.widget.Toast

object MessageToaster {
    fun makeText(context: Context, message: CharSequence): Toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
}

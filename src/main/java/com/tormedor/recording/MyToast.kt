/*
 * Shows the given text as a long-duration toast on the context.
 */
package com.tormedor.recording

import android.content.Context
import android.widget.Toast

object MyToast {
    fun showLong(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}

/*
 * debug ignores both its arguments and has no effect.
 */
package com.tormedor.recording

import android.content.Context

class ShowToast {
    companion object {
        fun debug(context: Context?, text: String?) {
        }
    }
}

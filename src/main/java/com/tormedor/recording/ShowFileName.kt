/*
 * Shows only the last segment of the given file path in the name label.
 */
package com.tormedor.recording

import android.widget.TextView
import java.io.File

internal fun NewRecorderActivity.showFileName(fileName: String) {
    findViewById<TextView>(R.id.stv_name)?.text = File(fileName).name
}

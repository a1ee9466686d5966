/*
 * Hands the context to a checkPermission() that takes no arguments and returns its result.
 */
package dalvoto.videotomp3.ringtonemaker.theme

import android.content.Context

fun checkPermission(context: Context): Boolean = context.checkPermission()

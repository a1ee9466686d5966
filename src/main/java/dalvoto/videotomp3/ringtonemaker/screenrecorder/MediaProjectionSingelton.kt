/*
 * Keeps one nullable Intent in the lone enum instance, and the companion's intent property reads
 * and writes that same field.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.content.Intent

enum class MediaProjectionSingelton {
    INSTANCE;

    var mediaProjectionIntent: Intent? = null

    companion object {
        var intent: Intent?
            get() = INSTANCE.mediaProjectionIntent
            set(value) {
                INSTANCE.mediaProjectionIntent = value
            }
    }
}

package com.tormedor.recording

import android.content.Context
import android.media.MediaRecorder

/** Pause and resume of the running recorder; a recorder in the wrong state is left as it is. */
object RecorderUtils {

    fun pauseRecorder(context: Context, recorder: MediaRecorder) {
        try {
            recorder.pause()
        } catch (e: IllegalStateException) {
        }
    }

    fun resumeRecorder(context: Context, recorder: MediaRecorder) {
        try {
            recorder.resume()
        } catch (e: IllegalStateException) {
        }
    }
}

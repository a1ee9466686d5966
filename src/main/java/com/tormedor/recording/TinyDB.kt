package com.tormedor.recording

import android.content.Context

/** Recorder settings kept in the app's preferences. */
class TinyDB(private val context: Context) {
    /** Volume applied to voice conversions, 1.0 when none was chosen. */
    fun getVoiceVolume(): Float? =
        context.getSharedPreferences("VIDEO_TO_MP3_PREFS", Context.MODE_PRIVATE).getFloat("VOICE_VOLUME", 1.0f)
}

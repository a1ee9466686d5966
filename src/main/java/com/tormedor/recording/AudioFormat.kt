/*
 * Lists audio formats; getFormat lowercases the constant's name, e.g. MP3 gives mp3.
 */
package com.tormedor.recording

import java.util.Locale

enum class AudioFormat {
    AAC,
    MP3,
    M4A,
    WAV,
    FLAC,
    WMA,
    OGG,
    AC3;

    fun getFormat() : String {
        return name.lowercase(Locale.getDefault());
    }
}

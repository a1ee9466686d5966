/*
 * Sends an int buffer to ActivityForRecordingTrim's waveform view unless that view already reports
 * a drawn wave; thrown errors are ignored.
 */
package com.tormedor.recording

import dalvoto.videotomp3.ringtonemaker.AudioWaveForm

fun ActivityForRecordingTrim.drawWaveformFromBytes(bytes: IntArray?) {
    try {
        if (!findViewById<AudioWaveForm>(R.id.audioWaveFormView).isWaveDrawn()) {
            bytes?.let {
                // Null or empty input only sets the drawn flag, which blocks later attempts.
                if (it.size != 0) {
                    findViewById<AudioWaveForm>(R.id.audioWaveFormView).drawWaveform(bytes)
                } else findViewById<AudioWaveForm>(R.id.audioWaveFormView).setWaveDrawn(true)
            } ?: findViewById<AudioWaveForm>(R.id.audioWaveFormView).setWaveDrawn(true)
        }
    } catch (e: OutOfMemoryError) {
    } catch (e: Exception) {
    }
}

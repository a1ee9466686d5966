/*
 * Passes an int buffer to the waveform view unless that view already reports a drawn wave; any
 * Exception or OutOfMemoryError thrown along the way is swallowed silently.
 */
package com.tormedor.recording

import dalvoto.videotomp3.ringtonemaker.AudioWaveForm

fun ActivityForAudioFormat.drawWaveformFromBytes(bytes: IntArray?) {
        try {
            if (!findViewById<AudioWaveForm>(R.id.audioWaveFormView).isWaveDrawn()) {
                bytes?.let {
                    // A null or empty buffer still sets the drawn flag, so later calls are
                    // skipped.
                    if (it.size != 0) {
                        findViewById<AudioWaveForm>(R.id.audioWaveFormView).drawWaveform(bytes)
                    } else findViewById<AudioWaveForm>(R.id.audioWaveFormView).setWaveDrawn(true)
                } ?: findViewById<AudioWaveForm>(R.id.audioWaveFormView).setWaveDrawn(true)
            }
        } catch (e: OutOfMemoryError) {
        } catch (e: Exception) {
        }
    }

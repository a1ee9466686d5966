package com.tormedor.recording

import java.io.File

/** The bytes of the audio file the format screen draws its waveform from. */
class AudioData(val bytes: IntArray?)

object LoadAudio {
    /** Reads [file] off the main thread. */
    fun newOperation(file: File, activity: ActivityForAudioFormat): AudioData =
        AudioData(activity.readBytesFromSelectedFile(null))

    /** Draws the waveform of [audioData] on the main thread. */
    fun finishOpeningSong(activity: ActivityForAudioFormat, audioData: AudioData) {
        activity.drawWaveformFromBytes(audioData.bytes)
    }
}

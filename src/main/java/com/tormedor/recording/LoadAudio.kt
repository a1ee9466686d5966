package com.tormedor.recording

import java.io.File

object LoadAudio {

    /**
     * Reads the file off the main thread; the activity's selectedFile is the same file.
     */
    fun newOperation(file: File?, activity: ActivityForAudioFormat): AudioData =
        AudioData(if (file == null) null else activity.readBytesFromSelectedFile(null))

    fun finishOpeningSong(activity: ActivityForAudioFormat, audioData: AudioData) {
        activity.drawWaveformFromBytes(audioData.bytes)
    }
}

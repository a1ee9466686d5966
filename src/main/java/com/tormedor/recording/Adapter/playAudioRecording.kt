package com.tormedor.recording.Adapter

import com.tormedor.recording.DataClass.AudioDataClassForRecording

/** What the recordings list asks of its host screen. */
interface playAudioRecording {
    fun playSavedRecording(originalAudioPath: String?)
    fun openBottomSheet(tempPos: AudioDataClassForRecording, position: Int?)
    fun checkmultiselect()
    fun changeButtonColor(visible: Boolean, isPressed: Boolean)
    fun changeButtonColorOnDisable(isDisabled: Boolean)
    fun resetDisplay()
}

package com.tormedor.recording.Adapter

import java.io.File

/** What the recording folders list asks of its host fragment. */
interface folderAudioRecording {
    fun startNewItemActivity(name: String, isVisible: Boolean)
    fun checkmultiselect()
    fun doFalseRedioButton()
    fun changeButtonColor(isButtonEnabled: Boolean, checkedState: Boolean)
    fun checkPermissionButton(currentFile: File)
    fun destroyActionMode(back: Boolean)
}

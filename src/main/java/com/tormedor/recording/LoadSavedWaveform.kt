/*
 * Reads the saved waveform file on the IO dispatcher into a shared reference cell, waits for that
 * read to finish, then draws the cell's array on the main thread, so drawing never starts before
 * reading ends.
 */
package com.tormedor.recording

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun NewRecorderActivity.loadSavedWaveform(savedWaveFormFilePath: String) {
    val bytesFromWaveFormFilePath = Ref.ObjectRef<IntArray?>()
    coroutineScope {
        async(Dispatchers.IO) {
            readWaveformBytes(bytesFromWaveFormFilePath, savedWaveFormFilePath)
        }.await()
    }
    withContext(Dispatchers.Main) {
        drawSavedWaveform(bytesFromWaveFormFilePath)
    }
}

/*
 * Reads the waveform file into an int array sized to the file length, one byte per entry, and
 * stores it in the shared reference cell for the caller to draw; errors are printed and reported
 * to Crashlytics.
 */
package com.tormedor.recording

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import kotlin.jvm.internal.Ref
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal fun NewRecorderActivity.readWaveformBytes(
    intArray: Ref.ObjectRef<IntArray?>,
    savedWaveFormFilePath: String
) = try {
    // A missing file has length 0, so the element becomes an empty array before opening the stream
    // throws.
    intArray.element = IntArray(File(savedWaveFormFilePath).length().toInt())
    BufferedInputStream(FileInputStream(savedWaveFormFilePath)).use { inputStream ->
        for (i in intArray.element!!.indices) {
            // read gives 0 to 255 per byte, or -1 once the stream ends.
            intArray.element!![i] = inputStream.read()
        }
    }
} catch (e: OutOfMemoryError) {
    e.printStackTrace()
    FirebaseCrashlytics.getInstance().recordException(e)
} catch (e: Exception) {
    e.printStackTrace()
    FirebaseCrashlytics.getInstance().recordException(e)
}

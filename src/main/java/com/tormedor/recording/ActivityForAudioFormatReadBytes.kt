/*
 * Reads selectedFile byte by byte into a fresh IntArray sized to the file's length.
 */
package com.tormedor.recording

import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.InputStream

fun ActivityForAudioFormat.readBytesFromSelectedFile(bytes: IntArray?): IntArray? {


        var bytes = bytes
        try {
            bytes = IntArray(selectedFile!!.length().toInt())
            val inputStream: InputStream = BufferedInputStream(
                FileInputStream(selectedFile)
            )
            try {
                for (i in bytes.indices) {
                    // A value of -1 marks a stream that ended before the array was full.
                    bytes[i] = inputStream.read()
                }
            } finally {
                inputStream.close()
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null selectedFile or a failed allocation returns the argument unchanged; a later read
        // error returns a partly filled array.
        return bytes

}

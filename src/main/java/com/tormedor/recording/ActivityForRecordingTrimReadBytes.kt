/*
 * Fills a new IntArray with selectedFile's bytes, reading one value per element through a buffered
 * stream.
 */
package com.tormedor.recording

import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.InputStream

fun ActivityForRecordingTrim.readBytesFromSelectedFile(bytes: IntArray?): IntArray? {


        var bytes = bytes
        try {
            bytes = IntArray(selectedFile!!.length().toInt())
            val inputStream: InputStream = BufferedInputStream(
                FileInputStream(selectedFile)
            )
            try {
                for (i in bytes.indices) {
                    bytes[i] = inputStream.read()
                }
            } finally {
                // The stream is closed even if a read throws.
                inputStream.close()
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns the caller's array when setup fails before allocation, otherwise the new one,
        // possibly only partly read.
        return bytes

}

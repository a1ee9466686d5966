package com.tormedor.recording.Adapter

import android.content.Context
import android.media.MediaScannerConnection
import com.tormedor.recording.ScannerListener

/** Asks the media scanner to index (or drop) files; [listener] hears each path and the end. */
class MediaScanner(private val context: Context?, private val listener: ScannerListener? = null) {

    fun scan(path: String?) {
        val ctx = context ?: return
        if (path == null) return
        MediaScannerConnection.scanFile(ctx, arrayOf(path), null) { scanned, uri ->
            listener?.oneComplete(scanned, uri)
            listener?.allComplete(arrayOf(scanned))
        }
    }
}

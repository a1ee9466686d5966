/*
 * Deletes a recording only if the file exists. On Android 11 and up it deletes through the content
 * resolver using a media URI for path, and if that throws, it asks the user through a MediaStore
 * delete request. On older versions it deletes the file directly and rescans it so the media index
 * updates.
 */
package com.tormedor.recording

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

fun deleteRecordingFile(currentFile: File, activity: NewRecorderActivity, path: String) {
    if (currentFile.exists()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Utils.getAudioContentUri(activity, File(path))?.let {
                    activity.contentResolver?.let { it1 ->
                        it1.delete(it, null, null)
                    }
                }
            } catch (e: Exception) {

                // Fall back to asking the user to confirm the deletion
                try {
                    // Only an image content URI is added, so when none is found the request is
                    // made with an empty list.
                    val uriList: MutableList<Uri> = ArrayList()
                    val imageUri = activity.getImageContentUri(activity, currentFile)
                    if (imageUri != null) {
                        uriList.add(imageUri)
                    }
                    val pendingIntent = activity.contentResolver?.let {
                        MediaStore.createDeleteRequest(
                            it, uriList

                        )
                    }
                    // The result comes back to the activity under request code 976, and the dialog
                    // is dismissed at once, before the user answers.
                    activity.startIntentSenderForResult(
                        pendingIntent!!.intentSender,
                        976, null, 0, 0, 0, null
                    )
                    activity.deleteDialog?.dismiss()
                } catch (e: java.lang.Exception) {
                }
            }

        } else {
            currentFile.delete()
            val extension = currentFile.extension
            val mimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
            // Both dialogs are dismissed in the scan callback, after the scan has finished.
            MediaScannerConnection.scanFile(
                activity,
                arrayOf(currentFile.path),
                arrayOf(mimeType)
            ) { _, _ ->
                activity.deleteDialog?.dismiss()
                activity.alertDialog?.dismiss()
            }
            Utils.removeMedia(activity, currentFile)
        }
    }
}

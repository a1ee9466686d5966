/*
 * Shows a confirmation dialog with cancel and delete buttons and, on delete, removes one
 * recording's audio file. The listener first gets the item's position through setDeletePos, then
 * onAudioDeleted once a media scan confirms the removal. On Android 11 and later the item is
 * deleted through the content resolver by its MediaStore uri, with a system confirmation request
 * as the fallback. On older versions the file is deleted directly from disk.
 */
package com.tormedor.recording.voiceChange

import android.app.Activity
import android.app.Dialog
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import androidx.annotation.RequiresApi
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.DeleteCallbackListener
import com.tormedor.recording.R
import com.tormedor.recording.Utils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * The activity must not be null, because the Dialog superclass is built from c!!, which throws
 * otherwise.
 */
class DialogForDelete(
    var c: Activity?,
    var audioDataClassList: AudioDataClassForRecording,
    var position: Int,
    var type: Int,
    var deletedListener: DeleteCallbackListener? = null,
    var isMultiSelect: Boolean,
    val path: String?
) : Dialog(c!!),
    View.OnClickListener, CoroutineScope by MainScope() {

    /**
     * If the file no longer exists, the listener gets both setDeletePos and onAudioDeleted at
     * once, with no scan.
     */
    private fun deleteAudioFile() {
        val file = File(audioDataClassList.filePath)
        if (file.exists()) {
            deletedListener?.setDeletePos(position)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    val mediaStoreUri = audioDataClassList.songUri

                    // A null uri gives -1 and a missing activity gives 0, so neither starts a
                    // scan; for example, a resolver delete that removes one row returns 1, and the
                    // listener is told after the scan.
                    val n = when (mediaStoreUri) {
                        null -> -1
                        else -> c?.contentResolver?.let {
                            it.delete(mediaStoreUri, null, null)
                        } ?: 0
                    }
                    if (n > 0) {
                        MediaScannerConnection.scanFile(
                            c, arrayOf<String>(file.path), arrayOf<String>("audio/*")
                        ) { _: String?, _: Uri? ->
                            deletedListener?.onAudioDeleted()
                        }
                    }
                } catch (e: Exception) {
                    // Fall back to asking the user to confirm the deletion
                    try {
                        // Reached when the resolver delete throws. createDeleteRequest builds a
                        // system prompt, and its outcome returns to the activity under request
                        // code 976, not to this dialog; a null songUri throws here and is only
                        // logged.
                        val deleteUriList = ArrayList<Uri>()
                        deleteUriList.add(audioDataClassList.songUri!!)
                        val pi =
                            MediaStore.createDeleteRequest(c?.contentResolver!!, deleteUriList)
                        c?.startIntentSenderForResult(pi.intentSender, 976, null, 0, 0, 0, null)
                    } catch (ee: Exception) {
                        Log.d("securityException ", ee.toString())
                    }
                }
            } else {
                // The listener fires only from the scan callback, after removeMedia has run.
                if (file.delete()) {
                    c?.let { Utils.removeMedia(it, file) }
                    MediaScannerConnection.scanFile(
                        c, arrayOf<String>(file.path), arrayOf<String>("audio/*")
                    ) { _: String?, _: Uri? ->
                        deletedListener?.onAudioDeleted()
                        dismiss()
                    }
                }
            }
        } else {
            deletedListener?.setDeletePos(position)
            deletedListener?.onAudioDeleted()
            dismiss()
        }
        // Runs on every path, so the dialog closes without waiting for any scan callback.
        dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnDel_btn -> {
                // Any type other than 0 makes the delete button do nothing and leaves the dialog
                // open.
                if (type == 0) deleteAudioFile()
            }

            R.id.cancel_delete -> {
                dismiss()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, since requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_delete)
        window?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.dialog_transparent_background))
        val cancelBtn = findViewById<Button>(R.id.cancel_delete)
        val deleteBtn = findViewById<Button>(R.id.btnDel_btn)
        cancelBtn.setOnClickListener(this)
        deleteBtn.setOnClickListener(this)
    }
}

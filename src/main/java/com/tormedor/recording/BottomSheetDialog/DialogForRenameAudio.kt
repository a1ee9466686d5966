/*
 * Shows a dialog for renaming the media file at path, using the audio flow when type is 0 and the
 * video flow otherwise. onCreate fills the name field with the current file name minus its
 * extension, hides the warning on every edit, and sends both buttons to onClick. On confirm, a new
 * path is built in the same folder with the old extension. If that name is taken, the warning is
 * shown; otherwise the file is renamed, media records are updated and the callbacks get the
 * result. onCreate sets currentFile, and both rename methods read it.
 */
package com.tormedor.recording.BottomSheetDialog

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat

import com.tormedor.recording.DeleteCallback
import dalvoto.videotomp3.ringtonemaker.MyLogs
import com.tormedor.recording.R
import com.tormedor.recording.Utils

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * c must be non-null because the Dialog constructor dereferences it. Coroutines started with
 * launch run in this class's MainScope.
 */
class DialogForRenameAudio(
    var c: Activity?,
    var position: Int,
    var type: Int,
    var path: String?,
    var deleteCallbackListener: DeleteCallback?,
    var renameListener: ((String) -> Unit)?
) : Dialog(c!!), View.OnClickListener, CoroutineScope by MainScope() {

    /**
     * onCreate assigns this from path; both rename methods fall back to path if it is still null.
     */
    var currentFile: File? = null

    private fun renameAudioFile() {
        launch {
            withContext(Dispatchers.IO) {
                try {
                    if (currentFile == null) {
                        currentFile = File(path ?: "")
                    }
                    // For "/music/song.mp3" this gives "/music".
                    val folderPath = currentFile?.path?.substringBeforeLast("/") ?: ""
                    // Taken from path rather than currentFile; for "/music/song.mp3" this is
                    // "mp3".
                    val extension = path?.substringAfterLast(".")
                    val enteredName = findViewById<EditText>(R.id.fileName).text.toString()
                    var newPath = folderPath + "/" + enteredName + "." + extension
                    var targetFile = File(newPath)
                    // Append an increasing number until the name is free
                    var i = 1
                    // i is incremented before use, so the first numbered candidate is "song2.mp3",
                    // then "song3.mp3". The loop also stops when the candidate equals the original
                    // file.
                    while (File(newPath).exists() && File(newPath) != currentFile) {
                        i++
                        newPath = folderPath + "/" + ((enteredName + i) + "." + extension)
                        targetFile = File(newPath)
                    }
                    // After the loop, targetFile can only exist if it is the original file itself,
                    // meaning the name was left unchanged; that case shows the warning.
                    if (targetFile.exists()) {
                        // If the warning view is missing, the whole IO block returns without
                        // renaming or dismissing.
                        val warnings = findViewById<TextView>(R.id.Warnigs) ?: return@withContext
                        warnings.visibility = View.VISIBLE
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On success, the new path is scanned, and refreshData is called with
                            // the new file once the scan completes.
                            if (currentFile?.renameTo(targetFile) == true) {
                                MediaScannerConnection.scanFile(
                                    context, arrayOf(targetFile.path),
                                    arrayOf("audio/*")
                                ) { _, _ ->
                                    deleteCallbackListener?.refreshData(targetFile)
                                }
                            } else {
                                // Direct rename failed; ask the user to allow deleting the original entry
                                val arrayList = ArrayList<Uri>()
                                // Finds or creates the MediaStore audio row for the original file.
                                // The system delete request is then sent through Activity c, and
                                // the result returns to it under request code 2007.
                                val imageContentUri = getImageContentUri(context, currentFile!!)
                                if (imageContentUri != null) {
                                    arrayList.add(imageContentUri)
                                }

                                val createDeleteRequest = MediaStore.createDeleteRequest(context.contentResolver!!, arrayList)
                                val requestCode = 2007
                                ActivityCompat.startIntentSenderForResult(
                                    c!!,
                                    createDeleteRequest.intentSender, requestCode, null, 0, 0, 0, null
                                )
                            }
                        } else {
                            // Below API 30 the rename is attempted directly; a failure does
                            // nothing apart from the dismiss below.
                            if (currentFile?.renameTo(targetFile) == true) {
                                MediaScannerConnection.scanFile(
                                    context, arrayOf(targetFile.path),
                                    arrayOf("audio/*")
                                ) { _, _ ->
                                    deleteCallbackListener?.refreshData(targetFile)
                                }
                                // Besides the scan, Utils is given the old file to remove and the
                                // new file to add.
                                c?.let {
                                    Utils.removeMedia(it, currentFile!!)
                                    Utils.addMedia(it, targetFile)
                                }
                            }
                        }
                        // Reached on every branch where the target did not exist, whether the
                        // rename succeeded, failed, or a delete request was started.
                        dismiss()
                    }
                } catch (e: Exception) {
                    // Any exception, including a null currentFile hitting !!, is only logged and
                    // leaves the dialog open.
                    MyLogs.debug("errorr", e.toString())
                }
            }
        }
    }

    /**
     * Runs synchronously on the calling thread. Unlike the audio flow, it adds no numbered suffix,
     * so an existing target, including an unchanged name, just shows the warning.
     */
    private fun renameVideoFile() {
        try {
            if (currentFile == null) {
                currentFile = File(path ?: "")
            }
            val folderPath = currentFile?.path?.substringBeforeLast("/") ?: ""
            val extension = if (currentFile != null) {
                currentFile?.path?.substringAfterLast(".")
            } else {
                null
            }

            val newPath = folderPath + "/" + findViewById<EditText>(R.id.fileName).text.toString() + "." + extension
            val targetFile = File(newPath)

            if (targetFile.exists()) {
                findViewById<TextView>(R.id.Warnigs)?.visibility = View.VISIBLE
            } else {
                // On API 30 and above with no listener, the rename goes through Utils.renameVideo.
                // Otherwise the file is renamed directly and, if that succeeds, the listener receives the new path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && renameListener == null) {
                    // The listener is never called on this branch, even if Utils renames the file.
                    c?.let { Utils.renameVideo(it, currentFile, targetFile) }
                } else if (currentFile?.renameTo(targetFile) == true) {
                    context?.let {
                        Utils.removeVideo(it, currentFile!!)
                        Utils.addMedia(it, targetFile)
                    }
                    renameListener?.invoke(targetFile.path)
                }
                dismiss()
            }

        } catch (e: Exception) {
            MyLogs.debug("errorr", e.toString())
        }
    }

    /**
     * Looks up the audio MediaStore row whose DATA column equals the file's absolute path and
     * returns its content URI with the id appended, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. If
     * no row matches and the file exists, a new row is inserted and its URI returned. It returns
     * null if a row exists but its _ID column is not found, or if any exception occurs.
     */
    fun getImageContentUri(context: Context, file: File): Uri? {
        var uri: Uri? = null
        try {
            val filePath = file.absolutePath
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Audio.Media._ID),
                MediaStore.Audio.Media.DATA + "=? ",
                arrayOf(filePath), null
            )
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getColumnIndex(MediaStore.Audio.Media._ID) >= 0) {
                    val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                    cursor.close()
                    return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id)
                }
            } else if (file.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Audio.Media.DATA, filePath)
                uri = context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
            }
            // Closes the cursor on the paths that did not return early.
            cursor?.close()
        } catch (e: Exception) {
        }
        return uri
    }

    override fun onClick(v: View?) {
        // The cancel button and the audio confirm fall through to dismiss(); a video rename closes
        // the dialog itself on success. Any other view id returns without closing the dialog.
        when (v?.id) {
            // renameAudioFile only launches a coroutine and returns at once, so dismiss below runs
            // before the audio rename completes.
            R.id.Merge_name -> if (type == 0) {
                renameAudioFile()
            } else {
                renameVideoFile()
                return
            }
            R.id.cancel -> {
            }
            else -> return
        }
        dismiss()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view must be set before any findViewById call below.
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_for_rename_audio)
        this.window?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.dialog_transparent_background))

        findViewById<EditText>(R.id.fileName).setSelectAllOnFocus(true)

        // The dialog needs a non-null path here; a null path throws when the dialog is created.
        currentFile = File(path!!)
        // Only the last extension is removed: "a.b.mp3" shows as "a.b".
        findViewById<EditText>(R.id.fileName).setText(currentFile?.name?.substringBeforeLast("."))
        findViewById<EditText>(R.id.fileName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit hides a warning left by a previous attempt.
                findViewById<TextView>(R.id.Warnigs)?.visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        findViewById<EditText>(R.id.fileName).setOnFocusChangeListener { _, b ->
            if (b) {
                // When the field gains focus, the soft keyboard is requested to stay visible.
                window?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                )
            }
        }
        findViewById<Button>(R.id.cancel).setOnClickListener(this)
        // Both buttons go through onClick, which switches on the view id.
        findViewById<Button>(R.id.Merge_name).setOnClickListener(this)
    }
}

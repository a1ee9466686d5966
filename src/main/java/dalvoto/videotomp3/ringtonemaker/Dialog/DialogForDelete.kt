/*
 * A confirmation dialog that deletes audio or video media, either one item at `position` or a
 * whole list, and reports success through DeleteCallbackListener. onClick picks one of four delete
 * methods from `type` and `isMultiSelect`. On Android 11 (R) and later, a multi-delete always
 * becomes a MediaStore delete request that the user must confirm, started from the host activity.
 * A single delete first tries a direct ContentResolver delete and falls back to that request. On
 * older versions files are removed from disk and then rescanned or passed to Utils.removeMedia.
 */
package dalvoto.videotomp3.ringtonemaker.Dialog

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

import com.tormedor.recording.DataClass.AudioDataClass

import kotlinx.coroutines.MainScope

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DeleteCallbackListener
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils

/**
 * The activity is force-unwrapped for the Dialog superclass, so a null `c` throws at construction.
 * Coroutines launched here run on the main dispatcher.
 */
class DialogForDelete(
    var c: Activity?,
    var videoDataClassList: ArrayList<VideoDataClass?>?,
    var audioDataClassList: ArrayList<AudioDataClass?>?,
    var position: Int,
    var type: Int,
    var deletedListener: DeleteCallbackListener,
    var isMultiSelect: Boolean,
    val path: String?
) : Dialog(
    c!!
), View.OnClickListener,
    CoroutineScope by MainScope() {


    /**
     * Both buttons must exist in dialog_for_delete, or findViewById returns null and
     * setOnClickListener throws.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_for_delete)
        val button = findViewById<Button>(R.id.cancel_delete)
        button.setOnClickListener(this)
        val button2 = findViewById<Button>(R.id.delete_button)
        button2.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel_delete -> dismiss()
            // A type of 0 means audio; any other value is treated as video.
            R.id.delete_button -> if (type == 0) {
                if (isMultiSelect) {
                    deleteMultipleAudios()
                } else {
                    deleteAudioFile()
                }
            } else {
                if (isMultiSelect) {
                    deleteMultipleVideos()
                } else {
                    deleteVideoFile()
                }
            }
        }
    }

    private fun deleteMultipleVideos() {
        // A null or empty list makes this a no-op, and the dialog stays open.
        if (videoDataClassList != null) {
            if (videoDataClassList!!.size > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        val uriList = ArrayList<Uri>()
                        for (videoDataClass in videoDataClassList!!) {
                            // An item with a null uri throws here, and the exception is swallowed
                            // below. No request is launched and the dialog just closes.
                            uriList.add(videoDataClass?.uri!!)
                        }
                        val intentSender =
                            MediaStore.createDeleteRequest(c?.contentResolver!!, uriList).intentSender
                        // Request code 206 routes the user's answer to the activity's
                        // onActivityResult. onVideoDeleted is not called on this path.
                        c?.startIntentSenderForResult(
                            intentSender, 206,
                            null, 0,
                            0, 0, null
                        )
                    } catch (_: Exception) {
                    }
                    dismiss()
                } else {
                    for (videoDataClass in videoDataClassList!!) {
                        // A null data path becomes File(""), which does not exist, so that entry
                        // is skipped.
                        val file = File(videoDataClass?.data ?: "")
                        if (file.exists()) {
                            file.delete()
                        }
                    }

                    val videoPaths = ArrayList<String>()
                    val mimeType = ArrayList<String>()
                    for (videoDataClass in videoDataClassList!!) {
                        videoPaths.add(videoDataClass?.data!!)
                        mimeType.add("video/*")
                    }

                    // Close the dialog once the last path has been rescanned
                    MediaScannerConnection.scanFile(
                        c, videoPaths.toTypedArray(),
                        mimeType.toTypedArray()
                    ) { path, uri ->
                        if (path == videoPaths[videoPaths.size - 1]) {
                            // scanFile calls back once per path, so only the callback for the
                            // final path dismisses and notifies. For example, with paths a, b and
                            // c, only c's callback fires onVideoDeleted.
                            dismiss()
                            deletedListener.onVideoDeleted()
                        }
                    }
                }

            }
        }
    }

    private fun deleteVideoFile() {
        // Throws if the list or the entry's data is null; position must be a valid index.
        val file = File(videoDataClassList!![position]?.data!!)
        if (file.exists()) {
            // The index is handed to the listener before deleting, so its later onVideoDeleted
            // call knows which row to remove.
            deletedListener.setDeletePos(position)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    // A missing resolver or uri yields null, which counts as zero rows below, so
                    // no callback fires.
                    val deletedRows = c?.contentResolver?.let {
                        videoDataClassList!![position]?.uri?.let { it1 ->
                            it.delete(it1, null, null)
                        }
                    }
                    if ((deletedRows ?: 0) > 0) {
                        deletedListener.onVideoDeleted()
                    }
                } catch (_: Exception) {
                    // Deleting media the app does not own makes the direct delete throw a security
                    // exception. The fallback then asks the user through a MediaStore delete
                    // request with code 109.
                    try {
                        val uriList = ArrayList<Uri>()
                        uriList.add(videoDataClassList?.get(position)?.uri!!)
                        val intentSender =
                            MediaStore.createDeleteRequest(c?.contentResolver!!, uriList).intentSender
                        c?.startIntentSenderForResult(
                            intentSender,
                            109,
                            null,
                            0,
                            0,
                            0,
                            null
                        )

                    } catch (e: Exception) {
                        Log.d("securityException ", e.toString())
                    }
                }
            } else {
                // Before R the file is deleted directly by path, and the media store is not
                // rescanned on this branch.
                if (file.delete()) {
                    deletedListener.onVideoDeleted()
                }
            }
        }
        // Dismisses whether or not the file existed or the delete succeeded.
        dismiss()
    }

    private fun deleteMultipleAudios() {
        if (audioDataClassList != null) {
            if (audioDataClassList!!.size > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        val uriList = ArrayList<Uri>()
                        for (audioDataClass in audioDataClassList!!) {
                            uriList.add(audioDataClass?.songUri!!)
                        }
                        val intentSender =
                            MediaStore.createDeleteRequest(c?.contentResolver!!, uriList).intentSender
                        // Request code 602 marks the multi-audio confirmation, and its result also
                        // goes to the activity.
                        c?.startIntentSenderForResult(
                            intentSender, 602,
                            null, 0,
                            0, 0, null
                        )
                    } catch (_: Exception) {
                    }
                    dismiss()
                } else {
                        // Disk deletes and the rescan run on the IO dispatcher inside a main-scope
                        // coroutine, so the UI thread is not blocked.
                        launch {
                            withContext(Dispatchers.IO) {
                                for (audioDataClass in audioDataClassList!!) {
                                    val file = File(audioDataClass?.filePath ?: "")
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                }

                                val audiosPaths = ArrayList<String>()
                                val mimeType = ArrayList<String>()
                                for (audioDataClass in audioDataClassList!!) {
                                    // Entries with a null filePath are left out of the scan, yet a
                                    // mime type is still added for them.
                                    audioDataClass?.filePath?.let { audiosPaths.add(it) }
                                    mimeType.add("audio/*")
                                }

                                // Close the dialog once the last path has been rescanned
                                MediaScannerConnection.scanFile(
                                    c, audiosPaths.toTypedArray(),
                                    mimeType.toTypedArray()
                                ) { path, uri ->
                                    if (path == audiosPaths[audiosPaths.size - 1]) {
                                        dismiss()
                                        deletedListener.onAudioDeleted()
                                    }
                                }
                            }
                        }
                }
            }
        }
    }

    private fun deleteAudioFile() {
        // Throws if the entry or its filePath is null.
        val file = File(audioDataClassList!![position]?.filePath!!)
        if (file.exists()) {
            deletedListener.setDeletePos(position)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    // Same direct-delete attempt as for video, using songUri instead of uri.
                    val deletedRows = c?.contentResolver?.let {
                        audioDataClassList!![position]?.songUri?.let { it1 ->
                            it.delete(it1, null, null)
                        }
                    }
                    if ((deletedRows ?: 0) > 0) {
                        deletedListener.onAudioDeleted()
                    }
                } catch (_: Exception) {
                    try {
                        val uriList = ArrayList<Uri>()
                        uriList.add(audioDataClassList?.get(position)?.songUri!!)
                        val intentSender =
                            MediaStore.createDeleteRequest(c?.contentResolver!!, uriList).intentSender
                        // Request code 976 marks the single-audio confirmation handled by the
                        // activity.
                        c?.startIntentSenderForResult(
                            intentSender,
                            976,
                            null,
                            0,
                            0,
                            0,
                            null
                        )

                    } catch (e: Exception) {
                        Log.d("securityException ", e.toString())
                    }
                }
            } else {
                if (file.delete()) {
                    // After a successful disk delete, Utils.removeMedia is called with the
                    // activity and the file before notifying the listener.
                    c?.let { Utils.removeMedia(it, file) }
                    deletedListener.onAudioDeleted()
                    dismiss()
                }
            }
        } else {
            // A file that is already gone is still reported as deleted at this position, so the
            // listener drops the stale entry.
            deletedListener.setDeletePos(position)
            deletedListener.onAudioDeleted()
            dismiss()
        }
        // Closes the dialog on the R branches. The other branches have already dismissed it, and a
        // repeat dismiss has no effect.
        dismiss()
    }
}

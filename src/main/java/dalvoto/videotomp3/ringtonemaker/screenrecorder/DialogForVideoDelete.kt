/*
 * Confirms and deletes either one video or a whole list of videos. The buttons in the layout send
 * their clicks to onClick, and isMultiSelect decides whether the entire videoDataClassList is
 * deleted or only the item at position. On Android R and above, the multi delete asks MediaStore
 * for a system delete request launched with request code 206. The single delete first tries a
 * direct ContentResolver delete and, if that throws, falls back to a request with code 109. Below
 * R the files are deleted from disk. Results reach DeleteCallbackListener, or the host activity
 * for the request codes.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.Toast

import androidx.annotation.RequiresApi

import com.tormedor.recording.Adapter.MediaScanner
import com.tormedor.recording.DeleteCallbackListener

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils

/**
 * c must be non-null, because c!! is passed to Dialog and throws at construction otherwise.
 */
class DialogForVideoDelete(
    var c: Activity?,
    var videoDataClassList: ArrayList<VideoDataClass>?,
    var position: Int,
    var deletedListener: DeleteCallbackListener,
    var isMultiSelect: Boolean,
    val path: String?
) : Dialog(c!!), View.OnClickListener, CoroutineScope by MainScope() {

    /**
     * Set only by the single delete on R and above, from the content URI resolved for the selected
     * file.
     */
    var getUri: Uri? = null

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cancel_delete -> {
                dismiss()
            }

            R.id.delete_button_audio -> {

                // With isMultiSelect set, position is ignored and every item in the list is
                // deleted.
                if (isMultiSelect) {
                    deleteMultipleVideos()
                } else {
                    deleteVideoFile()
                }
            }
        }

    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_for_audio_delete)
        window?.setBackgroundDrawable(
            this.context?.resources?.getDrawable(R.drawable.dialog_transparent_background)
         )

        findViewById<Button>(R.id.cancel_delete).setOnClickListener(this)
        findViewById<Button>(R.id.delete_button_audio).setOnClickListener(this)


    }

    private fun deleteMultipleVideos() {
        // A null or empty list does nothing, not even dismiss, so the dialog stays open.
        if (videoDataClassList != null && videoDataClassList?.size!! > 0) {

            // The system confirmation covers every URI at once, and its outcome arrives in the
            // host activity's onActivityResult under code 206 rather than through deletedListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    val urigetlist = ArrayList<Uri>()
                    for (tempUri in videoDataClassList!!) {
                        // Every item needs a uri; a null throws inside the try, the exception is
                        // swallowed, and no request is shown.
                        urigetlist.add(tempUri.uri!!)
                    }

                    val contentResolver: ContentResolver? = c?.contentResolver
                    val editPendingIntent = MediaStore.createDeleteRequest(contentResolver!!, urigetlist)
                    c?.startIntentSenderForResult(editPendingIntent.intentSender, 206, null, 0, 0, 0, null)


                } catch (ie: Exception) {
                }
            } else {
                // Each file is deleted by its data path, and a null path becomes an empty one,
                // which does not exist. onVideoDeleted runs once after the loop, however many
                // deletions succeeded.
                for (file1 in videoDataClassList!!) {
                    val file = File(file1.data ?: "")
                    if (file.exists() && file.delete()) {
                        // The scan uses the item's path field, not the data path used for
                        // deleting.
                        scanMediaFile(context, file1.path)
                    }
                }
                deletedListener.onVideoDeleted()


            }
            dismiss()
        }

    }

    private fun deleteVideoFile() {

        // The item at position must have non-null data, since the File constructor throws on a
        // null path.
        val file = File(videoDataClassList?.get(position)?.data)
        if (file.exists()) {
            // The position is reported before deletion is tried, whether or not it later succeeds.
            deletedListener.setDeletePos(position)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    getUri = Utils.getVideoContentUri(
                        c!!,
                        File(videoDataClassList?.get(position)?.data)

                    )

                    val contentResolver: ContentResolver? = c?.contentResolver

                    // delete returns the number of rows removed, and a missing resolver counts as
                    // 0, so only a positive count reports onSingleVideoDeleted.
                    val rightUriDelete:Int = if (contentResolver != null) contentResolver.delete(getUri!!, null, null) else 0
                    if (rightUriDelete>0)
                        deletedListener.onSingleVideoDeleted(position)
                } catch (ie: Exception) {
                    // Fall back to asking the user to confirm the deletion
                    try {
                        // Reached when the direct delete throws. The URI is resolved again and a
                        // confirmation request is started with code 109, whose result goes to the
                        // host activity.
                        getUri = Utils.getVideoContentUri(
                            c!!,
                            File(videoDataClassList?.get(position)?.data)

                        )
                        val urigetlist = java.util.ArrayList<Uri>()
                        urigetlist.add(getUri!!)
                        val contentResolver: ContentResolver? = c?.contentResolver
                        val editPendingIntent = MediaStore.createDeleteRequest(contentResolver!!, urigetlist)
                        c?.startIntentSenderForResult(editPendingIntent.intentSender, 109, null, 0, 0, 0, null)


                    } catch (e: Exception) {
                        // Any failure while building or starting the fallback request ends in this
                        // toast.
                        Toast.makeText(context, "Could not delete the video", Toast.LENGTH_SHORT).show()
                    }
                }

            } else {

                if (file.delete()) {
                    deletedListener.onSingleVideoDeleted(position)
                }
            }
        }
        // Dismissed whether or not the file existed or was removed.
        dismiss()
    }

    /**
     * Scan failures are swallowed, so they never change a deletion result already reported.
     */
    fun scanMediaFile(
        context: Context?,
        filePath: String?
    ) {
        try {
            val mediaScanner = MediaScanner(context)
            mediaScanner.scan(filePath)
        } catch (ignored: Exception) {
        }
    }
}

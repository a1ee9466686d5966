/*
 * Shows a confirmation dialog that deletes audio or video items, either the single entry at
 * position or every entry in the list. onClick sends the delete button to one of four methods,
 * chosen by type and isMultiSelect, while cancel only closes the dialog. On Android 11 and later,
 * removal goes through the content resolver or a MediaStore delete request launched from the
 * activity with its own request code. On older versions the files are deleted from storage
 * directly. In each case the listener is told the position before a single delete and gets
 * onAudioDeleted or onVideoDeleted after a delete that succeeds.
 */
package dalvoto.videotomp3.ringtonemaker.Dialog

import android.app.Activity
import android.app.Dialog
import android.app.PendingIntent
import android.content.ContentResolver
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

import player.PlayerServiceHolder

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DeleteCallbackListener
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils

/**
 * c must be non-null, or the Dialog constructor call throws. A type of 0 selects the audio list,
 * and any other value selects the video list. Coroutines started here run on the main scope.
 */
class DialogForAudioDelete(
	var c: Activity?,
	var videoDataClassList: ArrayList<VideoDataClass?>?,
	var audioDataClassList: ArrayList<AudioDataClass?>?,
	var position: Int,
	var type: Int,
	var deletedListener: DeleteCallbackListener,
	var isMultiSelect: Boolean,
	val path: String?
) : Dialog(c!!), View.OnClickListener, CoroutineScope by MainScope() {
	@RequiresApi(Build.VERSION_CODES.O)
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		setContentView(R.layout.dialog_for_audio_delete)
		window?.setBackgroundDrawable(context?.resources?.getDrawable(R.drawable.dialog_transparent_background))
		findViewById<Button>(R.id.cancel_delete).setOnClickListener(this)
		findViewById<Button>(R.id.delete_button_audio).setOnClickListener(this)
	}
	/**
	 * The whole audioDataClassList is taken as the selection. A null or empty list does nothing
	 * and leaves the dialog open.
	 */
	private fun deleteMultipleAudios(){
		if ((audioDataClassList?.size ?: 0) > 0)
		{
			// From Android 11 the user has to confirm the deletion through a system request
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			{
				// A null songUri throws inside this try. The exception is logged, no request is
				// shown and the dialog stays open.
				try {
					val ids: MutableList<Uri> = ArrayList()
					for (adc in audioDataClassList!!)
					{
						ids.add(adc?.songUri!!)
					}
					val resolver: ContentResolver? = c?.contentResolver
					val pi:PendingIntent = MediaStore.createDeleteRequest(resolver!!, ids)
					// The user's answer returns to the activity under request code 602. This path
					// never calls the listener itself.
					c?.startIntentSenderForResult(pi.intentSender,602,null,0,0,0,null)
					dismiss()
				} catch (e: java.lang.Exception) {
					Log.d("deleteRequest ", e.toString())
				}
			}
			else {
				// Files are deleted and the scan is started on the IO dispatcher, away from the
				// main thread.
				launch {
					withContext(Dispatchers.IO) {
						for (adc in audioDataClassList!!) {
							val removedItem=File(adc?.filePath)
							if (removedItem.exists()) {
								removedItem.delete()
							}

						}
						// The two lists run in parallel, so each path is paired with the mime type
						// at the same index.
						val list = ArrayList<String?>()
						val list1: MutableList<String> = ArrayList()
						for (adc in audioDataClassList!!) {
							list.add(adc?.filePath)
							list1.add("audio/*")
						}
						// Notify the listener once the last removed file has been rescanned
						MediaScannerConnection.scanFile(c, list.toTypedArray(), list1.toTypedArray()
						) { s, _ -> if (s == list[list.size - 1]) {
							dismiss()
							deletedListener.onAudioDeleted()
						} }

					}
				}

			}
		}
	}
	/**
	 * position must be a valid index with a non-null filePath, or the !! throws before anything is
	 * deleted.
	 */
	private fun deleteAudioFile() {
		val file = audioDataClassList!![position]?.filePath?.let { File(it) }!!
		if (file.exists()) {
			// The listener receives the index before any removal, so the later onAudioDeleted call
			// refers to this row.
			deletedListener.setDeletePos(position)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				// deletedRows stays -1 when songUri is null, and becomes 0 without a resolver. Only a
				// positive result notifies the listener.
				var deletedRows = -1
					try {
						val id: Uri? = audioDataClassList?.get(position)?.songUri
						if (id != null) {
							deletedRows = c?.contentResolver?.let { it.delete(id, null, null) } ?: 0
						}
						if (deletedRows > 0) {
							deletedListener.onAudioDeleted()

						}
					}
					catch (e: java.lang.Exception)
					{
						// Direct removal failed, ask the user to confirm the deletion
						try {
							val ids: MutableList<Uri> = ArrayList()
							ids.add(audioDataClassList?.get(position)?.songUri!!)
							val resolver: ContentResolver? = c?.contentResolver
							val pi: PendingIntent = MediaStore.createDeleteRequest(resolver!!, ids)
							// Request code 976 marks a single-audio confirmation. The listener is
							// not called on this path.
							c?.startIntentSenderForResult(pi.intentSender, 976, null, 0, 0, 0, null)
						} catch (securityException: java.lang.Exception) {
							Log.d("securityException ", securityException.toString())
						}
					}
			} else {
				// Before Android 11, the file is removed directly from storage.
				val deleted = file.delete()
				// The player is stopped when the deleted file is the one it is currently on
				if (file.path == PlayerServiceHolder.service?.currentPosition?.toInt()?.let { number ->
							PlayerServiceHolder.service?.pathList?.get(number) }) {
					if (deleted) {
						c?.let { Utils.removeMedia(it, file) }
						deletedListener.onAudioDeleted()
						// The player is stopped only after the listener has been told.
						PlayerServiceHolder.service?.stopPlayer(false)
						dismiss()
					}
				} else if (deleted) {
					c?.let { Utils.removeMedia(it, file) }
					deletedListener.onAudioDeleted()
					dismiss()
				}
			}
		} else {
			// A file that is already gone from storage is still reported to the listener as
			// deleted.
			deletedListener.setDeletePos(position)
			deletedListener.onAudioDeleted()
			dismiss()
		}
		// This runs on every path, so the dialog closes whatever the outcome, including after a
		// confirmation request has been launched.
		dismiss()
	}

	/**
	 * This follows deleteAudioFile but reads data and uri and uses request code 109. A missing
	 * file only closes the dialog and does not notify the listener.
	 */
	private fun deleteVideoFile() {
		val file = videoDataClassList!![position]?.data?.let { File(it) }!!
		if (file.exists()) {
			deletedListener.setDeletePos(position)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				try {
					var deletedRows = -1
					val id: Uri? = videoDataClassList?.get(position)?.uri
					if (id != null) {
						deletedRows = c?.contentResolver?.let { it.delete(id, null, null) } ?: 0
					}
					if (deletedRows > 0) {
						deletedListener.onVideoDeleted()
					}
				} catch (securityException: Exception) {
					// Direct removal failed, ask the user to confirm the deletion
					try {
						val ids: MutableList<Uri> = ArrayList()
						ids.add(videoDataClassList?.get(position)?.uri!!)
						val resolver: ContentResolver? = c?.contentResolver
						val pi: PendingIntent = MediaStore.createDeleteRequest(resolver!!, ids)
						c?.startIntentSenderForResult(pi.intentSender, 109, null, 0, 0, 0, null)
					} catch (securityException: Exception) {

					}
				}

			} else if (file.delete()) {
				deletedListener.onVideoDeleted()
			}
		}
		dismiss()
	}

	/**
	 * Request code 206 marks a multi-video confirmation. Unlike the audio version, the branch
	 * before Android 11 deletes files on the calling thread.
	 */
	private fun deleteMultipleVideos(){
			if ((videoDataClassList?.size ?: 0) > 0)
			{
				// From Android 11 the user has to confirm the deletion through a system request
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
				{
					try {
						val ids: MutableList<Uri> = ArrayList()
						for (audioModel in videoDataClassList!!) {
							ids.add(audioModel?.uri!!)
						}
						val resolver: ContentResolver? = c?.contentResolver
						val pi:PendingIntent = MediaStore.createDeleteRequest(resolver!!, ids)
						c?.startIntentSenderForResult(pi.intentSender,206,null,0,0,0,null)
						dismiss()
					} catch (e: java.lang.Exception) {
						Log.d("deleteRequest ", e.toString())
					}
				}
				else {
				for (vdc in videoDataClassList!!) {
					val removedItem = File(vdc?.data ?: "")
					if (removedItem.exists()) {
						removedItem.delete()
					}
				}
				val list = ArrayList<String>()
				val list1: MutableList<String> = ArrayList()
				for (vdc in videoDataClassList!!) {
					// A null path is skipped before either list is updated, so both lists keep the
					// same length.
					list.add(vdc?.data ?: continue)
					list1.add("video/*")
				}
				// Notify the listener once the last removed file has been rescanned
				MediaScannerConnection.scanFile(c, list.toTypedArray(), list1.toTypedArray()
				) { s, _ -> if (s == list[list.size - 1]) {
					dismiss()
					deletedListener.onVideoDeleted()
				} }
			}
		}
	}

	/**
	 * Views other than the two buttons are ignored.
	 */
	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.cancel_delete -> dismiss()
			R.id.delete_button_audio ->
				if (type==0)
				{
					if (isMultiSelect)
					{
						deleteMultipleAudios()
					}
					else{
						deleteAudioFile()
					}
				}
				else
				{
					if (isMultiSelect)
					{
						deleteMultipleVideos()
					}
					else
					{
						deleteVideoFile()
					}
				}

			else -> {
			}
		}
	}
}

/*
 * Shows a title-less confirmation dialog that deletes one recording or a whole list of recordings
 * and reports the outcome through DeleteCallbackListener. A tap on the delete button, only when
 * type is 0, goes to the single or the multi delete depending on isMultiSelect, and cancel just
 * dismisses. On Android R and later, deletion goes through MediaStore: either a direct
 * ContentResolver delete, or a system delete-request intent started on the host activity, which
 * receives the user's answer. Older versions delete the files themselves and then update the media
 * index, with file work moved off the main thread through the MainScope coroutine scope.
 */
package com.tormedor.recording.BottomSheetDialog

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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * c must be non-null when the dialog is built, because the Dialog superclass receives c!!, and it
 * also provides the ContentResolver and starts the intents.
 */
class DialogForAudioDelete(
    var c: Activity?,
    var audioDataClassList: ArrayList<AudioDataClassForRecording>?,
    var position: Int,
    var type: Int,
    var deletedListener: DeleteCallbackListener,
    var isMultiSelect: Boolean,
    val path: String?
) : Dialog(c!!), View.OnClickListener, CoroutineScope by MainScope() {

   override fun onClick(v: View?) {
      when (v?.id) {
         R.id.delete_button_audioo -> {
            // With any type other than 0, the delete button does nothing.
            if (type == 0) {
               if (isMultiSelect) {
                  deleteMultipleAudios()
               } else {
                  deleteAudioFile()
               }
            }
         }

         R.id.cancel_deleted -> {
            dismiss()
         }
      }
   }

   @RequiresApi(Build.VERSION_CODES.O)
   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      requestWindowFeature(Window.FEATURE_NO_TITLE)
      setContentView(R.layout.dialog_for_audio_delete_audios)

      window?.setBackgroundDrawable(
         context?.resources?.getDrawable(R.drawable.dialog_transparent_background)
      )

      val cancelButton = findViewById<Button>(R.id.cancel_deleted)
      cancelButton.setOnClickListener(this)

      val deleteButton = findViewById<Button>(R.id.delete_button_audioo)
      deleteButton.setOnClickListener(this)
   }

   private fun deleteAudioFile() {
      val audioFile = File(path)
      if (audioFile.exists()) {
         // The listener gets the index before any deletion, so a later onAudioDeleted call refers
         // to this position.
         deletedListener.setDeletePos(position)
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
               // -1 when there is no uri, 0 when no resolver is available
               val songUri = audioDataClassList?.get(position)?.songUri
               val deletedRow = if (songUri != null) {
                  c?.contentResolver?.delete(songUri, null) ?: 0
               } else {
                  -1
               }
               // Only a positive row count notifies the listener; 0 or -1 leaves it untouched.
               if (deletedRow > 0) {
                  deletedListener.onAudioDeleted()
               }
            } catch (e: Exception) {
               // Fall back to asking the user for permission to delete
               try {
                  val uriList = ArrayList<Uri>()
                  // A null songUri throws here, and the inner catch logs it, so no request is
                  // sent.
                  uriList.add(audioDataClassList?.get(position)?.songUri!!)
                  val intent =
                     MediaStore.createDeleteRequest(c?.contentResolver!!, uriList)
                  // The user's answer goes to the activity as a result with this request code, and
                  // this method does not wait for it.
                  c?.startIntentSenderForResult(intent.intentSender, 976, null, 0, 0, 0, null)
               } catch (e: Exception) {
                  Log.d("securityException ", e.toString())
               }
            }
         } else {
            if (audioFile.delete()) {
               c?.let { Utils.removeMedia(it, audioFile) }
            } else {
               c?.let {
                  Utils.removeMedia(
                     it, audioFile
                  )
               }
            }
            deletedListener.onAudioDeleted()
            dismiss()
         }
      } else {
         // A file that no longer exists counts as already deleted, and the listener is told at
         // once.
         deletedListener.setDeletePos(position)
         deletedListener.onAudioDeleted()
         dismiss()
      }
      dismiss()
   }


   private fun deleteMultipleAudios() {
      if (audioDataClassList != null) {
         if (audioDataClassList?.size!! > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
               try {
                  val uriList = ArrayList<Uri>()
                  // Every entry in the list is part of the request, and any null songUri aborts it
                  // silently through the empty catch.
                  for (i in audioDataClassList!!) {
                     uriList.add(i.songUri!!)
                  }
                  val intent = MediaStore.createDeleteRequest(c?.contentResolver!!, uriList)
                  c?.startIntentSenderForResult(intent.intentSender, 602, null, 0, 0, 0, null)
               } catch (e: Exception) {
               }
               dismiss()

            } else {
               launch {
                  withContext(Dispatchers.IO) {
                     // It iterates over a copy so that removing from the original list inside the
                     // loop does not throw ConcurrentModificationException.
                     for (audio in audioDataClassList!!.toList()) {
                        val file = File(audio.filePath)

                        if (file.exists()) {
                           file.delete()
                           // After this loop, the list holds only the entries whose file was not
                           // found.
                           audioDataClassList!!.remove(audio)
                        }

                     }
                     val audioPaths = ArrayList<String?>()
                     val mimeTypes = ArrayList<String>()
                     for (audio in audioDataClassList!!) {
                        audioPaths.add(audio.filePath)
                        mimeTypes.add("audio/*")
                     }
                     // When every file was deleted, no scan runs and no callback will arrive, so
                     // the dialog dismisses and notifies on Main here instead.
                     if (audioPaths.isEmpty()) {
                        withContext(Dispatchers.Main) {
                           dismiss()
                           deletedListener.onAudioDeleted()
                        }
                        return@withContext
                     }
                     // The callback fires once per scanned path, and only the callback for the
                     // last path dismisses and notifies.
                     MediaScannerConnection.scanFile(
                        c,
                        audioPaths.toTypedArray(),
                        mimeTypes.toTypedArray()
                     ) { path, uri ->
                        if (path == audioPaths[audioPaths.size - 1]) {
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


}

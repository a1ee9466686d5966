/*
 * Shows a bottom sheet with share and delete actions for one media file, picked by `position` from
 * a list of file paths. `onCreateView` inflates the layout and caches the share, delete and
 * `delete_items` views, then `setListener` attaches the click handlers. Share sends the file
 * through a `FileProvider` URI, with an audio or video MIME type chosen by `cType`. Delete opens a
 * confirmation dialog. Confirming it calls `deleteRecording`, removes the path from the list and
 * refreshes the adapter. `deleteRecording` runs in the main-scope coroutine and then switches to
 * the IO dispatcher.
 */
package dalvoto.videotomp3.ringtonemaker.Dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.content.FileProvider

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import dalvoto.videotomp3.ringtonemaker.Activity.UpdateFormatDataOnDelete
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DeleteCallbackListener
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterFormat

/**
 * The list is the caller's own object, not a copy, so removing a path here also changes what
 * `adapterFormat` shows. `CoroutineScope by MainScope()` makes `launch` start on the main
 * dispatcher.
 */
class CustomDialogFormatted(

  var songDataClassList: ArrayList<String>,
  var position: Int,
  var adapterFormat: AdapterFormat?,
  var cType: String?

) : BottomSheetDialogFragment(), CoroutineScope by MainScope() {

  /**
   * Set in `onCreateView`; stays null until the view exists, which is why the listeners use safe
   * calls.
   */
  var delete: View? = null
  var share: View? = null


  /**
   * Hidden as soon as either share or delete is tapped.
   */
  var delete_items: LinearLayout? = null

  var deleteCallbackListener: DeleteCallbackListener? = null
  var updateFormattedData: UpdateFormatDataOnDelete? = null

  /**
   * From API 28 it uses plain `dismiss()`. Below that it uses `dismissAllowingStateLoss()`, so
   * dismissing after the state has been saved does not throw `IllegalStateException`.
   */
  fun dialogDismiss() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      dismiss()
    } else {
      dismissAllowingStateLoss()
    }

  }

  /**
   * Finds the audio MediaStore row whose DATA column equals the file's absolute path and builds a
   * URI from its `_ID`. For example, `_ID` 42 gives EXTERNAL_CONTENT_URI/42. If no row matches and
   * the file exists, it inserts a new row and returns the insert URI. Any exception gives null.
   */
  @SuppressLint("Range")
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
        // `getColumnIndex` returns -1 for a missing column, so this check avoids reading an
        // invalid index.
        if (cursor.getColumnIndex(MediaStore.MediaColumns._ID) >= 0) {
          val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
          cursor.close()
          uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id)
        }
      } else {
        // This branch also runs when the query returns a null cursor, not only when it finds no
        // rows.
        if (file.exists()) {
          val values = ContentValues()
          values.put(MediaStore.Audio.Media.DATA, filePath)
          uri = context.contentResolver.insert(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            values
          )
        }
      }
      cursor?.close()
    } catch (e: Exception) {

    }
    return uri
  }


  /**
   * On Android 11 and later, deletion is handed to the system as a user-confirmed request. Earlier
   * versions delete the file directly and then rescan it.
   */
  private fun deleteRecording(path: String?) {
    val originalFile = File(path)

    launch {
      withContext(Dispatchers.IO) {
        // From Android 11 on, shared media is deleted through a system delete request
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          // The comparison is case-sensitive, so only the exact string "VideoFormat" takes the
          // video path. A null or any other `cType` goes to the audio branch.
          if (cType.equals("VideoFormat", false)) {
            try {
              val uris: MutableList<android.net.Uri> = java.util.ArrayList()
              // If no content URI is found, the list stays empty and the delete request covers no
              // items.
              Utils.getVideoContentUri(requireContext(), originalFile)?.let { uris.add(it) }
              var pendingIntent =
                context?.contentResolver?.let { android.provider.MediaStore.createDeleteRequest(it, uris) }
              (context as Activity).startIntentSenderForResult(
                pendingIntent?.intentSender,
                123,
                null,
                0,
                0,
                0,
                null
              )
            } catch (securityException1: Exception) {

              // The fallback launches from the fragment itself with request code 976, so the
              // result comes back to this fragment's `onActivityResult`. It then logs the first
              // exception and closes the sheet.
              try {
                val uris: MutableList<android.net.Uri> = java.util.ArrayList()
                Utils.getVideoContentUri(requireContext(), originalFile)?.let { uris.add(it) }
                var pendingIntent =
                  android.provider.MediaStore.createDeleteRequest(context?.contentResolver!!, uris)
                startIntentSenderForResult(
                  pendingIntent.intentSender,
                  976,
                  null,
                  0,
                  0,
                  0,
                  null
                )
                Log.d("securityException", securityException1.toString())
                dialogDismiss()

              } catch (securityException2: Exception) {

                Log.d("securityException ", securityException2.toString())

              }

            }
          } else {
            try {
              val uris: MutableList<android.net.Uri> = java.util.ArrayList()
              Utils.getAudioContentUri(requireContext(), originalFile)?.let { uris.add(it) }
              var pendingIntent =
                context?.contentResolver?.let { android.provider.MediaStore.createDeleteRequest(it, uris) }
              (context as Activity).startIntentSenderForResult(
                pendingIntent?.intentSender,
                123,
                null,
                0,
                0,
                0,
                null
              )
            } catch (securityException1: Exception) {
              try {
                val uris: MutableList<android.net.Uri> = java.util.ArrayList()
                Utils.getAudioContentUri(requireContext(), originalFile)?.let { uris.add(it) }
                var pendingIntent =
                  android.provider.MediaStore.createDeleteRequest(context?.contentResolver!!, uris)
                startIntentSenderForResult(
                  pendingIntent.intentSender,
                  976,
                  null,
                  0,
                  0,
                  0,
                  null
                )
                Log.d("securityException", securityException1.toString())
                dialogDismiss()

              } catch (securityException2: Exception) {

                Log.d("securityException ", securityException2.toString())

              }
            }
          }
        } else {
          // Before Android 11, the file is deleted directly. The path is then scanned with the
          // MIME type found from its lowercased extension, and `removeMedia` is called on it.
          originalFile.delete()
          MediaScannerConnection.scanFile(
            context,
            arrayOf(originalFile.path),
            arrayOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension(originalFile.extension.toLowerCase()))
          ) { _, _ -> }
          context?.let { com.tormedor.recording.Utils.removeMedia(it, originalFile) }
        }
      }
    }
  }

  /**
   * Only forwards to super; results for request code 976 are not handled here.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The style must be set in `onCreate`, before the dialog is built. `isCancelable` lets the
    // back button or an outside tap close the sheet.
    setStyle(STYLE_NORMAL, R.style.BootomSheetDialogTheme)
    isCancelable = true
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Inflate the layout for this fragment
    var dialogLayoutView: View =
      inflater.inflate(R.layout.fragment_custom_dialog_formatted, container, false)

    share = dialogLayoutView.findViewById(R.id.ll_share_bottom) as View
    delete = dialogLayoutView.findViewById(R.id.ll_delete_bottom) as View
    delete_items = dialogLayoutView.findViewById(R.id.delete_items) as LinearLayout




    // Must run after the views are found; if it ran earlier, the safe calls would skip and no
    // listener would be attached.
    setListener()
    return dialogLayoutView
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  fun setListener() {
    share?.setOnClickListener {
      delete_items?.visibility = View.GONE
      var intent: Intent
      var type: String

      if (!cType.equals("VideoFormat", false)) {
        intent = Intent()
        intent.action = Intent.ACTION_SEND
        // `getUriForFile` throws `IllegalArgumentException` if the path is outside the paths
        // configured for this provider authority.
        val uri = FileProvider.getUriForFile(requireContext(), "dalvoto.videotomp3.ringtonemaker.provider", File(songDataClassList.get(position)))
        Log.d("openItems", "audio $uri$position")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        type = "audio/*"
      } else {
        intent = Intent()
        intent.action = Intent.ACTION_SEND
        val uri = FileProvider.getUriForFile(requireContext(), "dalvoto.videotomp3.ringtonemaker.provider", File(songDataClassList.get(position)))
        Log.d("openItems", "video $uri$position")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        type = "video/*"
      }
      intent.type = type
      // Sent straight to `startActivity` with no chooser, then the sheet closes.
      context?.startActivity(intent)
      dialogDismiss()
    }
    delete?.setOnClickListener {

      delete_items?.visibility = View.GONE
      // Opens a separate confirmation dialog on top of the bottom sheet.
      val dialog = Dialog(requireContext(), R.style.MY_CustomDialog)
      dialog.setContentView(R.layout.dialog_for_delete_video)
      val window: Window? = dialog.getWindow()
      window?.setBackgroundDrawable(resources?.getDrawable(R.drawable.dialog_transparent_background))
      dialog.setCancelable(true)
      dialog.show()


      val del_btn = dialog.findViewById<Button>(R.id.del_btn_video)
      del_btn?.setOnClickListener {

        // Bounds guard: with a size of 3, positions 0 to 2 pass and position 3 is skipped. The
        // list is changed right away, without waiting for the system delete request to finish.
        if (songDataClassList.size > position) {
          deleteRecording(songDataClassList?.get(position))
          // `remove(element)` removes the first equal string, so if a path appears twice, the
          // earliest copy goes.
          songDataClassList.remove(songDataClassList.get(position))
          adapterFormat?.notifyDataSetChanged()
        }
        // Only the confirmation dialog closes here; the bottom sheet is closed only by the
        // fallback path in `deleteRecording`.
        dialog.dismiss()

      }
      val del_cancel_btn = dialog.findViewById<Button>(R.id.cancel_delete_video)
      del_cancel_btn?.setOnClickListener {

        // Cancel closes both the bottom sheet and the confirmation dialog.
        dialogDismiss()
        dialog.dismiss()
      }

    }
  }

}

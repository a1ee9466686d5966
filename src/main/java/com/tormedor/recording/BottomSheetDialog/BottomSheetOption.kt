/*
 * Shows a bottom sheet of actions for one audio recording: share, rename, properties, delete and,
 * only when opened with the voice-change flag, a voice changer entry. Callers build it through
 * getInstanceForAudio, which puts the position, the recording and the flag into the fragment
 * arguments and sets the two callbacks on the instance directly. onCreate reads the arguments
 * back, and onCreateView binds the views and then calls setListeners. Deletion runs on the
 * fragment's own coroutine scope, switching to the IO dispatcher. It reports back through
 * deleteCallbackListener.refreshData(null), either after a media scan or when a MediaStore delete
 * request returns with request code 976.
 */
package com.tormedor.recording.BottomSheetDialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tormedor.recording.Adapter.MediaScanner
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.DeleteCallback
import com.tormedor.recording.DeleteCallbackListener
import com.tormedor.recording.R
import com.tormedor.recording.ScannerListener
import com.tormedor.recording.Utils
import com.tormedor.recording.voiceChange.ChangeMultipleVoiceScreenActivity
import com.tormedor.recording.voiceChange.DialogForDelete

import java.io.File
import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.jvm.internal.Ref

/**
 * The CoroutineScope is delegated to MainScope, so launch starts on the main thread until it
 * switches context, and the cancel() in onDestroy stops any pending work.
 */
class BottomSheetOption : BottomSheetDialogFragment(), CoroutineScope by MainScope() {
    var position: Int? = null
    var audioDataClass: AudioDataClassForRecording? = null
    /**
     * Both callbacks are set only by getInstanceForAudio and are not stored in the arguments
     * bundle; deleteCallbackListener drives refreshes and the rename dialog, and deleteListen is
     * passed to DialogForDelete.
     */
    var deleteCallbackListener: DeleteCallback? = null
    var deleteListen: DeleteCallbackListener? = null
    /**
     * Decides whether the file name label and the voice changer entry are shown.
     */
    private var isChange: Boolean = false


    var fileName: TextView? = null
    var filename: TextView? = null
    var convert: TextView? = null
    var share: View? = null
    var rename: View? = null
    var properties: View? = null
    private var voiceChanger: View? = null
    var delete: View? = null
    var setas: View? = null


    /**
     * Filled by the rename dialog callback with the new file and its name.
     */
    var outputLocation: File? = null
    var songname: String? = null

    companion object {
        fun getInstanceForAudio(
            audioDataClass: AudioDataClassForRecording,
            integer: Int?,
            deleteCallbackListener: DeleteCallback,
            deleteListen: DeleteCallbackListener,
            isChange: Boolean = false
        ): BottomSheetOption {
            val item_dialog_fragment = BottomSheetOption()
            val bundle = Bundle()
            // integer must be non-null here, because the !! throws a NullPointerException
            // otherwise.
            bundle.putInt("POSITION", integer!!)
            bundle.putParcelable("AUDIO", audioDataClass)
            bundle.putBoolean("from_voice_changed", isChange)
            item_dialog_fragment.arguments = bundle
            item_dialog_fragment.deleteCallbackListener = deleteCallbackListener
            item_dialog_fragment.deleteListen = deleteListen
            return item_dialog_fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BootomSheetDialogTheme)
        position = arguments?.getInt("POSITION")
        audioDataClass = arguments?.getParcelable("AUDIO")
        // Falls back to false when the arguments or the key are missing.
        isChange = arguments?.getBoolean("from_voice_changed") ?: false
    }

    @SuppressLint("MissingInflatedId")
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view: View =
            inflater.inflate(R.layout.bottom_sheet_option_for_audio, container, false)


        share = view.findViewById(R.id.ll_share_audio)
        rename = view.findViewById(R.id.llRishi)
        properties = view.findViewById(R.id.ll_properties)
        delete = view.findViewById(R.id.ll_delete_option)
        fileName = view.findViewById(R.id.fileName)

        val llVoiceChanger = view.findViewById<LinearLayout>(R.id.llVoiceChanger)
        voiceChanger = llVoiceChanger

        // Add click listener
        llVoiceChanger.setOnClickListener{_->
            val bundle = Bundle().apply {
                putString("filePath", audioDataClass?.filePath)
                putString("fileName", audioDataClass?.name)
                putInt("duration", audioDataClass?.durationInMilisec ?: 0)
            }
            // Open the voice changer screen with the recording's details
            val intent = Intent(context, ChangeMultipleVoiceScreenActivity::class.java)
            intent.putExtras(bundle)
            // onActivityResult reacts only to request code 976, so this request code 12 triggers
            // no refresh there.
            startActivityForResult(intent, 12)

        }
        if (audioDataClass == null) {
            setas?.visibility = View.GONE
        }
        if (isChange) {
            fileName?.visibility = View.VISIBLE
            voiceChanger?.visibility = View.VISIBLE
        } else {
            fileName?.visibility = View.GONE
            voiceChanger?.visibility = View.GONE
        }
        // Runs after all findViewById calls, so the listeners attach to the bound views.
        setListeners()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Cancels the coroutine scope before the fragment is destroyed, so a deletion still in flight
     * does not call back into a dead fragment.
     */
    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 976 is the request code that deleteRecording passes with the MediaStore delete request;
        // RESULT_OK means the user confirmed, so the list is refreshed.
        if (requestCode == 976 && resultCode == Activity.RESULT_OK) {
            deleteCallbackListener?.refreshData(null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here rather than in onCreateView; it stays empty when no recording was passed.
        fileName?.text = audioDataClass?.name
    }

    private fun setListeners() {
        properties?.setOnClickListener {
            // The properties dialog cannot be cancelled, so only its OK button closes it, and that
            // button closes the sheet as well.
            Dialog( requireContext(), R.style.MY_CustomDialog).apply {
                setContentView(R.layout.properties_dialog)

                window?.setBackgroundDrawable(resources?.getDrawable(R.drawable.dialog_transparent_background))
                setCancelable(false)
                show()
                // The lookups happen after setContentView, so the fields are found; each text is
                // null-safe when the recording is missing.
                findViewById<TextView>(R.id.tvFileName)?.text = audioDataClass?.name
                findViewById<TextView>(R.id.tvSize)?.text = audioDataClass?.size
                findViewById<TextView>(R.id.tvDuration)?.text = audioDataClass?.duration
                findViewById<TextView>(R.id.tvFilePath)?.text = audioDataClass?.filePath
                findViewById<Button>(R.id.ok_button)?.let {
                    it.setOnClickListener {
                        dismiss()
                        dialogDismiss()
                    }
                }
            }
        }

        share?.setOnClickListener {
            Utils.shareFile(activity, audioDataClass?.filePath, "audio/*")
            dialogDismiss()
        }
        rename?.setOnClickListener {
            // dialog stays null when deleteCallbackListener is null or the constructor throws; the
            // sheet is still dismissed either way.
            var dialog: Dialog? = null
            try {
                deleteCallbackListener?.let {
                    dialog =
                        DialogForRenameAudio(activity, 0, 0, audioDataClass?.filePath, it) {
                            // The callback receives the new path as a String; the view is read
                            // once into a local value because the sheet may already be gone, in
                            // which case only the fields are updated.
                            outputLocation = File(it)
                            songname = File(it).name
                            val view = view
                            if (view != null) {
                                val convertFileName =
                                    view.findViewById<TextView>(R.id.convertFileName)
                                convertFileName?.text = songname
                            }
                        }
                }
            } catch (ignored: java.lang.Exception) {
            }

            dialog?.show()
            // The sheet closes right after the rename dialog is shown, so the two never stay open
            // together.
            dialogDismiss()
        }
        delete?.setOnClickListener {
            // A delete dialog is built only when both the recording and deleteListen are present.
            val dialog = audioDataClass?.let { data ->
                deleteListen?.let { listener ->
                    DialogForDelete(activity, data, 0, 0, listener, false, null)
                }
            }
            dialog?.show()
            dialogDismiss()
        }
    }

    private fun dialogDismiss() {
        // From Android P onward a plain dismiss is used; older versions use
        // dismissAllowingStateLoss, which does not throw if the state was already saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dismiss()
        } else {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Asks for confirmation first: only the del_btn button starts deleteRecording, and both
     * buttons close the dialog.
     */
    fun delete(path: String) {

        // The dialog is held in a Ref.ObjectRef so the two button lambdas can reach the same
        // instance.
        val dialogRef = Ref.ObjectRef<Dialog>()
        dialogRef.element = Dialog(requireActivity(), R.style.MY_CustomDialog)
        (dialogRef.element).setContentView(R.layout.dialog_for_delete_audios)

        dialogRef.element.window?.setBackgroundDrawable(
            resources?.getDrawable(
                R.drawable.dialog_transparent_background
            )
        )

        dialogRef.element.setCancelable(false)
        dialogRef.element.show()

        val deleteBtn = dialogRef.element.findViewById<Button>(R.id.del_btn)

        deleteBtn?.setOnClickListener { view: View? ->
            deleteRecording(path)
            dialogRef.element.dismiss()
        }

        val cancelBtn = dialogRef.element.findViewById<Button>(R.id.cancel_delete)
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener { view: View? ->
                dialogRef.element.dismiss()
            }
        }

    }

    /**
     * The outer try catches only failures while setting up the coroutine; errors inside the
     * launched block are handled there.
     */
    private fun deleteRecording(path: String) {
        try {
            val f = File(path)
            // The work starts on the main scope, and the file checks and ContentResolver calls
            // then move to the IO dispatcher.
            launch {
                withContext(Dispatchers.IO) {
                    // A path that no longer exists does nothing, and no refresh is sent.
                    if (f.exists()) {
                        // From Android R onward, the file is removed through its MediaStore URI
                        // and the path is then scanned, so refreshData(null) runs once the scan
                        // finishes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) try {
                            Utils.getAudioContentUri(requireContext(), File(path))
                                ?.let {
                                    activity?.contentResolver?.let { resolver ->
                                        resolver.delete(it, null)
                                    }
                                }
                            MediaScannerConnection.scanFile(
                                activity, arrayOf(f.path), arrayOf("audio/*")
                            ) { s: String?, uri: Uri? ->
                                deleteCallbackListener?.refreshData(null)
                            }
                        } catch (e: java.lang.Exception) {
                            // Without direct delete access, ask the user to confirm the deletion
                            try {
                                // If the direct delete throws, the system is asked to confirm the
                                // delete for at most one URI, taken from getImageContentUri. The
                                // result comes back through onActivityResult with code 976.
                                val urisList = ArrayList<Uri>()
                                val contentUri = getImageContentUri(requireActivity(), f)
                                contentUri?.let { urisList.add(it) }
                                val pendingIntent: PendingIntent = MediaStore.createDeleteRequest(
                                    activity?.contentResolver!!, urisList
                                )
                                startIntentSenderForResult(
                                    pendingIntent.intentSender, 976, null, 0, 0, 0, null
                                )
                            } catch (e: java.lang.Exception) {
                                // The Toast has to be shown on the main thread, so the code leaves
                                // the IO dispatcher first.
                                withContext(Dispatchers.Main) {
                                    context?.let {
                                        Toast.makeText(it, "Could not delete the file", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                        else {
                            // Below Android R, the file is deleted directly. A scan of its path
                            // then lets the media index catch up, and oneComplete triggers the
                            // list refresh.
                            f.delete()
                            val extension = f.extension
                            val mimeType =
                                MimeTypeMap.getSingleton()
                                    .getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
                            val scanner =
                                MediaScanner(activity, object : ScannerListener {
                                    override fun oneComplete(
                                        src: String, uri: Uri?
                                    ) {
                                        deleteCallbackListener?.refreshData(null)
                                    }

                                    override fun allComplete(paths: Array<out String>?) {}
                                })
                            scanner.scan(f.path)
                            Utils.removeMedia(requireActivity(), f)
                        }
                    }
                }
            }
        } catch (ignored: java.lang.Exception) {
        }
    }

    /**
     * Finds the audio MediaStore row whose DATA column equals the file's absolute path and builds
     * a content URI from its _ID. For example, id 42 gives EXTERNAL_CONTENT_URI followed by /42.
     * When no row exists and the file does, it inserts a row for that path and returns the new
     * URI. Any exception leaves the result null.
     */
    fun getImageContentUri(
        context: Context, file: File
    ): Uri? {
        var imageContentUri: Uri? = null
        try {
            val filePath = file.absolutePath
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.MediaColumns._ID),
                MediaStore.MediaColumns.DATA + "=? ",
                arrayOf(filePath),
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the column is absent, and in that case null is
                // returned.
                if (cursor.getColumnIndex(MediaStore.MediaColumns._ID) >= 0) {
                    val id =
                        cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    cursor.close()
                    return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id)
                } else {
                    cursor.close()
                    return null
                }
            } else {
                cursor?.close()
                // A missing file with no matching row yields null without inserting anything.
                if (file.exists()) {
                    val values = ContentValues()
                    values.put(MediaStore.MediaColumns.DATA, filePath)
                    imageContentUri = context.contentResolver.insert(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values
                    )
                }
            }
        } catch (ignored: Exception) {
        }
        return imageContentUri
    }
}

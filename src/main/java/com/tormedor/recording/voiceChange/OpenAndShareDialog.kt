/*
 * Shows a bottom sheet of actions for one audio file: open it in another app, rename it, or view
 * its properties. The factory stores the file name and duration in the fragment arguments, and
 * onCreate reads them back into fields. The delete callback is set directly on the instance and is
 * only handed to the rename dialog. onViewCreated wires the three rows. Open-with resolves the
 * name inside the "dl" folder of the app's files directory, while properties treats audioFile
 * itself as a file path.
 */
package com.tormedor.recording.voiceChange

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tormedor.recording.BottomSheetDialog.DialogForRenameAudio
import com.tormedor.recording.DeleteCallback
import com.tormedor.recording.R
import com.tormedor.recording.Utils
import kotlinx.coroutines.MainScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Bottom sheet offering open-with, rename and properties actions for one audio file; its coroutine
 * scope is delegated to MainScope().
 */
class OpenAndShareDialog : BottomSheetDialogFragment(), CoroutineScope by MainScope() {

    /**
     * Filled from the "AUDIO" argument in onCreate. openWith uses it as a child name of
     * filesDir/dl, and the properties dialog uses it as a path.
     */
    private var audioFile: String? = null
    /**
     * Not stored in the bundle, so only an instance built by getInstanceForAudio has it; a
     * fragment recreated from saved state has null here.
     */
    private var deleteCallbackListener: DeleteCallback? = null
    /**
     * Read from the "duration" argument, 0 when absent, and shown in the properties dialog through
     * Utils.TimeConversionInMinsec.
     */
    var duration=0
    companion object {
        /**
         * Builds the sheet. Name and duration go into arguments so they survive fragment
         * recreation, unlike the callback assigned on the next step.
         */
        fun getInstanceForAudio(
            audioFile: String,
            duration: Int,
            deleteCallbackListener: DeleteCallback
        ): OpenAndShareDialog {
            val bundle = Bundle()
            bundle.putString("AUDIO", audioFile)
            bundle.putInt("duration",duration)
            val openAndShareDialog = OpenAndShareDialog()
            openAndShareDialog.arguments = bundle
            openAndShareDialog.deleteCallbackListener = deleteCallbackListener
            return openAndShareDialog
        }
    }

    /**
     * From Android P up it calls plain dismiss(); below that it uses dismissAllowingStateLoss(),
     * which does not throw if the host state was already saved.
     */
    private fun dialogDismiss(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dismiss()

        } else {
            this.dismissAllowingStateLoss()

        }
    }

    /**
     * Any exception is recorded to Crashlytics instead of crashing. This covers a file outside the
     * provider's configured paths, a null name, or no app able to handle the intent.
     */
    private  fun openWith(AudioPath: String?) {
        try {
            val path = File(context?.filesDir, "dl")
            val file = File(path, AudioPath)
            // The authority passed here must match a FileProvider declared for the app, or
            // getUriForFile throws.
            val contentUri =
                FileProvider.getUriForFile(requireContext(), "dalvoto.videotomp3.ringtonemaker.provider", file)

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(contentUri, "audio/*")
            // Without this grant the receiving app cannot read the content URI, because the file
            // lives in private storage.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context?.startActivity(intent)

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Same URI construction as openWith, but it asks the ContentResolver for the exact MIME type,
     * falling back to an empty string, and catches nothing.
     */
    private fun openFile(AudioPath: String) {
        val path = File(context?.filesDir, "dl")
        val file = File(path, AudioPath)
        val contentUri = FileProvider.getUriForFile(
            requireContext(),
            "dalvoto.videotomp3.ringtonemaker.provider",
            file
        )
        val mimeType = context?.contentResolver?.getType(contentUri) ?: ""

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.setDataAndType(contentUri, mimeType)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BootomSheetDialogTheme)
        duration=arguments?.getInt("duration")?:0
        audioFile = arguments?.getString("AUDIO")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.open_and_share, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.llOpenWith)
            ?.setOnClickListener {
                openWith(audioFile)
            }
        // If building the rename dialog throws, dialog stays null and the show call below is
        // skipped.
        requireView().findViewById<LinearLayout>(R.id.llRename)?.setOnClickListener {
            var dialog: Dialog? = null
            try {
                dialog =
                    DialogForRenameAudio(
                        activity,
                        0,
                        0,
                        audioFile,
                        deleteCallbackListener
                    ) {}
            } catch (e: Exception) {

            }

            dialog?.show()
        }
        requireView().findViewById<LinearLayout>(R.id.llProperties)
            .setOnClickListener {
                // The dialog is not cancelable, so only the OK button closes it.
                val dialog = Dialog(requireActivity(), R.style.MY_CustomDialog)
                dialog.setContentView(R.layout.properties_voice_changer)
                dialog.window
                    ?.setBackgroundDrawable(resources?.getDrawable(R.drawable.dialog_transparent_background))
                dialog.setCancelable(false)
                dialog.show()
                val text_file_names = dialog.findViewById<TextView>(R.id.tvFileNames)
                if (text_file_names != null) {
                    val name = File(audioFile).name
                    text_file_names?.setText(if (name != null) name else "")
                }
                val f = File(
                    audioFile
                )
                // Integer division truncates. For example, 1,572,864 bytes gives 1 MB, 500,000
                // bytes gives 0 MB and 488 KB, and 900 bytes falls through to "900 Bytes". A
                // missing file has length 0 and shows "0 Bytes".
                val file_size = f.length()
                val file_size_mb = f.length() / 1024 / 1024
                val file_size_kb = f.length() / 1024
                if (file_size_mb > 0) {
                    dialog.findViewById<TextView>(R.id.tvSizes)?.text =
                        "$file_size_mb MB"
                } else if (file_size_kb > 0) {
                    dialog.findViewById<TextView>(R.id.tvSizes)?.text =
                        "$file_size_kb KB"
                } else {
                    dialog.findViewById<TextView>(R.id.tvSizes)?.text = "$file_size Bytes"
                }

                dialog.findViewById<TextView>(R.id.tvDurations)?.text =
                    Utils.TimeConversionInMinsec(duration)

                dialog.findViewById<TextView>(R.id.tvFilePaths)?.text =
                    File(audioFile).path
                val buttonDialog = dialog.findViewById<Button>(R.id.BtOk_buttons)
                buttonDialog?.setOnClickListener {
                    dialog.dismiss()
                    // OK closes both the properties dialog and this bottom sheet.
                    dialogDismiss()

                }
            }
    }


}

/*
 * Shows a bottom sheet of actions for one audio or video item in an output-folder list: set as
 * ringtone, share, rename, open with, delete, and trim or convert. A companion factory puts the
 * item, its list and its position into the fragment arguments and sets the adapters and listeners
 * as plain fields. onCreate reads the arguments back, and onCreateView binds the rows and picks
 * audio or video mode. setListeners then wires each row to a handler. Most handlers open another
 * dialog or activity and then close the sheet through dialogDismiss. Set-as first checks the
 * write-settings permission and, if it is missing, shows a dialog that leads to the system
 * settings page.
 */
package dalvoto.videotomp3.ringtonemaker.Dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tormedor.recording.DataClass.AudioDataClass
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForTriming
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoConverter
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DeleteCallbackListener
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForOutputFolder
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForOutputFolderVideoCutter

/**
 * The mode depends only on audioDataClass: when it is null the sheet treats the item as video, so
 * a video sheet is simply one built without the AUDIO argument.
 */
class CustomBottomSheetDialogFragment : BottomSheetDialogFragment() {
    var rename: View? = null
    var delete: View? = null
    var setas: View? = null
    var share: View? = null
    var openwith: View? = null
    var filename: TextView? = null
    var convert: TextView? = null
    var convertView: View? = null
    var cut_image: ImageView? = null

    /**
     * This is the item's index in whichever list was passed. It is null only when arguments are
     * absent, because Bundle.getInt returns 0 for a missing key.
     */
    var position: Int? = null
    var audioDataList: ArrayList<AudioDataClass>? = null
    var videoDataList: ArrayList<VideoDataClass>? = null
    var videoDataClass: VideoDataClass? = null
    var audioDataClass: AudioDataClass? = null
    /**
     * The adapters and listeners do not go through the arguments, so only the instance built by a
     * companion factory holds them.
     */
    var audioAdapter: AdapterForOutputFolder? = null
    var videoAdapter: AdapterForOutputFolderVideoCutter? = null
    var deleteCallbackListener: DeleteCallbackListener? = null
    var renameDetailsListener: RenameDetailsListener? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("onActivityResult", "CustomBottomSheetDialogFragment ${requestCode == 976}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which happens after onCreate, so that
        // the bottom sheet theme applies.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BootomSheetDialogTheme)
        position = arguments?.getInt("POSITION")
        // A key that was never put reads back as null, so an audio sheet leaves videoDataList and
        // videoDataClass null, and a video sheet does the reverse.
        audioDataList = arguments?.getParcelableArrayList("AUDIO_LIST_EXTRA")
        videoDataList = arguments?.getParcelableArrayList("VIDEO_LIST")
        videoDataClass = arguments?.getParcelable("VIDEO")
        audioDataClass = arguments?.getParcelable("AUDIO")
        // The adapters and listeners are not restored with the fragment, so a sheet recreated
        // after rotation closes rather than act without them.
        if (savedInstanceState != null) dismiss()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.bottom_sheet, container, false)
        filename = view.findViewById(R.id.filename_in_bottom)
        share = view.findViewById(R.id.ll_share_in_bottom)
        setas = view.findViewById(R.id.ll_setas)
        rename = view.findViewById(R.id.ll_rename_in_bottom)
        openwith = view.findViewById(R.id.ll_openwith)
        delete = view.findViewById(R.id.ll_delete_in_bottom)
        convert = view.findViewById(R.id.cut_in_bottom)
        convertView = view.findViewById(R.id.ll_cut)
        cut_image = view.findViewById(R.id.img_cutter)
        // Video mode hides set-as, relabels the cut row as convert-to-audio and swaps its icon.
        // Audio mode keeps the layout defaults and only fills in the name.
        if (audioDataClass == null) {
            setas?.visibility = View.GONE
            convert?.text = resources.getString(R.string.convert_to_audio)
            filename?.text = videoDataClass?.name
            cut_image?.setImageResource(R.drawable.ic_video_to_audio_converter)

        } else {
            filename?.text = audioDataClass?.name
        }
        // Clicks are wired only after every view is looked up. An id missing from the layout
        // leaves that field null, and its row then gets no listener.
        setListeners()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun setListeners() {
        setas?.setOnClickListener { onSetAsClick() }
        share?.setOnClickListener { onShareClick() }
        rename?.setOnClickListener { onRenameClick() }
        openwith?.setOnClickListener { onOpenWithClick() }
        delete?.setOnClickListener { onDeleteClick() }
        convertView?.setOnClickListener { onConvertClick() }
    }

    private fun onSetAsClick() {
        if (checkSystemWritePermission()) {
            // The position reaches the listener before the set-as dialog opens, and is -1 when
            // position is null.
            deleteCallbackListener?.setTonePosition(position ?: -1)
            // The dialog's result (message, button text, code) is forwarded through the lambda to
            // ringtoneStatusListener. This action does not dismiss the sheet, unlike the others.
            DialogForSetAs(requireActivity(), audioDataClass?.filePath, audioDataClass?.name, audioDataClass?.durationInMilisec) { message, positiveButtonText, returnCode ->
                deleteCallbackListener?.ringtoneStatusListener(message, positiveButtonText, returnCode)
            }.show()
        } else {
            showWriteSettingDialog()
        }
    }

    private fun onShareClick() {
        if (audioDataClass != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // The content URI is built only while a context is attached. getUriForFile throws if
            // the authority string does not match the app's FileProvider or the path is outside
            // its configured roots.
            context?.let {
                val imageUri =
                    FileProvider.getUriForFile(requireContext(), "dalvoto.videotomp3.ringtonemaker.provider", File(audioDataClass!!.filePath))
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            }
            // The read grant lets the receiving app open the content URI without storage
            // permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.type = "audio/*"
            // A null chooser title leaves the system's default picker heading.
            context?.startActivity(Intent.createChooser(shareIntent, null))


        } else {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            context?.let {
                // Video items share the file at their data path, whereas audio items use filePath.
                val imageUri = FileProvider.getUriForFile(requireContext(), "dalvoto.videotomp3.ringtonemaker.provider", File(videoDataClass!!.data))
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            }

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.type = "video/*"
            context?.startActivity(Intent.createChooser(shareIntent, null))
        }

        dialogDismiss()
    }

    private fun onRenameClick() {
        var dialog: Dialog
        // DialogForRename receives the video adapter and list with the int 1, or the audio adapter
        // and list with 0, plus the position, which is force-unwrapped here.
        if (audioDataClass == null) {
            dialog = DialogForRename(
                activity, videoAdapter, videoDataList, null, null, position!!, 1, null, renameDetailsListener, null
            )
            (dialog).show()
        } else {
            dialog = DialogForRename(activity, null, null, audioAdapter, audioDataList, position!!, 0, null, renameDetailsListener, null)
            (dialog).show()
        }
        // The rename dialog is built on the activity rather than on this fragment, so closing the
        // sheet right after showing it leaves the rename dialog open.
        dialogDismiss()
    }

    private fun onDeleteClick() {
        if (audioDataClass == null) {
            // The list is cast to a nullable-element type to fit the DialogForDelete parameter.
            // deleteCallbackListener is force-unwrapped, and both factories set it.
            DialogForDelete(activity, videoDataList as ArrayList<VideoDataClass?>?, null, position!!, 1, deleteCallbackListener!!, false, null).show()
        } else {
            DialogForDelete(activity, null, audioDataList as ArrayList<AudioDataClass?>?, position!!, 0, deleteCallbackListener!!, false, null).show()
        }
        dialogDismiss()
    }

    private fun onConvertClick() {
        val ii: Intent
        // Audio goes to the trimming activity with its path and duration. Video goes to the
        // converter with its name, both duration forms, URI and path.
        if (audioDataClass != null) {

            ii = Intent(context, ActivityForTriming::class.java)
            ii.putExtra("item", audioDataClass?.filePath)
            ii.putExtra("duration", audioDataClass?.durationInMilisec)
        } else {
            ii = Intent(context, ActivityForVideoConverter::class.java)
            ii.putExtra("songName", videoDataClass?.name)
            ii.putExtra("durationInMiliSec", videoDataClass?.durationInMiliSec)
            ii.putExtra("durationInMinSec", videoDataClass?.durationinMinSec)
            ii.putExtra("songUri", videoDataClass?.uri)
            ii.putExtra("songPath", videoDataClass?.data)


        }
        // With no attached context, nothing starts, yet the sheet is still dismissed.
        context?.startActivity(ii)
        dialogDismiss()
    }


    private fun onOpenWithClick() {
        openWith(audioDataClass, videoDataClass)
        dialogDismiss()
    }


    /**
     * On Android P and later this uses dismiss(); below that it uses dismissAllowingStateLoss,
     * which does not throw if the host state was already saved.
     */
    private fun dialogDismiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dismiss()
        } else {
            dismissAllowingStateLoss()
        }

    }

    /**
     * Video items are opened by a content URI for their path, audio items by their stored
     * songUri. Any failure, such as having no matching app, is logged rather than thrown.
     */
    private fun openWith(adc: AudioDataClass?, vdc: VideoDataClass?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(if (adc == null) FileProvider.getUriForFile(requireContext(), "dalvoto.videotomp3.ringtonemaker.provider", File(vdc!!.data)) else adc.songUri, if (adc == null) "video/*" else "audio/*")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context?.startActivity(intent)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun checkSystemWritePermission(): Boolean {
        // Below API 23, writing system settings needs no runtime grant, so the check returns true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.System.canWrite(context) else true
    }

    private fun showWriteSettingDialog() {
        var layoutInflater = LayoutInflater.from(context)
        // The layout is inflated with no parent because the AlertDialog takes ownership of it
        // through setView.
        var customView = layoutInflater.inflate(R.layout.system_write, null)
        val builder = AlertDialog.Builder(context)
        builder.setView(customView)
        builder.setCancelable(true)
        val dialog = builder.show()
        // The window background is made transparent so that the custom layout's own background and
        // shape show instead of the default dialog frame.
        dialog.window?.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.drawable.transparent_drawable, null))
        val btnConfirm: TextView = customView.findViewById(R.id.positive_button)
        btnConfirm.setOnClickListener {
            onWriteSettingConfirmClick(dialog)

        }
    }

    private fun onWriteSettingConfirmClick(dialog1: AlertDialog) {
        // The guard skips the action when the sheet is detached, since startActivity on a detached
        // fragment throws.
        if (isAdded && activity != null) {
            try {
                // ACTION_MANAGE_WRITE_SETTINGS with a package URI opens the write-settings page
                // for this app.
                val intent = Intent(
                    Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:dalvoto.videotomp3.ringtonemaker")
                )
                startActivity(intent)
                // Both the prompt and the sheet close only after the settings screen starts; if
                // startActivity throws, they stay open and the error is recorded.
                dialog1.dismiss()
                dialogDismiss()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    companion object {

        /**
         * Builds an audio-mode sheet. The item, position and list go into the arguments, and the
         * adapter and both listeners are set directly on the instance.
         */
        fun getInstanceForAudio(
            adc: AudioDataClass?,
            position: Int,
            audioAdapter: AdapterForOutputFolder?,
            audioDataList: ArrayList<AudioDataClass>?,
            deleteCallbackListener: DeleteCallbackListener,
            renameDetailsListener: RenameDetailsListener,
        ): CustomBottomSheetDialogFragment {
            val bundle = Bundle()
            bundle.putParcelable("AUDIO", adc)
            bundle.putInt("POSITION", position)
            bundle.putParcelableArrayList("AUDIO_LIST_EXTRA", audioDataList)
            val fragment = CustomBottomSheetDialogFragment()
            fragment.arguments = bundle
            fragment.audioAdapter = audioAdapter
            fragment.deleteCallbackListener = deleteCallbackListener
            fragment.renameDetailsListener = renameDetailsListener
            return fragment
        }

        /**
         * Builds the video counterpart. No AUDIO key is put, so audioDataClass stays null and the
         * sheet runs in video mode.
         */
        fun getInstanceForVideo(
            position: Int,
            videoDataList: java.util.ArrayList<VideoDataClass>?,
            vdc: VideoDataClass?,
            videoAdapter: AdapterForOutputFolderVideoCutter?,
            deleteCallbackListener: DeleteCallbackListener,
            renameDetailsListener: RenameDetailsListener,
        ): CustomBottomSheetDialogFragment {

            val bundle = Bundle()
            bundle.putInt("POSITION", position)
            bundle.putParcelableArrayList("VIDEO_LIST", videoDataList)
            bundle.putParcelable("VIDEO", vdc)
            val fragment = CustomBottomSheetDialogFragment()
            fragment.arguments = bundle
            fragment.videoAdapter = videoAdapter
            fragment.deleteCallbackListener = deleteCallbackListener
            fragment.deleteCallbackListener = deleteCallbackListener
            fragment.renameDetailsListener = renameDetailsListener
            return fragment
        }
    }
}

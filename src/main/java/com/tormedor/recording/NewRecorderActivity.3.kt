package com.tormedor.recording

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.tormedor.recording.Adapter.RecordedDataListAdapter
import com.tormedor.recording.Adapter.playAudioRecording
import com.tormedor.recording.BottomSheetDialog.DialogForRenameAudio
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.Permission.BasePermissionActivity
import com.tormedor.recording.Services.AudioRecordingService
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.io.File

/**
 * This activity hosts recording, the saved-recording panel, and a list with multi-select for
 * delete and share; it is the listener for several callbacks.
 */
class NewRecorderActivity : BasePermissionActivity(), kotlinx.coroutines.CoroutineScope, Runnable,
    IconListener,
    RecordTimer, playAudioRecording,
    DeleteCallbackListener, DeleteFolderListener,
    FolderFragment.FragmentListener, View.OnClickListener, DeleteCallback {
    private var recordedDataListAdapter: RecordedDataListAdapter? = null
    private var isFolders = false
    private var path: String? = null
    private var audioRecordingService: AudioRecordingService? = null
    private var fromRingtoneCutter = false
    /**
     * The activity is its own Runnable; handler posts and removeCallbacks must use this same
     * reference, or pending callbacks are not removed.
     */
    private val runnable: Runnable = this
    private var folderFragment: FolderFragment? = null
    private var audioDataClassList: ArrayList<AudioDataClassForRecording>? = null
    private var folderAudioDataClassList: ArrayList<AudioDataClassForRecording>? = null
    private var handler: Handler? = null
    private var appInfoData: AppDataResponse.AppInfoData? = null

    private fun loadFolderFragment() {
        folderFragment = FolderFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager?.beginTransaction()
        val mbundle = Bundle()
        // audioDataClassList must be non-null here, or !! throws; the fragment gets the recording
        // count under the key "mText".
        mbundle.putInt("mText", audioDataClassList!!.size)
        if (folderFragment != null) {
            folderFragment!!.contextListener = this
        }
        folderFragment?.setArguments(mbundle)


        folderFragment?.let {
            // The transaction is added to the back stack, so pressing back pops the folder
            // fragment instead of leaving the activity.
            fragmentTransaction!!.replace(
                R.id.flContainer,
                it
            ).addToBackStack("null")
        }
        // commit runs whenever the transaction exists; !! throws if beginTransaction gave null.
        fragmentTransaction!!.commit()
        (findViewById<View>(R.id.collapsed_layout) as LinearLayout?)!!.visibility = View.GONE
    }

    /**
     * The click handlers are static and take the activity explicitly, so each one reaches state
     * only through that reference.
     */
    companion object {
        private fun onCreateClick1(activity: NewRecorderActivity,view: View ) {
            (activity.findViewById<View>(R.id.recording_saved) as LinearLayout?)?.visibility =
            View.GONE
            (activity.findViewById<View>(R.id.collapsed_layout) as LinearLayout?)?.visibility =
            View.VISIBLE
            activity.loadFolderFragment()
        }
        private fun onCreateClick0(activity: NewRecorderActivity,view: View ) {
            // Visibility is read before onBackPressed so the decision reflects the screen as it
            // was at the moment of the click.
            val value = activity.findViewById<RelativeLayout>(R.id.rlPermission).visibility
            activity.onBackPressed()
            if (value != View.VISIBLE) {
                (activity.findViewById<View>(R.id.sliding_layout) as SlidingUpPanelLayout?)?.panelState =
                    SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        }
        private fun onCreateClick10(view: View) {}

        private fun onCreateClick11(view: View) {}

        private fun onInitLayoutDismissClick(dialog: Dialog, v: View){
            dialog.dismiss()
        }
        private fun initLayoutClick25(activity: NewRecorderActivity,view: View ) {
            (activity.updateTime("0:00"))
            // Stopping the service and removing the callback both come before the panel expands,
            // so the saved view shows no more live updates.
            activity.audioRecordingService?.setStopState()
            (activity.findViewById<View>(R.id.saved_audioWaveFormView) as AudioWaveForm?)?.visibility =
            View.VISIBLE
            (activity.findViewById<View>(R.id.sliding_layout) as SlidingUpPanelLayout?)?.isTouchEnabled =
            false
            activity.findViewById<View>(R.id.scroll_up_view)?.visibility = View.GONE
            // This removes any pending run of this activity from the handler, so no further
            // scheduled callbacks follow the stop.
            activity.handler?.removeCallbacks(activity.runnable)
            // Clearing plotingGraph stops the live waveform plotting while the saved layout is
            // shown.
            Utils.plotingGraph = false
            (activity.findViewById<View>(R.id.sliding_layout) as SlidingUpPanelLayout?)?.panelState =
            SlidingUpPanelLayout.PanelState.EXPANDED
            activity.findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility =
            View.GONE
            activity.findViewById<LinearLayout>(R.id.recording_saved).visibility = View.VISIBLE
            activity.findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView).visibility =
            View.VISIBLE
        }
        private fun initLayoutClick26(activity: NewRecorderActivity, v: View) {
            // Multi-select opens only when there are recordings and either the folder list has
            // items or the folder view is not active.
            if (!activity.audioDataClassList.isNullOrEmpty()) {
                if (!activity.folderAudioDataClassList.isNullOrEmpty()
                    || !activity.isFolders
                ) {
                    (activity.findViewById<View>(R.id.sliding_layout) as SlidingUpPanelLayout?)!!.panelState =
                    SlidingUpPanelLayout.PanelState.COLLAPSED
                    (activity.findViewById<View>(R.id.selectAllItem) as CheckBox?)!!.isChecked =
                    false
                    (activity.findViewById<View>(R.id.delete_btn) as LinearLayout?)?.visibility =
                    View.VISIBLE
                    (activity.findViewById<View>(R.id.share_btn) as RelativeLayout?)?.visibility =
                    View.GONE
                    (activity.findViewById<View>(R.id.collapsed_layout) as LinearLayout?)?.visibility =
                    View.GONE
                    (activity.findViewById<View>(R.id.recording_saved) as LinearLayout?)?.visibility =
                    View.GONE
                    (activity.goneViewsWhenMultiselectActive())
                    (activity.findViewById<View>(R.id.pressBack) as ImageView?)?.visibility =
                    View.GONE
                    (activity.findViewById<View>(R.id.clear_selected_item) as ImageView?)?.visibility =
                    View.VISIBLE
                    (activity.findViewById<View>(R.id.recorder_title) as TextView?)?.visibility =
                    View.GONE
                    (activity.setViewsWhenActiveMultiSelect())
                    // The flag is set before notifyDataSetChanged so that every row rebinds in
                    // multi-select mode.
                    activity.recordedDataListAdapter?.multiSelect = true
                    activity.recordedDataListAdapter?.notifyDataSetChanged()
                } else {
                    (activity.findViewById<View>(R.id.recorder_title) as TextView?)?.visibility =
                    View.GONE
                }
            } else {
                (activity.findViewById<View>(R.id.recorder_title) as TextView?)?.visibility =
                View.GONE
            }
        }
        private fun initLayoutClick27(activity: NewRecorderActivity, v: View) {
            activity.recordedDataListAdapter?.selectAllItems(activity.findViewById(R.id.selectAllItem))
            // Both sides are nullable, so with no adapter they compare as null == null and the
            // first branch runs.
            if ((activity.recordedDataListAdapter
                    ?.audioDataClassList?.size
                        == activity.recordedDataListAdapter
                    ?.selectedItems?.size)
            ) {
                (activity.findViewById<View>(R.id.disable_all) as TextView).text = "Select all"
            } else {
                (activity.findViewById<View>(R.id.disable_all) as TextView).text = "Select all"
            }
        }

        private fun initLayoutClick30(activity: NewRecorderActivity, v: View) {
            // If the adapter or selectedItems is null, the comparison is false and the else branch
            // runs, where the safe call then does nothing.
            if (activity.recordedDataListAdapter?.selectedItems?.size == 0) {
                val dialog = Dialog(activity, R.style.MY_CustomDialog)
                dialog.setContentView(R.layout.select_item_warnings)
                // The dialog cannot be cancelled, so the OK button is the only way to close it.
                dialog.setCancelable(false)
                dialog.show()
                dialog.findViewById<View>(R.id.ok_button)
                    .setOnClickListener { view -> onInitLayoutDismissClick(dialog, view) }
            } else {
                activity.recordedDataListAdapter?.deleteSelectedItems()
            }
        }
        private fun initLayoutClick31(activity: NewRecorderActivity, v: View) {
            val intent = Intent(activity, ActivityForRecordingTrim::class.java)
            intent.putExtra("item", activity.path)
            intent.putExtra("FROM_RINGTONE_CUTTER", activity.fromRingtoneCutter)
            // Under the "duration" key this passes a File object, not a number, so the receiving
            // activity has to read it as such.
            intent.putExtra("duration", File(activity.path))
            activity.startActivity(intent)
        }

        private fun initLayoutClick32(activity: NewRecorderActivity, v: View) {
            if (!activity.audioDataClassList.isNullOrEmpty()) {
                if (!activity.folderAudioDataClassList.isNullOrEmpty()
                    || !activity.isFolders
                ) {
                    (activity.findViewById<View>(R.id.selectAllItem) as CheckBox?)!!.isChecked =
                    false
                    (activity.setViewsWhenActiveMultiSelect())
                    (activity.findViewById<View>(R.id.recording_saved) as LinearLayout?)!!.visibility =
                    View.GONE
                    (activity.findViewById<View>(R.id.delete_btn) as LinearLayout?)!!.visibility =
                    View.GONE
                    (activity.findViewById<View>(R.id.share_btn) as RelativeLayout?)!!.visibility =
                    View.VISIBLE
                    (activity.findViewById<View>(R.id.collapsed_layout) as LinearLayout?)!!.visibility =
                    View.GONE
                    (activity.goneViewsWhenMultiselectActive())
                    (activity.findViewById<View>(R.id.recorder_title) as TextView?)?.visibility =
                    View.GONE
                    (activity.findViewById<View>(R.id.pressBack) as ImageView?)!!.visibility =
                    View.GONE
                    (activity.findViewById<View>(R.id.clear_selected_item) as ImageView?)!!.visibility =
                    View.VISIBLE
                    (activity.findViewById<View>(R.id.recorder_title) as TextView?)!!.visibility =
                    View.GONE
                    // The flag is set before notifyDataSetChanged so that every row rebinds in
                    // multi-select mode.
                    activity.recordedDataListAdapter?.multiSelect = true
                    activity.recordedDataListAdapter?.notifyDataSetChanged()
                    (activity.findViewById<View>(R.id.sliding_layout) as SlidingUpPanelLayout?)!!.setBackgroundColor(
                        Color.WHITE
                    )
                    (activity.findViewById<View>(R.id.sliding_layout) as SlidingUpPanelLayout?)!!.panelState =
                    SlidingUpPanelLayout.PanelState.COLLAPSED
                } else {
                    (activity.findViewById<View>(R.id.recorder_title) as TextView?)?.visibility =
                    View.GONE
                }
            } else {
                (activity
                    .findViewById<View>(R.id.recorder_title) as TextView?)?.visibility =
                View.GONE
            }
        }
        private fun initLayoutClick33(activity: NewRecorderActivity, v: View) {
            (activity.setViewOnDisableShare())
        }

        private fun onBannerLayoutClick(activity: NewRecorderActivity, v: View) {
            // Any exception is swallowed, including the one from appInfoData!! when appInfoData is
            // null, so the click then does nothing.
            try {
                val url =
                    activity.appInfoData!!.appUrl
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (ignored: Exception) {
            }
        }

        private fun onBannerLinkClick(activity: NewRecorderActivity, v: View) {
            val url =
                activity.appInfoData?.appUrl ?: ""
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        private fun onCreateClick4(activity: NewRecorderActivity,view: View ) {
            val filelist = ArrayList<Uri>()
            if (activity.recordedDataListAdapter?.selectedItems?.size == 0) {
                val dialog = Dialog(activity, R.style.MY_CustomDialog)
                dialog.setContentView(R.layout.select_item_warnings)
                dialog.setCancelable(false)
                dialog.show()
                dialog.findViewById<View>(R.id.ok_button)
                    .setOnClickListener { v -> onCreateDismissClick(dialog, v) }
            } else {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                // This flag lets the receiving app read the content URIs placed in EXTRA_STREAM.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // selectedItems must be non-null here, or !! throws before any URI is built.
                for (selectedAudio in activity.recordedDataListAdapter?.selectedItems!!) {
                    // The authority must match a FileProvider declared for this app, and the file
                    // must lie under its configured paths; otherwise getUriForFile throws
                    // IllegalArgumentException.
                    val uri = FileProvider.getUriForFile(
                        activity,
                        "dalvoto.videotomp3.ringtonemaker.provider",
                        File(selectedAudio.filePath)
                    )
                    filelist.add(uri)
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filelist)
                shareIntent.type = "audio/*"
                // The result returns to onActivityResult under request code 602.
                activity.startActivityForResult(
                    shareIntent,
                    602
                )
            }
        }
        private fun onCreateDismissClick(dialog: Dialog, v: View) {
            dialog.dismiss()
        }
        private fun onCreateClick5(activity: NewRecorderActivity,view: View ) {
            // path must be set before this runs, because File throws NullPointerException for a
            // null pathname.
            val file = File(activity.path)
            val changeTitle =
                DialogForRenameAudio(activity, 0, 0, file.path, activity, null)
            changeTitle.show()
        }

        private fun onCreateClick9(activity: NewRecorderActivity,view: View ) {
            val dialog = Dialog(activity, R.style.MY_CustomDialog)
            dialog.setContentView(R.layout.dialog_for_rename_file)
            dialog.setCancelable(false)
            dialog.show()
            val fileNameS: EditText =
                dialog.findViewById<View>(R.id.fileNameS) as EditText
            fileNameS.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Each keystroke writes the text into shared Utils state, so the latest text is
                // what onRenameClick shows and what onCancelRenameClick overwrites.
                override fun afterTextChanged(s: Editable?) {
                    Utils.fileRunning = s.toString()
                    Utils.clickedForRename = true
                    Utils.plotingGraph = true
                }
            })
            // setText runs after the watcher is attached, so prefilling the name already sets
            // Utils.fileRunning and turns on clickedForRename and plotingGraph before the user
            // types anything.
            if (activity.audioRecordingService?.path != null) fileNameS.setText(
                activity.audioRecordingService?.path?.let {
                    java.io.File(it).nameWithoutExtension
                }
            )
            dialog.findViewById<Button>(R.id.rename_Name)
                ?.setOnClickListener { v -> onRenameClick(activity, v, dialog) }
            dialog.findViewById<Button>(R.id.cancel)
                ?.setOnClickListener { v -> onCancelRenameClick(activity, v, dialog) }
        }

        /**
         * The title shows the name last typed into the watcher before the graph view is refreshed.
         */
        private fun onRenameClick(activity: NewRecorderActivity, v1: View, dialog: Dialog) {
            (activity.findViewById<View>(R.id.recorder_title) as TextView?)?.text = Utils.fileRunning
            activity.playViewGraph()
            dialog.dismiss()
        }

        private fun onCancelRenameClick(activity: NewRecorderActivity, v1: View, dialog: Dialog) {
            // Cancel puts fileRunning back to the name derived from the service path and clears
            // clickedForRename; plotingGraph keeps whatever value the watcher gave it.
            Utils.fileRunning = activity.audioRecordingService?.path?.let { java.io.File(it).nameWithoutExtension }
            Utils.clickedForRename = false
            dialog.dismiss()
        }
    }
}

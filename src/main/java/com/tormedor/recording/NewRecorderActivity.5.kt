package com.tormedor.recording

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.tormedor.recording.Adapter.RecordedDataListAdapter
import com.tormedor.recording.Adapter.playAudioRecording
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder
import com.tormedor.recording.Permission.BasePermissionActivity
import com.tormedor.recording.Services.AudioRecordingService
import com.tormedor.recording.Services.RecordingBackgroundSevice
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.coroutines.CoroutineScope as ActivityCallbackListener
import java.io.File
import java.util.Locale

class NewRecorderActivity : BasePermissionActivity(), ActivityCallbackListener,View.OnClickListener,
    Runnable,
    IconListener,
    RecordTimer,playAudioRecording, DeleteCallbackListener, DeleteFolderListener,
    FolderFragment.FragmentListener,
    DeleteCallback {
    private var path: String? = ""
    private var audioRecordingService: AudioRecordingService? = null

    private var seconds: Long = 0
    private var audioDataClassList: ArrayList<AudioDataClassForRecording>? = null
    private var handler: Handler? = null
    private val runnable: Runnable


    private var mediaPlayer: MediaPlayer? = null

    var robotVoiceConverted = false
    var femaleVoiceConverted = false
    var maleVoiceConverted = false

    private var recordedDataListAdapter: RecordedDataListAdapter? = null

    fun setTaskInHolder(fileName: String, outFile: File?, title: String, pitch: Float) {
        val tasksQueue = ConversionDataHolder.tasksQueue

        // The queue is emptied first, so it holds only this one conversion task. If the queue is
        // null, nothing is queued.
        tasksQueue?.clear()

        // The output name is the last path segment of `path`. It falls back to an empty name when
        // `path` is null.
        val outputFileName = path?.let { File(it).name } ?: ""

        // Queue a single WAV conversion task for the current recording
        tasksQueue?.add(
            ConversionDataClass(
                outputFileName,
                0,
                null,
                "",
                "",
                null,
                null,
                null,
                AudioFormat.WAV,
                fileName,
                outFile,
                path,
                0.0f,
                false,
                title,
                null,
                null,
                null,
                calculateTotalDuration().toInt(),
                false,
                true,
                false,
                false,
                false,
                0,
                "",
                false,
                pitch
            )
        )

    }


    /**
     * Resets the three voice icons and clears all three converted flags together, so no voice
     * stays marked as done.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setValuesDefault() {
        findViewById<ImageView>(R.id.imFemale).setImageDrawable(getDrawable(R.drawable.wemanbw))
        findViewById<ImageView>(R.id.imRobot).setImageDrawable(getDrawable(R.drawable.robotbw))
        findViewById<ImageView>(R.id.imMale).setImageDrawable(getDrawable(R.drawable.manbw))

        val tryAgain = findViewById<TextView>(R.id.loadAndSuccess)
        tryAgain.visibility = View.GONE


        robotVoiceConverted = false
        femaleVoiceConverted = false
        maleVoiceConverted = false

    }



    private fun setViewOnDisableShare() {
        VisibleToolbarIcon()
        findViewById<CheckBox>(R.id.selectAllItem).visibility = View.GONE
        findViewById<TextView>(R.id.disable_all).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.share_btn)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.delete_btn)?.visibility = View.GONE
        findViewById<ImageView>(R.id.clear_selected_item)?.visibility = View.GONE

        findViewById<ImageView>(R.id.pressBack)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.recorder_title)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_select)?.visibility = View.GONE
        findViewById<CheckBox>(R.id.selectAllItem).isChecked = false
        // The selection is cleared and multi-select turned off before the refresh, so every row
        // redraws without selection state.
        recordedDataListAdapter?.selectedItems?.clear()
        recordedDataListAdapter?.setMultiSelect(false)
        recordedDataListAdapter?.notifyDataSetChanged()

        // The empty-state image and text show when the list is null as well as when it is empty.
        if (audioDataClassList.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.zrp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.zrp).visibility = View.GONE
            findViewById<TextView>(R.id.empty_text).visibility = View.GONE
        }
    }
    private fun setViewsAfterConnection() {

       // The state is read before the null check. If there is no bound service, none of the
       // branches run and the views stay as they are. A state string other than the four handled
       // here also changes nothing.
       val  state = audioRecordingService?.recordingState
        audioRecordingService?.let {


            when (state) {
                "start" -> {

                    // `seconds` is elapsed whole seconds split into hours, minutes and seconds.
                    // For example, 3725 shows as 01:02:05.
                    val hours = seconds / 3600
                    val minutes = seconds % 3600 / 60
                    val seconds = seconds % 60
                    // The local `seconds` above shadows the field, so the field has to be read
                    // here as `this.seconds`.
                    val milliseconds = this.seconds % 1000
                    val duration = String.format(
                        Locale.getDefault(),
                        "%02d:%02d:%02d",
                        hours,
                        minutes,
                        seconds,
                    )
                    updateTime(duration)
                    findViewById<LinearLayout>(R.id.done_resume)?.visibility = View.GONE
                    findViewById<TextView>(R.id.recorder_title)?.visibility = View.VISIBLE
                    findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView).visibility = View.GONE
                    findViewById<View>(R.id.scroll_up_view)?.visibility = View.VISIBLE
                    playViewGraph()

                }

                "resume" -> {
                    showCollapsedViewOnStartState()
                    findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView).visibility = View.GONE
                    audioRecordingService?.graphView?.timeHandel = false
                    findViewById<LinearLayout>(R.id.done_resume).visibility = View.GONE
                    val hours = seconds / 3600
                    val minutes = seconds % 3600 / 60
                    val seconds = seconds % 60
                    val milliseconds = this.seconds % 1000
                    val duration = String.format(
                        Locale.getDefault(),
                        "%02d:%02d:%02d",
                        hours,
                        minutes,
                        seconds,
                        milliseconds / 100
                    )
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                        SlidingUpPanelLayout.PanelState.EXPANDED
                }

                "pause" -> {
                    findViewById<ImageView>(R.id.expanded_start_recordings).setImageResource(R.drawable.icons_q2__11_)
                    findViewById<TextView>(R.id.recorder_title)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.done_resume)?.visibility = View.VISIBLE
                    findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView)?.visibility = View.GONE
                    showExpandedViewOnPauseState()
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                        SlidingUpPanelLayout.PanelState.EXPANDED
                }

                "stop" -> {
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                        SlidingUpPanelLayout.PanelState.EXPANDED
                }
            }
        }

    }


    private fun setViewsWhenActiveMultiSelect() {
        findViewById<CheckBox>(R.id.selectAllItem)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.disable_all)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_select)?.visibility = View.VISIBLE
    }



    /**
     * Each show* method makes exactly one of the four panels visible and hides the other three.
     * Keep that set in step when adding a panel.
     */
    private fun showCollapsedViewOnPausedResumeAndStartState() {
        findViewById<LinearLayout>(R.id.recording_saved).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.expanded_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.collapsed_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility = View.VISIBLE
    }

    private fun showCollapsedViewOnStartState() {

        findViewById<LinearLayout>(R.id.recording_saved).visibility = View.GONE
        // INVISIBLE rather than GONE keeps the expanded layout's space in the layout while it is
        // hidden.
        findViewById<RelativeLayout>(R.id.expanded_layout).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.collapsed_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility = View.VISIBLE
    }
    private fun showExpandedViewAfterRecordingCompletion() {
        findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.expanded_layout)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.VISIBLE
    }
    private fun showExpandedViewOnPauseState() {
        findViewById<LinearLayout>(R.id.recording_saved).visibility = View.GONE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.collapsed_layout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.expanded_layout).visibility = View.VISIBLE
    }
    private fun showViewOnCollapsedStopState() {
        findViewById<RelativeLayout>(R.id.expanded_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
    }

    fun startOutputScreen() {
        // This guard stops the service from being started a second time. Calling startService on a
        // running service would deliver another start command to it.
        if (!Utils.isServiceRunning(RecordingBackgroundSevice::class.java, this)) {
            startService(Intent(this, RecordingBackgroundSevice::class.java))
        }
    }


    private fun trimIconEnableOrDisable() {
        // The trim entry is shown only when the remote config flag enables it.
        findViewById<LinearLayout>(R.id.ll_trim)?.visibility = if (RecorderRemoteConfigUtils.enableTrimRecording(this)) {
             View.VISIBLE
        }else{
             View.GONE
        }
    }


    private fun updateAudioData(list: ArrayList<AudioDataClassForRecording>?) {

        if (list != null && list.size > 0) {
            recordedDataListAdapter?.updateDataAndNotify(list)
            findViewById<ImageView>(R.id.zrp).visibility = View.GONE
            findViewById<TextView>(R.id.empty_text).visibility = View.GONE
            // While the service reports "start", toolbar icons stay hidden even when recordings
            // exist.
            if (Utils.aRecordingService?.recordingState == "start") {
                goneViewsWhenMultiselectActive()
            } else {
                VisibleToolbarIcon()
            }
            findViewById<ImageView>(R.id.pressBack)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.clear_selected_item)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_select)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.share_btn)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.delete_btn)?.visibility = View.GONE

        } else {

            // A null or empty list still pushes a fresh empty list to the adapter, so no stale
            // rows remain.
            recordedDataListAdapter?.updateDataAndNotify(ArrayList<AudioDataClassForRecording>())
            findViewById<ImageView>(R.id.zrp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
            goneViewsWhenMultiselectActive()
        }
    }

    private fun updateSeekBar() {
        // The no-argument Handler binds to the calling thread's looper, so this must run on the UI
        // thread. A new handler is created on every tick.
        handler = Handler()

        val currentPosition = mediaPlayer?.currentPosition ?: 0
        // MediaPlayer positions are in milliseconds, so the seek bar's max must use the same unit.
        findViewById<SeekBar>(R.id.sb_play_recording)?.progress = currentPosition
        findViewById<TextView>(R.id.timeDuration)?.text =
            Utils.TimeConversionInMinsec(currentPosition)
        findViewById<TextView>(R.id.totalTimeDuration)?.text =
            mediaPlayer?.let { Utils.TimeConversionInMinsec(it.duration) }
        // The runnable is re-posted only while playback is short of the end. With no player, both
        // values fall back to 0 and polling stops.
        if (currentPosition < (mediaPlayer?.duration ?: 0)) {
            handler?.postDelayed(runnable, 0)
        }
    }




    fun viewExpandGraph() {
        // Any panel state other than EXPANDED, including dragging or anchored, takes the collapsed
        // graph path.
        if (findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            IsExpandedThenShowGraph()
        }else{
            IsCollapsedThenShowGraph()
        }
    }

    override fun changeButtonColor(visible: Boolean, isPressed: Boolean) {
        findViewById<CheckBox>(R.id.selectAllItem).isChecked = isPressed
        // The label is set to "Select all" whether or not the box is checked.
        findViewById<TextView>(R.id.disable_all).text = "Select all"
    }

}

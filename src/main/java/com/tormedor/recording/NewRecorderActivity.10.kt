package com.tormedor.recording

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tormedor.recording.Adapter.RecordedDataListAdapter
import com.tormedor.recording.Adapter.playAudioRecording
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.DataClass.ConversionDataHolder
import com.tormedor.recording.Permission.BasePermissionActivity
import com.tormedor.recording.Services.AudioRecordingService
import com.tormedor.recording.Visualizer.GraphView
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import java.io.File
import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewRecorderActivity : BasePermissionActivity(),
    CoroutineScope,
    Runnable,
    IconListener,
    RecordTimer,
    playAudioRecording,
    DeleteCallbackListener, DeleteFolderListener, FolderFragment.FragmentListener, View.OnClickListener, DeleteCallback {

    private var selectedDataForDelete= ArrayList<AudioDataClassForRecording>()
    var audioDataClassList: ArrayList<AudioDataClassForRecording>? = null
    var recordedDataListAdapter: RecordedDataListAdapter? = null
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    var audioRecordingService: AudioRecordingService?= null
    var name: String? = null
    var time: String? = null
    var path: String? = null
    var seconds: Long = 0L
    var percentageDuration: Long = 0L
    var isPauseFromMainScreen:Boolean ?= null
    //    Handler, Runnable
    var handler: Handler? = null
    /**
     * The activity is its own Runnable, so removeCallbacks(runnable) cancels whatever the handler
     * posted with this activity.
     */
    val runnable: Runnable = this
    var isProgressRunning = false
    var mediaPlayer: MediaPlayer? = null
    var robotVoiceConverted = false
    var replaceVoiceDialog: ReplaceVoiceDialog? = null
    var filePath: String? = null
    var outFile: String? = null
    var playRecording: Boolean = false
    var originalAudioPath: String = ""
    var isDiskart = false
    var showSavedView: Boolean = false
    var openPlayer: Boolean = false
    var voiceType: String? = null
    var isFolders: Boolean = false

    override fun setTonePosition(position: Int) {
        MyLogs.debug("@delete", "setTonePosition")
    }

    fun setUpMediaPlayer(path: String) {
        this.path = path
        launch {
            withContext(Dispatchers.Main) {
                findViewById<TextView>(R.id.audio_fileName)?.text = File(path).name
            }
        }
        try {
            if (mediaPlayer == null)
                mediaPlayer = MediaPlayer()

            // The player is reused across files, so it is reset before each setDataSource; setting
            // a source on a player in another state throws.
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(path)
            // prepare() is synchronous, so duration is readable on the next lines. Any failure is
            // swallowed, and the seek bar max is then left unchanged.
            mediaPlayer?.prepare()
            mediaPlayer?.setOnCompletionListener {
                playRecording = false
                findViewById<ImageView>(R.id.play_audio_recording)?.setImageResource(R.drawable.play2x)
                findViewById<ImageView>(R.id.expanded_play_btn)?.setImageResource(R.drawable.play_main_icon)
            }
            // The seek bar works in milliseconds, matching MediaPlayer duration; 0 is used when no
            // player exists.
            findViewById<SeekBar>(R.id.sb_play_recording)?.max = mediaPlayer?.duration ?: 0
        } catch (e: Exception) {

        }

    }

    override fun showDeleteButton(show: Boolean, selectedItems: ArrayList<AudioDataClassForRecording>) {
        if (show) {
            findViewById<LinearLayout>(R.id.parent_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.delete_btn).visibility = View.VISIBLE

            firstViewSize()

            // Selected items are appended, and hiding the button does not clear the list, so
            // entries pile up across calls.
            for(data in selectedItems)
                selectedDataForDelete?.add(data)
        } else{
            findViewById<LinearLayout>(R.id.parent_view).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.delete_btn).visibility = View.GONE
        }
    }

    override fun startrecordingfromStart(fromStart: Boolean) {

    }

    override fun stopTimer() {
        findViewById<TextView>(R.id.Start_recorder_time)?.text = time
        findViewById<TextView>(R.id.expanded_recorder_time)?.text = time
    }

    fun updateTime(timeStamp: String) {
        findViewById<TextView>(R.id.Start_recorder_time)?.text = timeStamp
        findViewById<TextView>(R.id.expanded_recorder_time)?.text = timeStamp
    }

    @SuppressLint("DefaultLocale")
    override fun updateTimer(totalSeconds: Long) {
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val secs = totalSeconds % 60
        // Worked example: 3725 seconds gives hours 1, minutes 3725 % 3600 / 60 = 2, secs 5, shown
        // as "01:02:05". Hours are not wrapped, so 100 hours prints as "100:00:00".
        val millis = totalSeconds % 10
        val time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
        this.time = time
        updateTime(time)
    }

    inner class OnCompletionReceiver : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @RequiresApi(Build.VERSION_CODES.Q)
        override fun onReceive(context: Context, intent: Intent?) {
            val bundle = intent?.extras
            val path = bundle?.getString("PATH_EXTRA") ?: ""
            // originalAudioPath is taken from the activity's path before this broadcast's new path
            // is applied to the player below.
            originalAudioPath=this@NewRecorderActivity.path.toString()
            Utils.setVoiceFilePath(path)


            // A discarded recording is deleted as soon as it is saved, and the flag is reset so
            // only this one completion is affected.
            if (isDiskart){
                descartPath=path
                deleteRecording(descartPath!!)
                isDiskart=false
            }
            findViewById<RecyclerView>(R.id.recorded_audio_list)?.setBackgroundColor(resources.getColor(R.color.transparent))
            showExpandedViewAfterRecordingCompletion()
            findViewById<TextView>(R.id.recorder_title)?.visibility = GONE
            VisibleToolbarIcon()

            findViewById<TextView>(R.id.tvSaveSuccessfull)?.text="File Save Successfully"

            findViewById<TextView>(R.id.tvSaveSuccessfull)?.visibility =  VISIBLE
            findViewById<TextView>(R.id.audio_fileName)?.text=File(path).name
            findViewById<View>(R.id.scroll_up_view)?.visibility = GONE
            findViewById<TextView>(R.id.recorder_title)?.visibility = VISIBLE
            handler?.removeCallbacks(runnable)

            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.panelState= SlidingUpPanelLayout.PanelState.EXPANDED
            // The adapter list is emptied before fetchRecordedData so reloading does not append
            // duplicate entries.
            recordedDataListAdapter?.audioDataClassList?.clear()
            fetchRecordedData()

            findViewById<ImageView>(R.id.expanded_start_recordings)?.setImageResource(R.drawable.icons_q2__11_)
            findViewById<TextView>(R.id.start_stop_button)?.text="Pause"
            handler?.removeCallbacks(runnable)

            findViewById<LinearLayout>(R.id.done_resume)?.visibility = VISIBLE
            doSavedAction()

            // The player is set up before the total duration label is filled, because that label
            // reads mediaPlayer.duration.
            setUpMediaPlayer(path)

            findViewById<GraphView>(R.id.graphView)?.stopPlotting()

            // Resets the service's elapsed time so the next recording starts from zero.
            audioRecordingService?.setTime(0)

            findViewById<TextView>(R.id.totalTimeDuration)?.text =
                    mediaPlayer?.duration?.let { Utils.TimeConversionInMinsec(it) }
            if (findViewById<LinearLayout>(R.id.recording_saved).visibility == VISIBLE) {

                setGraphViewAfterCompletion(path)
                findViewById<TextView>(R.id.recorder_title)?.visibility = GONE
                findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView)?.visibility = VISIBLE
            }

            if (isFolders)
            {
                findViewById<ImageView>(R.id.create_folder)?.visibility = GONE
            }
            findViewById<TextView>(R.id.recorder_title).text = File(path).name

        }
    }

    inner class OnReceiverFilePath : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val bundle: Bundle? = intent?.extras
            // Stores the path broadcast by the service, or an empty string when the extra is
            // missing.
            path = bundle?.getString("PATH_EXTRA") ?: ""
        }
    }


    @SuppressLint("SetTextI18n")
    inner class DurationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val bundle = intent?.extras
            // Broadcasts without a "PURPOSE" extra are ignored, as are unknown or cancel purposes.
            if(bundle != null && intent?.hasExtra("PURPOSE") == true) {
                val purpose = bundle.getString("PURPOSE")
                if(purpose != null) when(purpose) {
                    "PURPOSE_PROGRESS" -> {
                        currentProgress = bundle.getInt("PROGRESS_EXTRA")
                        // Progress is stored first, then the views are updated on the UI thread
                        // from currentProgress.
                        runOnUiThread(::showLoadingState)

                    }
                    "PURPOSE_SUCCESS" -> {
                        isProgressRunning = true
                        // On success the pending queue is cleared and position set to -1, so no
                        // earlier conversion task remains selected.
                        ConversionDataHolder.tasksQueue?.clear()
                        ConversionDataHolder.position = -1
                        filePath = bundle.getString("OUTPUT_FILE")
                        val pitch = bundle.getFloat("PITCH_EXTRA")
                        if (filePath!=null)
                            // process runs only when an output path came with the broadcast; the
                            // success view is shown either way.
                            process(filePath!!, pitch)
                        runOnUiThread(::showSuccessState)
                    }
                    "PURPOSE_FAILURE" -> {
                        // The failure dialog is shown only while Utils.isRunning reports this
                        // activity as running.
                        if(Utils.isRunning(this@NewRecorderActivity)) {
                            replaceVoiceDialog = ReplaceVoiceDialog(this@NewRecorderActivity)
                            replaceVoiceDialog?.show()
                        }
                    }
                    "PURPOSE_CANCEL" -> {
                    }
                    else -> {
                    }
                }
            }
        }
        private fun showLoadingState() {
            findViewById<LinearLayout>(R.id.progresslottie).visibility = VISIBLE
            findViewById<ProgressBar>(R.id.progressConverting).visibility = VISIBLE
            findViewById<TextView>(R.id.loadAndSuccess).visibility = VISIBLE
            findViewById<ProgressBar>(R.id.progressConverting).progress = currentProgress
            findViewById<TextView>(R.id.loadAndSuccess).text = "Loading.."
        }
        private fun showSuccessState() {
            findViewById<ProgressBar>(R.id.progressConverting).visibility = GONE
            findViewById<TextView>(R.id.loadAndSuccess).text = "Successful.."
        }
    }

    /**
     * Holder for one conversion's settings; pitch and tempo start at 0 and file names at null.
     */
    inner class Parameters {
        var pitch: Float = 0.0f

        var tempo: Float = 0.0f
        var inFileName: String? = null
        var outFileName: String? = null
    }


}

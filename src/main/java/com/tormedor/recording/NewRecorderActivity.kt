package com.tormedor.recording

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tormedor.recording.Adapter.RecordedDataListAdapter
import com.tormedor.recording.Adapter.playAudioRecording
import com.tormedor.recording.BottomSheetDialog.BottomSheetOption
import com.tormedor.recording.BottomSheetDialog.DialogForRecordedItem
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.DataClass.RecorderViewModel
import com.tormedor.recording.DataClass.VoiceDbModel
import com.tormedor.recording.Permission.BasePermissionActivity
import com.tormedor.recording.Services.AudioRecordingService
import com.tormedor.recording.Visualizer.GraphView
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlinx.coroutines.MainScope

/**
 * Screen for recording, listing and playing back recordings. It binds to AudioRecordingService for
 * recording and for playback of a finished file, and uses its own MediaPlayer when
 * fromRingtoneCutter is false.
 */
class NewRecorderActivity : BasePermissionActivity(), CoroutineScope by MainScope(),
    Runnable, IconListener, RecordTimer, playAudioRecording, DeleteCallbackListener, DeleteFolderListener,
    FolderFragment.FragmentListener, View.OnClickListener,DeleteCallback {

    /**
     * Stores the file path sent by the recording service. A broadcast without PATH_EXTRA sets path
     * to an empty string, so path is initialized once any broadcast arrives.
     */
    inner class OnReceiverFilePath : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val extras = intent?.extras
            path = extras?.getString("PATH_EXTRA") ?: ""
        }
    }

    private var handler: Handler? = null
    private var playRecording = false
    private lateinit var name: String
    private lateinit var time: String
    private lateinit var filePath: String
    private var maleVoiceConverted = false
    private var femaleVoiceConverted = false
    private var robotVoiceConverted = false
    private lateinit var existPath: VoiceDbModel
    private var dOnce: Boolean = false

    private var currentFile: File? = null
    var mediaPlayer: MediaPlayer? = null
    private var mReceiver: OnCompletionReceiver? = null
    private var nReceiver: DurationReceiver? = null
    private var mFilePathReceiver: OnReceiverFilePath? = null
    private var isProgressRunning = false
    /**
     * From Android 13 (TIRAMISU) the broad storage permissions no longer apply to audio files, so
     * READ_MEDIA_AUDIO replaces them next to RECORD_AUDIO.
     */
    private val recordPermission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE) else arrayOf(Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_MEDIA_AUDIO,
    )
    private var mAdView: j3.h_2? = null
    private var isExpanded = false
    var audioRecordingService: AudioRecordingService? = null
    private var mViewModel: RecorderViewModel? = null
    private lateinit var recordedDataListAdapter: RecordedDataListAdapter
    private var audioDataClassList = ArrayList<AudioDataClassForRecording>()
    private var folderAudioDataClassList = ArrayList<AudioDataClassForRecording>()
    private var showSavedView = false
    private val bundle = intent?.extras
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private var isPauseFromMainScreen: Boolean? = false
    var folderNameInAudio: String? = null
    private var folderFragment: FolderFragment? = null
    private var openPlayer = false
    private var fromRingtoneCutter = true
    private var appInfoData: AppDataResponse.AppInfoData? = null
    private var voiceType = ""
    private var listFolder = ArrayList<String>()
    private var originalAudioPath = ""
    private var newFileName = ""
    var alertDialog: DialogForRecordedItem? = null
    var deleteDialog: AlertDialog? = null
    private var selectedDataForDelete = ArrayList<AudioDataClassForRecording>()
    /**
     * Chosen by the same API-level split as recordPermission. permissionKey must name the
     * permission picked here.
     */
    private val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)  arrayOf(Manifest.permission.READ_MEDIA_AUDIO) else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,)
    private val permissionKey = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) "READ_MEDIA_AUDIO" else "READ_EXTERNAL_STORAGE"
    private var outFile: String? = null
    private lateinit var replaceVoiceDialog: ReplaceVoiceDialog
    private var adUnitId: String? = null
    private var currentProgress: Int = 0
    lateinit var path: String
    private var isDiskart = false
    private lateinit var DescartPath: String
    private var seconds: Long = 0
    private var percentageDuration: Long = 0
    var isFolders: Boolean = false
    private lateinit var bottomSheetDialog: BottomSheetOption

    /**
     * On connect, the service is published through the shared Utils fields, and this activity
     * becomes its icon listener and client. The file-path receiver is registered before the views
     * are set up for the current state.
     */
    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as AudioRecordingService.LocalBinder
            audioRecordingService = binder.service
            audioRecordingService?.setIconListener(this@NewRecorderActivity)
            Utils.aRecordingService = audioRecordingService
            Utils.aRecorder = audioRecordingService
            audioRecordingService?.registerClient(this@NewRecorderActivity)
            registerFilePathReceiver()
            setViewsAfterConnection()
            // While a graph is being plotted, the title shows Utils.fileRunning. Otherwise it
            // shows a name derived from the service's current path, and only when that path is
            // set.
            if (Utils.plotingGraph == true) {
                if (!Utils.fileRunning.isNullOrEmpty()) {
                    val title = findViewById<TextView>(R.id.recorder_title)
                    title.text = Utils.fileRunning
                }
            } else {
                if (audioRecordingService?.path != null) {
                    val recordingPath = audioRecordingService?.path
                    val title = findViewById<TextView>(R.id.recorder_title)
                    if (title != null) {
                        title.text = recordingPath?.let { File(it).nameWithoutExtension }
                    }
                }
            }
            audioRecordingService?.graphView?.timeHandel = false
            goneViewsWhenMultiselectActive()
        }

        // Nothing is cleared here, so audioRecordingService keeps its last reference after an
        // unexpected disconnect.
        override fun onServiceDisconnected(arg0: ComponentName?) {

        }
    }

    /**
     * adjusting seekBar with played recording
     */
    private val runnable: Runnable = Runnable {
        if (mediaPlayer != null) {
            calculateTotalDuration()
            if (filePath != null) {
                findViewById<TextView>(R.id.tv_title_recording_saved).text = getString(R.string.recorded)
                val currentPosition = mediaPlayer?.currentPosition!!
                findViewById<SeekBar>(R.id.sb_play_recording).progress = currentPosition
                // Progress and max are both in milliseconds. Max comes from the duration stored in
                // the list, not from the player.
                findViewById<SeekBar>(R.id.sb_play_recording).max = percentageDuration.toInt()
                findViewById<TextView>(R.id.tv_play_duration).text = formatShortFileSize(currentPosition.toLong())
                Handler(Looper.getMainLooper()).postDelayed({
                    if (playRecording) {
                        if(mediaPlayer?.isPlaying == true){
                            // currentProgress grows by 1000 per tick, matching the repost delay.
                            // For a 5000 ms recording it reaches 5000 after five ticks, and the
                            // play button is then deselected. It only matches when the duration is
                            // a multiple of 1000.
                            if (currentProgress == percentageDuration.toInt() && isProgressRunning) {
                                findViewById<LinearLayout>(R.id.ll_play_pause).isSelected = false
                            }
                            currentProgress += 1000
                            findViewById<SeekBar>(R.id.sb_play_recording).postDelayed(runnable, 1000)

                        }
                    }

                }, 100)

            }
        }
    }

    private fun IsCollapsedThenShowGraph() {
        findViewById<GraphView>(R.id.graphView).gone()
        findViewById<GraphView>(R.id.graphView_collaps).visible()
    }

    private fun IsExpandedThenShowGraph() {
        findViewById<GraphView>(R.id.graphView).visible()
        findViewById<GraphView>(R.id.graphView_collaps).gone()
    }

    private fun VisibleToolbarIcon() {
        findViewById<ImageView>(R.id.delete_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.share).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.create_folder).visibility = View.VISIBLE
    }

    /**
     * Looks up the duration of the recording at [path] in the loaded list.
     */
    private fun calculateTotalDuration(): Long {
        for (recording in audioDataClassList) {
            val name = File(path).name
            val recordingName = recording.name ?: ""
            if (name.contains(recordingName)) {
                percentageDuration = recording.durationInMilisec
                break
            }
        }
        return percentageDuration
    }

    /** Confirm action of the delete dialog: deletes the recording and collapses the panel. */
    private fun confirmDelete(recordingPath: String, dialog: Dialog) {
        deleteRecording(recordingPath)
        findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.GONE
        findViewById<TextView>(R.id.recorder_title).visibility = View.GONE
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setPanelState(
            SlidingUpPanelLayout.PanelState.COLLAPSED)
        dialog.dismiss()
    }

    /** Cancel action of the delete dialog: only collapses the panel. */
    private fun cancelDelete(dialog: Dialog) {
        findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.GONE
        findViewById<TextView>(R.id.recorder_title).visibility = View.GONE
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setPanelState(
            SlidingUpPanelLayout.PanelState.COLLAPSED)
        dialog.dismiss()
    }

    /**
     * The file is removed on the IO dispatcher, and the list is fetched again afterwards on this
     * scope's context. A file that no longer exists is skipped, but the list is still refreshed.
     * The folder list is refetched when isFolders is set, otherwise the full list.
     */
    fun deleteRecording(recordingPath: String) {
        val currentFile = File(recordingPath)
        launch {
            withContext(Dispatchers.IO) {
                if (currentFile.exists()) {
                    currentFile.delete()
                }
            }
            // refresh the list that is currently shown
            if (isFolders) {
                mViewModel?.folderAudioFetch(this@NewRecorderActivity, folderNameInAudio)
            } else {
                mViewModel?.audioFetch(this@NewRecorderActivity)
            }
        }
    }

    /** Stops the recording, toggles the discard flag and leaves the screen. */
    private fun discardRecordingAndExit(dialog: Dialog) {
        audioRecordingService?.setStopState()
        // Toggled rather than set, so a second call restores the previous value.
        isDiskart = !isDiskart
        handler?.removeCallbacks(runnable)
        audioRecordingService = null
        super.onBackPressed()
        dialog.dismiss()
    }

    /** Stops the recording and leaves the screen. */
    private fun stopRecordingAndExit(dialog: Dialog) {
        audioRecordingService?.setStopState()
        handler?.removeCallbacks(runnable)
        audioRecordingService = null
        super.onBackPressed()
        dialog.dismiss()
    }

    /** Stops the progress updates, then the recording, and leaves the screen. */
    private fun stopUpdatesAndExit(dialog: Dialog) {
        // Unlike the two discard and stop paths, this one removes the pending callbacks before
        // stopping the service.
        handler?.removeCallbacks(runnable)
        audioRecordingService?.setStopState()
        audioRecordingService = null
        super.onBackPressed()
        dialog.dismiss()
    }

    /** Leaves the screen while the recording goes on in the background. */
    private fun continueRecordingInBackground() {
        // The service is not stopped here. The Utils flags tell other screens that recording
        // continues in the background.
        Utils.clickedForRename = false
        Utils.forContinueInBackground = true
        super.onBackPressed()
    }

    /** Stops the recording, toggles the discard flag and leaves the screen. */
    private fun discardRecordingAndClose(dialog: Dialog) {
        audioRecordingService?.setStopState()
        isDiskart = !isDiskart
        handler?.removeCallbacks(runnable)
        audioRecordingService = null
        super.onBackPressed()
        dialog.dismiss()
    }

    /**
     * Callers must check for API 29 (Q) or later before calling this.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun doSavedAction() {
        // The local player is stopped and released before sharing. Playback through the service is
        // stopped only when fromRingtoneCutter is set.
        findViewById<LinearLayout>(R.id.ll_share)?.setOnClickListener {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
            getAppInfoData()
            appInfoData?.let {
              "it?.share_musicfile"
            }?.let {
                "${it}_${appInfoData?.appLink}".shareAppLinkThroughIntent(this)
            }
            if(fromRingtoneCutter)
            {
                if(audioRecordingService?.isPlaying() == true) {
                    audioRecordingService?.stopPlaying()
                    playRecording = false

                }
            }
            else
            {
                if(mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
            }
        }


        findViewById<LinearLayout>(R.id.ll_record)?.setOnClickListener {
            resetRecording()
            getAppInfoData()
        }
        // The player is released before the dialog is shown, so playback ends even if the user
        // cancels.
        findViewById<LinearLayout>(R.id.ll_delete)?.setOnClickListener{
            mediaPlayer?.stop()
            mediaPlayer?.release()

            mediaPlayer = null

            val builder = android.app.AlertDialog.Builder(this)
            builder.setTitle(R.string.deleteactionbar)
            // Only the file name of path is shown, not the full path.
            val message = getString(R.string.delete_file) + " " + File(path).name + " ?"
            builder.setMessage(message)
            builder.setNegativeButton(
                R.string.cancel
            ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            builder.setPositiveButton(
                R.string.ok
            ) { dialog: DialogInterface, _: Int ->
                deleteRecording(path)
                findViewById<TextView>(R.id.tv_title_recordings).text = getString(R.string.recorded)
                findViewById<LinearLayout>(R.id.linear_layout_container).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rel_layout_saved).visibility = View.GONE
                findViewById<LinearLayout>(R.id.top_layout_full_height).visibility = View.GONE
                findViewById<TextView>(R.id.recorder_title).visibility = View.GONE
                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setPanelState(
                    SlidingUpPanelLayout.PanelState.COLLAPSED)

                dialog.dismiss()

            }
            builder.show()
        }
        // Returns from the saved view to the list. On the service path, the service reference is
        // dropped only if it was still playing.
        findViewById<TextView>(R.id.done_button)?.setOnClickListener {
            findViewById<LinearLayout>(R.id.linear_layout_container).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rel_layout_saved).visibility = View.GONE
            findViewById<LinearLayout>(R.id.top_layout_full_height).visibility = View.GONE
            findViewById<TextView>(R.id.recorder_title).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title_recordings).text = getString(R.string.recorded)
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
            if(fromRingtoneCutter)
            {
                if(audioRecordingService?.isPlaying() == true) {
                    audioRecordingService?.stopPlaying()
                    playRecording = false
                    audioRecordingService = null
                }
            }
            else
            {
                if(mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
            }
        }
        // Nothing happens until the service is bound, even on the MediaPlayer path. playRecording
        // is toggled before the play state is checked, because the progress runnable reads it to
        // decide whether to keep rescheduling.
        findViewById<LinearLayout>(R.id.ll_play_pause)?.setOnClickListener {
            if (audioRecordingService != null) {
                if(fromRingtoneCutter)
                {
                    playRecording = !playRecording
                    if (audioRecordingService?.isPlaying()!!) {
                        it.isSelected = false
                        audioRecordingService?.stopPlaying()
                    } else {
                        if (!filePath.isNullOrEmpty()) {
                            // Playback through the service restarts from filePath each time.
                            // Pausing here stops playback rather than pausing it.
                            audioRecordingService?.startPlaying(filePath, File(filePath).nameWithoutExtension)
                            audioRecordingService?.setPlayAgain(true)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) runnable.run()
                        }
                        it.isSelected = true
                    }
                }
                else
                {
                    playRecording = !playRecording

                    if (mediaPlayer?.isPlaying == true) {
                        it.isSelected = false
                        mediaPlayer?.pause()
                    } else {
                        if (!filePath.isNullOrEmpty()) {
                            // If mediaPlayer is null this does nothing, but isProgressRunning and
                            // the selected state are still set.
                            mediaPlayer?.start()
                            isProgressRunning = true
                            it.isSelected = true

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) runnable.run()
                        }
                    }
                }
            }
        }

        val mSBPlayRecording = findViewById<SeekBar>(R.id.sb_play_recording)
        mSBPlayRecording?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Seeks once, when the thumb is released, so playback does not jump on every drag
            // step. Only the local MediaPlayer is moved; playback through the service does not
            // follow the seek bar.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mediaPlayer?.seekTo(seekBar?.progress ?: 0)
            }
        })
    }
}

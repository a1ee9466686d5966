package com.tormedor.recording

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormedor.recording.Adapter.RecordedDataListAdapter
import com.tormedor.recording.Adapter.playAudioRecording
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.DataClass.RecorderViewModel
import com.tormedor.recording.Permission.BasePermissionActivity
import com.tormedor.recording.Services.AudioRecordingService
import com.tormedor.recording.Visualizer.GraphView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class NewRecorderActivity : BasePermissionActivity(), CoroutineScope, Runnable,
    IconListener, RecordTimer,
    playAudioRecording, DeleteCallbackListener, DeleteFolderListener, FolderFragment.FragmentListener,
    View.OnClickListener, DeleteCallback {
    private var mViewModel: RecorderViewModel? = null
    private var recordedDataListAdapter: RecordedDataListAdapter? = null
    var newFileName: String = ""
    private var audioDataClassList: ArrayList<AudioDataClassForRecording?> = ArrayList()
    private var folderAudioDataClassList: ArrayList<AudioDataClassForRecording?> = ArrayList()
    private var path: String? = null

    private lateinit var mConnection: ServiceConnection
    private var outFile: String? = null
    private var voiceType: String? = null
    private var audioRecordingService: AudioRecordingService? = null
    private var isFolders: Boolean = false
    private var folderNameInAudio: String? = null
    private var mFilePathReceiver: OnReceiverFilePath? = null

    private var mediaPlayer: MediaPlayer? = null
    private var mReceiver: OnCompletionReceiver? = null


    /**
     * The adapter starts empty. The LiveData observers below fill it once the view model's fetch
     * delivers.
     */
    override fun onPermissionGranted() {


        if (Utils.isPremiumUser(this)) {
            findViewById<LinearLayout>(R.id.l2).visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.GONE
        findViewById<LinearLayout>(R.id.l1).visibility = View.VISIBLE
        mViewModel =
            ViewModelProvider(this@NewRecorderActivity).get(RecorderViewModel::class.java)
        findViewById<RecyclerView>(R.id.recorded_audio_list)?.layoutManager =
            LinearLayoutManager(this)
        recordedDataListAdapter = RecordedDataListAdapter(ArrayList(), this, this)
        findViewById<RecyclerView>(R.id.recorded_audio_list)?.adapter = recordedDataListAdapter
        mViewModel?.audioFetch(this)
        // A null emission keeps the previous list, but updateAudioData still receives the null.
        mViewModel?.audioDataClassList?.observe(this) { audioDataClassList ->
            swipeRefreshLayout.isRefreshing = false
            if (audioDataClassList != null) {
                this.audioDataClassList = audioDataClassList
            }
            updateAudioData(audioDataClassList)
        }
        mViewModel?.folderAudioDataClassList?.observe(this) { audioDataClassList ->
            swipeRefreshLayout.isRefreshing = false
            if (audioDataClassList != null) {
                this.folderAudioDataClassList = audioDataClassList
            }
            // Only a non-empty folder list shows the folder toolbar (back, share, delete). Null or
            // empty clears the adapter and shows the empty state.
            if (audioDataClassList != null && audioDataClassList.size > 0) {
                recordedDataListAdapter?.updateDataAndNotify(audioDataClassList)
                findViewById<ImageView>(R.id.zrp).visibility = View.GONE
                findViewById<TextView>(R.id.empty_text).visibility = View.GONE
                findViewById<ImageView>(R.id.create_folder).visibility = View.GONE
                findViewById<ImageView>(R.id.pressBack)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.share)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.delete_icon)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.clear_selected_item)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_select)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.share_btn)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.delete_btn)?.visibility = View.GONE

            } else {
                recordedDataListAdapter?.updateDataAndNotify(ArrayList())
                findViewById<ImageView>(R.id.zrp).visibility = View.VISIBLE
                findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
                goneViewsWhenMultiselectActive()
            }
        }

    }

    /**
     * With no service yet, start it and then bind. The start keeps it running after unbinding, and
     * BIND_ADJUST_WITH_ACTIVITY ties its priority to this activity. Once a service exists, the
     * call toggles play/pause on it instead.
     */
    private fun onRecordingPermissionGranted() {
        if (audioRecordingService == null) {
            val i = Intent(this, AudioRecordingService::class.java)
            i.action = "START RECORDING"
            i.putExtra("folderName", folderNameInAudio)
            i.putExtra("isFolder", isFolders)
            startService(i)
            bindService(i, mConnection, BIND_ADJUST_WITH_ACTIVITY)

            findViewById<LinearLayout>(R.id.collapsed_layout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.expanded_layout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility = View.VISIBLE
            audioRecordingService?.graphView?.timeHandel = false

            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setTouchEnabled(true)
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setPanelHeight(Utils.dpToPx(285))
            playViewGraph()
        } else {
            goneViewsWhenMultiselectActive()
            findViewById<RelativeLayout>(R.id.expanded_layout)?.visibility = View.GONE
            audioRecordingService?.setPlayAndPauseState(isFolders, folderNameInAudio)
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.setTouchEnabled(true)
            findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.VISIBLE
            findViewById<GraphView>(R.id.graphView_collaps).visible()
            if (audioRecordingService?.path != null) {
                findViewById<TextView>(R.id.recorder_title)?.text =
                    audioRecordingService?.path?.let { java.io.File(it).nameWithoutExtension }
            }
            playViewGraph()
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.setPanelHeight(Utils.dpToPx(285))
        }
    }

    private fun playConvertedAudio(pPath: String?) {
        setUpMediaPlayer(pPath)
    }

    /**
     * Always points the service at the same VoiceRecorder/recorder.mp3 under external storage,
     * creating the folder first if needed. Plotting is posted to the UI thread because both
     * GraphViews are views.
     */
    private fun playViewGraph() {
        val path = Environment.getExternalStorageDirectory().path
        val file = File(path, "VoiceRecorder")
        if (!file.exists()) {
            file.mkdirs()
        }
        val outputFile = file.absoluteFile.toString() + "/recorder" + ".mp3"
        audioRecordingService?.outputFilePath = outputFile
        runOnUiThread {
            val mGraphView = findViewById<GraphView>(R.id.graphView)
            audioRecordingService?.startPlotting(mGraphView)
            val mGraphViewCollapse = findViewById<GraphView>(R.id.graphView_collaps)
            audioRecordingService?.startPlotting(mGraphViewCollapse)
        }
    }

    // Builds the output path for the supported pitch presets and processes the recording in the background.
    fun process(pPath: String?, semi: Float) {
        try {
            // Only the 8, -2 and -12 presets assign outFile, and all three build the same path,
            // e.g. output path + name + voice type + ".wav". Any other value leaves outFile as it
            // was, which may be null.
            when (semi) {
                8f -> outFile =
                    "" + Utils.voiceChangerOutputPath + newFileName + voiceType + ".wav"
                -2f -> outFile =
                    "" + Utils.voiceChangerOutputPath + newFileName + voiceType + ".wav"
                -12f -> outFile =
                    "" + Utils.voiceChangerOutputPath + newFileName + voiceType + ".wav"
            }
            // Tempo stays at 1, so only the pitch changes.
            val tempo = 1f
            val p = Parameters().apply {
                inFileName = pPath
                outFileName = outFile
                this.tempo = tempo
                pitch = semi
            }
            // Runs in this activity's coroutine scope. The processing itself is moved to the IO
            // dispatcher, and failures are only printed, never reported to the UI.
            launch {
                withContext(Dispatchers.IO) {
                    try {
                        processRecording(
                            this@NewRecorderActivity,
                            p,
                            TinyDB(this@NewRecorderActivity).getVoiceVolume()!!,
                            semi
                        )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * If the broadcast carries no PATH_EXTRA, the path is set to an empty string.
     */
    inner class OnReceiverFilePath : BroadcastReceiver() {
        override fun onReceive(p0: Context?, intent: Intent?) {
            val bundle = intent?.extras
            setPath(bundle?.getString("PATH_EXTRA") ?: "")
        }
    }

    /**
     * Uses one receiver instance. LocalBroadcastManager delivers only broadcasts sent inside this
     * app process.
     */
    private fun registerCompletionReceiver() {
        val intentFilter = IntentFilter("COMPLETION_RECEIVER")
        if (mReceiver == null) {
            mReceiver = OnCompletionReceiver()
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver!!, intentFilter)
    }

    private fun registerFilePathReceiver() {
        val intentFilter = IntentFilter("FILE_PATH_RECEIVER")
        if (mFilePathReceiver == null) {
            mFilePathReceiver = OnReceiverFilePath()
        }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mFilePathReceiver!!, intentFilter)
    }


    /**
     * Plain holder passed to processRecording. Tempo and pitch default to 0 until set.
     */
    class Parameters {
        var inFileName: String? = null
        var outFileName: String? = null
        var tempo: Float = 0.0f
        var pitch: Float = 0.0f
    }

    // Moves playback back by 15 seconds, clamped to the start.
    private fun rewindAudio() {
        // Example: at 40,000 ms it seeks to 25,000. At 10,000 ms the difference is -5,000, so it
        // seeks to 0.
        if (mediaPlayer != null) {
            val currentPosition = mediaPlayer!!.currentPosition
            val minusMilliSecond = currentPosition - (15 * 1000)
            if (minusMilliSecond >= 0) {
                mediaPlayer?.seekTo(minusMilliSecond)
            } else {
                mediaPlayer?.seekTo(0)
            }
        }
    }

    /**
     * The decode runs in this activity's coroutine context, and the sample lists are applied on
     * Main. A null path gives a null sample list to both graphs.
     */
    private fun setGraphViewAfterCompletion(pAudioPath: String?) {
        launch {
            val encodedSamplesList: List<Int>?
            try {
                encodedSamplesList = pAudioPath?.let { DecodeAudio.secondApproach(it) }
                withContext(Dispatchers.Main) {
                    findViewById<GraphView>(R.id.graphView)
                        ?.setSampleList(encodedSamplesList?.toIntArray())

                    findViewById<GraphView>(R.id.graphView_collaps)
                        ?.setSampleList(encodedSamplesList?.toIntArray())
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    /**
     * Static helpers that take the activity explicitly and work on its private state.
     */
    companion object {

        /**
         * A null file clears both the shown name and the stored path.
         */
        private fun updateFileNameAndPath(
            activity: NewRecorderActivity,
            file: File?
        ) {
            activity.findViewById<TextView>(R.id.audio_fileName)
                .setText(file?.name)
            activity.path = file?.path
        }

        /**
         * Refetches the list for the current mode (folder or root) and drops the stale copy first.
         * It then clears the selection and leaves multi-select.
         */
        private fun refreshLayoutAfterFetch(activity: NewRecorderActivity) {
            if (activity.isFolders) {
                activity.folderAudioDataClassList.clear()
                activity.mViewModel?.folderAudioFetch(activity, activity.folderNameInAudio)
            } else {
                activity.audioDataClassList.clear()
                activity.mViewModel?.audioFetch(activity)
            }
            // Read multiSelect before it is reset below, so the collapsed bar comes back only when
            // selection mode was actually on.
            if (activity.recordedDataListAdapter?.multiSelect == true) {
                activity.findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
            }
            activity.findViewById<CheckBox>(R.id.selectAllItem).isChecked = false
            activity.recordedDataListAdapter?.selectedItems?.clear()
            activity.recordedDataListAdapter?.multiSelect = false
            activity.recordedDataListAdapter?.notifyDataSetChanged()

        }

        private fun runSeekBarUpdate(activity: NewRecorderActivity) {
            activity.updateSeekBar()
        }
    }
}

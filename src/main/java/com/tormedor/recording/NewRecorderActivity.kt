/*
 * Drives the recorder screen. It lists saved recordings through RecorderViewModel, starts and
 * binds AudioRecordingService to record, draws live and saved waveforms inside a
 * SlidingUpPanelLayout, plays saved files with MediaPlayer, and applies pitch-shifted voice
 * effects. Control flows out through click listeners and panel-state callbacks into the bound
 * service. Results come back through the service callbacks and three local broadcasts, which carry
 * a file path, a completed recording, and conversion progress or results. State is shared between
 * this activity's fields, such as path, isFolders, showSavedView and mediaPlayer, and static Utils
 * fields that let a recording outlive the screen and be rebound on a later create, restart or
 * resume. Most view changes switch between four panel containers: collapsed_layout,
 * Start_collapsed_layout, expanded_layout and recording_saved.
 */
package com.tormedor.recording

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.provider.BaseColumns
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.tormedor.recording.Adapter.RecordedDataListAdapter
import com.tormedor.recording.Adapter.playAudioRecording
import com.tormedor.recording.BottomSheetDialog.BottomSheetOption
import com.tormedor.recording.BottomSheetDialog.DialogForRecordedItem
import com.tormedor.recording.BottomSheetDialog.DialogForRenameAudio
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder
import com.tormedor.recording.DataClass.RecorderViewModel
import com.tormedor.recording.DataClass.VoiceConverterDb
import com.tormedor.recording.DataClass.VoiceDbModel
import com.tormedor.recording.Permission.BasePermissionActivity
import com.tormedor.recording.Services.AudioRecordingService
import com.tormedor.recording.Services.RecordingBackgroundSevice
import com.tormedor.recording.Visualizer.GraphView
import dalvoto.videotomp3.ringtonemaker.AudioWaveForm
import java.io.File
import java.util.ArrayList
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.surina.soundtouch.SoundTouch
import textutils.FileNameUtils
import textutils.NameMatcher

/**
 * The activity implements the service, adapter, dialog and fragment callbacks itself, so this one
 * instance is passed as the listener to each of them. CoroutineScope by MainScope() makes every
 * bare launch in this class start on the main dispatcher. For that reason, file and database work
 * below is wrapped in withContext(Dispatchers.IO), and the UI steps that follow run back on the
 * main thread.
 */
class NewRecorderActivity : BasePermissionActivity(), CoroutineScope by MainScope(),
    Runnable, IconListener, RecordTimer, playAudioRecording, DeleteCallbackListener, DeleteFolderListener,
    FolderFragment.FragmentListener, View.OnClickListener,DeleteCallback {
    /**
     * Registered by registerFilePathReceiver for FILE_PATH_RECEIVER broadcasts. Each broadcast
     * replaces path with its PATH_EXTRA string. That path is later used for delete, share, trim,
     * rename and the duration lookup, and OnCompletionReceiver copies it into originalAudioPath.
     */
    inner class OnReceiverFilePath : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val extras = intent?.extras
            path = extras?.getString("PATH_EXTRA") ?: ""
        }
    }

    /**
     * Stays null until updateSeekBar creates it. Until then, the removeCallbacks calls in the exit
     * helpers, the stop callbacks and OnCompletionReceiver do nothing.
     */
    private var handler: Handler? = null

    /**
     * Set when saved playback starts and flipped by the saved view's play/pause button. runnable
     * reposts itself only while this is true, so clearing it ends the seek-bar ticks after the
     * current one.
     */
    private var playRecording = false

    var name: String? = null

    private lateinit var time: String

    /**
     * Holds the converted output file that DurationReceiver reads from OUTPUT_FILE on success. The
     * saved view's play button plays it through the service, and runnable updates
     * sb_play_recording only while it is non-null.
     */
    var filePath: String? = null

    /**
     * setValuesDefault clears all three effect flags together whenever the saved view is reset or
     * the user goes back.
     */
    var maleVoiceConverted = false

    var femaleVoiceConverted = false

    var robotVoiceConverted = false

    /**
     * Result of the DAO lookup for originalAudioPath. onClick runs that lookup on the IO
     * dispatcher before it calls voiceClick.
     */
    var existPath: VoiceDbModel? = null

    /**
     * Tracks denials of RECORD_AUDIO under request 555. The first denial only sets this flag. The
     * second stores the preference that sends the next attempt to the app settings page. The flag
     * is not saved, so a recreated activity counts from zero again.
     */
    private var dOnce: Boolean = false

    /**
     * Holds each child file in turn while onActivityResult empties a folder whose deletion was
     * confirmed.
     */
    private var currentFile: File? = null

    var mediaPlayer: MediaPlayer? = null

    /**
     * The three local receivers are created lazily and registered once in onCreate, and onDestroy
     * unregisters them.
     */
    private var mReceiver: OnCompletionReceiver? = null

    private var nReceiver: DurationReceiver? = null

    private var mFilePathReceiver: OnReceiverFilePath? = null

    /**
     * Set when local playback starts from the saved view or when a conversion succeeds. runnable
     * deselects the play/pause button at the end of the file only when this is set.
     */
    private var isProgressRunning = false

    /**
     * Permissions needed to record. Below API 33, storage read and write are requested along with
     * the microphone; from API 33 on, READ_MEDIA_AUDIO takes their place. hasRecorderPermission
     * checks only index 0, which is RECORD_AUDIO in both arrays.
     */
    private val recordPermission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE) else arrayOf(Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_MEDIA_AUDIO,
    )

    private var mAdView: AdView? = null

    private var isExpanded = false

    /**
     * The bound recording service. It is set in onServiceConnected and cleared by the exit
     * helpers, the done button and onRecordingStop. Many paths choose between service playback and
     * the local mediaPlayer by whether this is null.
     */
    var audioRecordingService: AudioRecordingService? = null

    private var mViewModel: RecorderViewModel? = null

    private lateinit var recordedDataListAdapter: RecordedDataListAdapter

    /**
     * Last list delivered by the all-recordings LiveData. The empty-state, multiselect and
     * duration checks read it, so it lags a fetch until the observer runs.
     */
    private var audioDataClassList = ArrayList<AudioDataClassForRecording>()

    /**
     * Last list delivered by the folder LiveData. It is read instead of the list above whenever
     * isFolders is set.
     */
    private var folderAudioDataClassList = ArrayList<AudioDataClassForRecording>()

    /**
     * True from playSavedRecording until the next EXPANDED callback shows recording_saved. While
     * it is set, the panel listener forces DRAGGING and COLLAPSED states back to EXPANDED, so the
     * saved view cannot be swiped away.
     */
    private var showSavedView = false

    private val bundle = intent?.extras

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Set to false whenever no service is running at create, restart or resume. onUpdateIcon takes
     * its resume-toast path only when this is true.
     */
    private var isPauseFromMainScreen: Boolean? = false

    var folderNameInAudio: String? = null

    private var folderFragment: FolderFragment? = null

    /**
     * Flipped each time playSavedRecording shows a saved file. onBackPressed treats a set flag
     * like a stopped recording: it resets the player and returns to the idle list.
     */
    private var openPlayer = false

    /**
     * Starts true. It picks service playback over the local mediaPlayer in the saved view's share,
     * done and play/pause buttons.
     */
    private var fromRingtoneCutter = true

    private var appInfoData: AppDataResponse.AppInfoData? = null

    var voiceType: String? = null

    /**
     * Folder paths handed to onDeleteFolder. They are kept until the system delete confirmation
     * returns to onActivityResult, which then empties and removes each folder.
     */
    private var listFolder = ArrayList<String>()

    /**
     * Source recording for voice effects. It is set by playSavedRecording, by OnCompletionReceiver
     * from path, and by onClick from Utils.voiceFilePath after a recording that continued in the
     * background.
     */
    var originalAudioPath: String = ""

    var newFileName: String = ""

    var alertDialog: DialogForRecordedItem? = null

    var deleteDialog: AlertDialog? = null

    /**
     * Items reported by showDeleteButton. Each call appends the given selection to what is already
     * held.
     */
    private var selectedDataForDelete = ArrayList<AudioDataClassForRecording>()

    /**
     * Storage permission for listing recordings, chosen by API level like recordPermission.
     * permissionKey names the preference flag that records a denial of it, which onCreate reads to
     * choose between the request view and the settings view.
     */
    private val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)  arrayOf(Manifest.permission.READ_MEDIA_AUDIO) else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,)

    private val permissionKey = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) "READ_MEDIA_AUDIO" else "READ_EXTERNAL_STORAGE"

    var outFile: String? = null

    var sharedAudioPathAfterVoiceEffect: String? = null

    var replaceVoiceDialog: ReplaceVoiceDialog? = null

    /**
     * Banner unit id. It is read from remote config on the first loadBannerAd call that finds it
     * empty, then reused.
     */
    private var adUnitId: String? = null

    /**
     * Progress value with two writers. runnable adds 1000 per tick of saved playback, while
     * DurationReceiver stores PROGRESS_EXTRA for showLoadingState. Playback completion resets it
     * to 0, so whichever writer ran last decides what the other reads.
     */
    private var currentProgress: Int = 0
    /**
     * Level readings that are reset to zero each time a newly prepared player starts.
     */
    private var maxDb = 0
    private var maxDbChanged = false
    private var average = 0
    /**
     * Gate for the progress thread started in setUpMediaPlayer. It starts true; when false, the
     * thread returns before posting anything.
     */
    private var fromUser = true
    /**
     * Bound to the main looper, so the progress thread can post from its own thread and the
     * SeekBar is still changed on the UI thread. Each message's obj is a position in milliseconds
     * and becomes the progress of the clear SeekBar, whose max is the duration. A non-Int obj is
     * ignored. Example: obj 4200 on a 60000 ms file puts the thumb at 7%.
     */
    private val playbackProgressHandler: Handler? = Handler(Looper.getMainLooper()) { msg ->
        (msg.obj as? Int)?.let { findViewById<SeekBar>(R.id.clear)?.progress = it }
        true
    }

    /**
     * Path of the current recording. It is written by FILE_PATH_RECEIVER broadcasts, setPath and
     * updateFileNameAndPath. It is read by the saved view's share, delete, trim and rename actions
     * and by calculateTotalDuration.
     */
    private var path: String? = null

    /**
     * Discard flag. The discard exit helpers flip it. OnCompletionReceiver then deletes the file
     * it receives and sets the flag back to false.
     */
    private var isDiskart = false

    /**
     * Chooses how onRecordingAndGraph reacts to the level. LIGHNING pads iv_1 and iv_2; any other
     * value, including null, resizes them.
     */
    private var layer: Layer? = null
    /**
     * Looked up on every access rather than cached, so each read is null whenever the current
     * layout has no view with that id.
     */
    private val iv_1: ImageView? get() = findViewById(R.id.iv_1)
    private val iv_2: ImageView? get() = findViewById(R.id.iv_2)

    private lateinit var DescartPath: String

    /**
     * Read as a count of seconds and formatted as HH:MM:SS when a running recording is shown again
     * after binding or recreation.
     */
    private var seconds: Long = 0

    /**
     * Duration in milliseconds of the recording at path, as found by calculateTotalDuration.
     * runnable uses it as the max of sb_play_recording.
     */
    private var percentageDuration: Long = 0

    /**
     * True while one folder's recordings are shown. It makes every refresh call folderAudioFetch
     * with folderNameInAudio instead of audioFetch, and it picks which held list the empty checks
     * read.
     */
    var isFolders: Boolean = false

    /**
     * Kept so that refreshData can dismiss the options sheet after the change it started has been
     * applied.
     */
    private var bottomSheetDialog: BottomSheetOption? = null

    /**
     * On connect, the service is published through the shared Utils fields, and this activity
     * becomes its icon listener and client, and the views are set up for the current state.
     */
    private val mConnection = object : ServiceConnection {
        // Besides the steps in the comment above, both Utils fields keep the service, so onCreate,
        // onRestart, onResume and updateAudioData can detect a running recording even when this
        // instance has no binding yet.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as AudioRecordingService.LocalBinder
            audioRecordingService = binder.service
            audioRecordingService?.iconListener = this@NewRecorderActivity
            Utils.aRecordingService = audioRecordingService
            Utils.aRecorder = audioRecordingService
            audioRecordingService?.registerClient(this@NewRecorderActivity)
            setViewsAfterConnection()
            // After a rename, recorderTitleClick sets plotingGraph and the typed name in
            // Utils.fileRunning becomes the title. Otherwise the title is the service's output
            // file name without extension, for example /x/Rec_01.m4a shows as Rec_01.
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
            // The time flag is switched off, and the folder, share and delete toolbar icons are
            // hidden while a recording is attached.
            audioRecordingService?.graphView?.timeHandel = false
            goneViewsWhenMultiselectActive()
        }

        // Nothing is cleared here. The service reference is dropped instead by onRecordingStop,
        // the done button and the exit helpers.
        override fun onServiceDisconnected(arg0: ComponentName?) {

        }
    }

    /**
     * adjusting seekBar with played recording
     */
    private val runnable: Runnable = object : Runnable { override fun run() {
        // One tick does the following. It refreshes the duration, then puts the player position on
        // sb_play_recording and tv_play_duration. 100 ms later, if playRecording is set and the
        // player is playing, it adds 1000 to currentProgress and reposts itself on the seek bar
        // after one second. When playback pauses or stops, the chain ends until play is pressed
        // again.
        if (mediaPlayer != null) {
            calculateTotalDuration()
            if (filePath != null) {
                findViewById<TextView>(R.id.tv_title_recording_saved).text = getString(R.string.recorded)
                val currentPosition = mediaPlayer?.currentPosition!!
                findViewById<SeekBar>(R.id.sb_play_recording).progress = currentPosition
                findViewById<SeekBar>(R.id.sb_play_recording).max = percentageDuration.toInt()
                findViewById<TextView>(R.id.tv_play_duration).text = Utils.TimeConversionInMinsec(currentPosition.toLong())
                Handler(Looper.getMainLooper()).postDelayed({
                    if (playRecording) {
                        if(mediaPlayer?.isPlaying == true){
                            // The end is detected by counting ticks, not by the player position.
                            // Example: with a 60000 ms duration, the button is deselected once 60
                            // ticks have added up to 60000.
                            if (currentProgress == percentageDuration.toInt() && isProgressRunning) {
                                findViewById<LinearLayout>(R.id.ll_play_pause).isSelected = false
                            }
                            currentProgress += 1000
                            findViewById<SeekBar>(R.id.sb_play_recording).postDelayed(this, 1000)

                        }
                    }

                }, 100)

            }
        }
    } }

    /**
     * The two graph helpers keep one of the panel's waveforms visible and hide the other: the
     * small graphView_collaps while collapsed, the large graphView while expanded.
     */
    private fun IsCollapsedThenShowGraph() {
        findViewById<GraphView>(R.id.graphView).gone()
        findViewById<GraphView>(R.id.graphView_collaps).visible()
    }

    private fun IsExpandedThenShowGraph() {
        findViewById<GraphView>(R.id.graphView).visible()
        findViewById<GraphView>(R.id.graphView_collaps).gone()
    }

    /**
     * Shows the three toolbar actions that goneViewsWhenMultiselectActive hides.
     */
    private fun VisibleToolbarIcon() {
        findViewById<ImageView>(R.id.delete_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.share).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.create_folder).visibility = View.VISIBLE
    }

    /**
     * Looks up the duration of the recording at [path] in the loaded list.
     */
    private fun calculateTotalDuration(): Long {
        // Scans in list order and stops at the first item whose name appears inside the file name
        // of path; for example, item Rec_01 matches Rec_01.m4a. With no match, percentageDuration
        // keeps its earlier value, which is 0 before the first match.
        for (recording in audioDataClassList) {
            val name = File(path).name
            val recordingName = recording.name ?: ""
            if (name.contains(recordingName)) {
                percentageDuration = recording.durationInMilisec.toLong()
                break
            }
        }
        return percentageDuration
    }

    /** Confirm action of the delete dialog: deletes the recording and collapses the panel. */
    fun confirmDelete(recordingPath: String, dialog: Dialog) {
        // deleteRecording returns at once. The file is removed and the list refetched later in its
        // coroutine, after this dialog has already been dismissed.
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
    fun cancelDelete(dialog: Dialog) {
        findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.GONE
        findViewById<TextView>(R.id.recorder_title).visibility = View.GONE
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setPanelState(
            SlidingUpPanelLayout.PanelState.COLLAPSED)
        dialog.dismiss()
    }

    /**
     * Deletes on the IO dispatcher, then refetches whichever list is shown back on the main
     * dispatcher, so the LiveData observers redraw it. A file that no longer exists only skips the
     * delete; the refetch still runs.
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
        // Callbacks are removed before the service reference is dropped. super.onBackPressed
        // bypasses this class's own onBackPressed, so the finish dialog is not shown again.
        // Flipping isDiskart makes OnCompletionReceiver delete the next path it receives.
        audioRecordingService?.setStopState()
        isDiskart = !isDiskart
        handler?.removeCallbacks(runnable)
        audioRecordingService = null
        super.onBackPressed()
        dialog.dismiss()
    }

    /** Stops the recording and leaves the screen. */
    private fun stopRecordingAndExit(dialog: Dialog) {
        // Same as the discard exit, except that isDiskart is left unchanged, so the completed file
        // is kept.
        audioRecordingService?.setStopState()
        handler?.removeCallbacks(runnable)
        audioRecordingService = null
        super.onBackPressed()
        dialog.dismiss()
    }

    /** Stops the progress updates, then the recording, and leaves the screen. */
    private fun stopUpdatesAndExit(dialog: Dialog) {
        // Same as stopRecordingAndExit, except that the progress callbacks are removed before the
        // service is told to stop.
        handler?.removeCallbacks(runnable)
        audioRecordingService?.setStopState()
        audioRecordingService = null
        super.onBackPressed()
        dialog.dismiss()
    }

    /** Leaves the screen while the recording goes on in the background. */
    private fun continueRecordingInBackground() {
        // The service is neither stopped nor unbound here. forContinueInBackground makes the next
        // onClick take its source path from Utils.voiceFilePath and then clear the flag.
        Utils.clickedForRename = false
        Utils.forContinueInBackground = true
        super.onBackPressed()
    }

    /** Stops the recording, toggles the discard flag and leaves the screen. */
    private fun discardRecordingAndClose(dialog: Dialog) {
        // Performs the same steps, in the same order, as discardRecordingAndExit.
        audioRecordingService?.setStopState()
        isDiskart = !isDiskart
        handler?.removeCallbacks(runnable)
        audioRecordingService = null
        super.onBackPressed()
        dialog.dismiss()
    }

    /**
     * Wires the saved-recording view's share, record-again, delete, done, play/pause and seek
     * controls. It only sets listeners, so each later call from playSavedRecording,
     * OnCompletionReceiver or refreshData replaces the previous ones. Every action first stops or
     * releases whichever player is active, because the view may be left while a file is playing.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun doSavedAction() {
        // Share releases the local player before leaving the screen and sends a plain-text share
        // built from appInfoData.appUrl once app info is known. With fromRingtoneCutter set, it
        // also stops service playback.
        findViewById<LinearLayout>(R.id.ll_share)?.setOnClickListener {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
            getAppInfoData()
            appInfoData?.let {
              "it?.share_musicfile"
            }?.let {
                "${it}_${appInfoData?.appUrl}".shareAppLinkThroughIntent(this)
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


        // Record again resets the effect icons, leaves the saved view and shrinks the panel
        // through savedResetClick, then reloads app info from Utils.
        findViewById<LinearLayout>(R.id.ll_record)?.setOnClickListener {
            savedResetClick(this, it)
            getAppInfoData()
        }
        // Delete asks for confirmation first, and only OK deletes path and returns to the list.
        // The player is released before the dialog opens, so Cancel also ends playback.
        findViewById<LinearLayout>(R.id.ll_delete)?.setOnClickListener{
            mediaPlayer?.stop()
            mediaPlayer?.release()

            mediaPlayer = null

            val builder = android.app.AlertDialog.Builder(this)
            builder.setTitle(R.string.deleteactionbar)
            val message = getString(R.string.delete_file) + " " + File(path).name + " ?"
            builder.setMessage(message)
            builder.setNegativeButton(
                R.string.cancel
            ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            builder.setPositiveButton(
                R.string.ok
            ) { dialog: DialogInterface, _: Int ->
                deleteRecording(path!!)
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
        // Done returns to the list and collapses the panel. With fromRingtoneCutter set, it stops
        // service playback and drops the service reference, but only if the service was playing.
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
        // Does nothing unless a service is bound. With fromRingtoneCutter set, the service plays
        // filePath, the converted output, and is told to play again. Otherwise the local
        // mediaPlayer, already prepared, resumes. Either way runnable starts the ticks, which
        // continue only while playRecording stays true.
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
        // Seeks only when the thumb is released, so dragging does not reposition playback at every
        // step.
        mSBPlayRecording?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mediaPlayer?.seekTo(seekBar?.progress ?: 0)
            }
        })
    }

    /**
     * Idle layout: only the collapsed list controls are visible, and the panel is 120 dp tall, the
     * height other code also uses for the idle and stopped states.
     */
    private fun firstViewSize() {

        findViewById<TextView>(R.id.recorder_title).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.expanded_layout)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.GONE
        findViewById<TextView>(R.id.recorder_title)?.visibility = View.GONE
        findViewById<View>(R.id.scroll_up_view)?.visibility = View.GONE
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.panelHeight = Utils.dpToPx(120)
    }

    /**
     * Any exception gives "Error". A nonzero result from processFile gives SoundTouch.getErrorString()
     * and nothing is played. Only a zero result with a non-null outFileName plays the output.
     */
    fun doSoundTouchProcessing(parameters: Parameters): String {
        try {
            // Tempo 1 keeps the original speed, and the pitch is shifted by whole semitones; for
            // example, -12 lowers the voice by one octave. processFile reads the whole input and
            // writes the output before it returns, so the calling thread is held for the entire
            // conversion.
            val st = SoundTouch()
            st.setTempo(parameters.tempo)
            st.setPitchSemiTones(parameters.pitch)

            val processStartTime: Long = System.currentTimeMillis()
            var res = st.processFile(parameters.inFileName ?: "", parameters.outFileName ?: "")

            val processEndTime: Long = System.currentTimeMillis()
            if (res != 0) {
               return SoundTouch.getErrorString()
            } else {
                parameters.outFileName?.let {
                    playConvertedAudio(it)
                }
            }
            return "Success"
        } catch (ex: Exception) {
            return "Error"
        }
    }

    /**
     * Settings for one SoundTouch run. process fills all four fields and always uses tempo 1.
     */
    inner class Parameters {
        var pitch: Float = 0.0f

        var tempo: Float = 0.0f
        var inFileName: String? = null
        var outFileName: String? = null
    }

    /**
     * Reloads whichever list is shown. The results arrive through the LiveData observers set in
     * onPermissionGranted, not as a return value.
     */
    private fun fetchRecordedData() {
        if (isFolders) {
            mViewModel?.folderAudioFetch(this, folderNameInAudio)
        } else {
            mViewModel?.audioFetch(this)
        }
    }

    private fun forwardAudio() {
        // on audio forward click, skip 15 seconds but never past the end
        var currentPos = mediaPlayer?.currentPosition
        // Example: at 50000 ms in a 60000 ms file, the target 65000 is past the end, so playback
        // seeks to 60000. At 20000 ms it seeks to 35000.
        currentPos = currentPos?.plus(15000)
        if (currentPos != null && currentPos <= mediaPlayer?.duration!!)
            mediaPlayer?.seekTo(currentPos)
        else {
            mediaPlayer?.seekTo(mediaPlayer?.duration!!)
        }
    }

    /**
     * Installs listeners on the recording, playback, multiselect, trim and share controls. Each
     * listener object receives this activity and an int argument. It only sets listeners, so it
     * can run before any service is bound.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun initLayout() {
        // Start a new recording
        findViewById<ImageView>(R.id.start_recordings)?.setOnClickListener(AudioRecorderClickListener(2, this))
        // stop and save recording
        findViewById<ImageView>(R.id.Stop_save_recordings)?.setOnClickListener(StopAndSaveClickListener(0, this))
        findViewById<ImageView>(R.id.expanded_start_recordings)?.setOnClickListener(ExpandedPlayPauseClickListener(this, 1))
        // play pause a recording
        findViewById<ImageView>(R.id.play_pause_recordings)?.setOnClickListener(PlayPauseClickListener(1, this))
        // Skip forward in the current recording
        findViewById<RelativeLayout>(R.id.img_forward)?.setOnClickListener(ForwardClickListener(1, this))
        // Skip backward in the current recording
        findViewById<RelativeLayout>(R.id.image_previous)?.setOnClickListener(RewindClickListener(2, this))
        findViewById<Button>(R.id.resume_again)?.setOnClickListener(ResumeRecordingClickListener(0, this))
        findViewById<Button>(R.id.Rdone_recording)?.setOnClickListener(DoneRecordingClickListener(1, this))
        // Delete a specific recording item
        findViewById<ImageView>(R.id.delete_icon)?.setOnClickListener(SavedDeleteClickListener(this, 1))
        // Select items to delete or edit
        findViewById<LinearLayout>(R.id.ll_select)?.setOnClickListener(SelectClickListener(2, this))
        // Execute bulk deletion of selected items
        findViewById<Button>(R.id.delete_all_ee)?.setOnClickListener(DeleteSelectedClickListener(1, this))
        // Open trim or edit options
        findViewById<LinearLayout>(R.id.ll_trim)?.setOnClickListener(TrimClickListener(this, 1))
        // Share the selected recording
        findViewById<ImageView>(R.id.share)?.setOnClickListener(ShareSelectedClickListener(this, 1))
        // Deselect all currently selected items
        findViewById<ImageView>(R.id.clear_selected_item)?.setOnClickListener(ClearSelectionClickListener(this, 1))
    }

    /**
     * These static handlers take the activity as a parameter and act through its fields, so they
     * hold no reference of their own between clicks.
     */
    companion object {
        fun dismissDialogClick(dialog: Dialog, view: View) {
            onCreateDismissClick(dialog, view)
        }
        fun runRecordingTick(activity: NewRecorderActivity) {
            activity.run()
        }
        fun onPlayPauseStateClick(activity: NewRecorderActivity, view: View) {
            // Start or stop the recording
            activity.audioRecordingService?.apply {
                setPlayAndPauseState(activity.isFolders, activity.folderNameInAudio)
            }
        }
        fun onPlayPauseToggleClick(activity: NewRecorderActivity, view: View) {
            // Toggle playback of the saved recording
            if (activity.mediaPlayer?.isPlaying == true) {
                activity.mediaPlayer?.pause()
                activity.findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
            }
            else{
                activity.mediaPlayer?.start()
                activity.findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_pause)
            }
        }
        /**
         * Toggles the service like onPlayPauseStateClick does, and also hides the saved waveform.
         */
        fun onServicePlayClick(activity: NewRecorderActivity, view: View) {
            activity.audioRecordingService?.apply {
                setPlayAndPauseState(activity.isFolders, activity.folderNameInAudio)
                activity.findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView)?.visibility = View.GONE
            }
        }
        private fun savedPlayClick(activity: NewRecorderActivity, view: View) {
            activity.playPauseRecordedAudio()
        }
        /**
         * Stops the service's recording, resets the timer text and returns the panel to the idle
         * layout. The local player is released only if it is playing.
         */
        private fun savedNewRecordingClick(activity: NewRecorderActivity, view: View) {
            activity.updateTime("0:00")
            activity.audioRecordingService?.setStopState()
            activity.firstViewSize()
            if (activity.mediaPlayer?.isPlaying == true) {
                activity.mediaPlayer?.stop()
                activity.mediaPlayer?.release()
                activity.mediaPlayer = null
                activity.findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
            }
            activity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
        }
        /**
         * delete only shows the confirmation dialog. The refresh setup and the player stop below
         * therefore run at once, before the user answers, and the actual removal happens in
         * DeleteClickListener.
         */
        fun savedDeleteClick(activity: NewRecorderActivity, view: View) {
            activity.path?.let {
                activity.delete(it)
            }
            if (activity.isFolders) {
                activity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.apply {
                    panelState = SlidingUpPanelLayout.PanelState.COLLAPSED

                }
            }
            activity.refreshLayout()
            if (activity.mediaPlayer?.isPlaying == true) {
                activity.mediaPlayer?.stop()
                activity.mediaPlayer?.release()
                activity.mediaPlayer = null
                activity.findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
            }
        }
        /**
         * Shares path as audio through Utils.shareFile, then ends local playback so the saved view
         * is not left playing.
         */
        private fun savedShareClick(activity: NewRecorderActivity, view: View) {
            activity.path?.let {
                Utils.shareFile(activity, it, "audio/*")
            }
            if (activity.mediaPlayer?.isPlaying == true) {
                activity.mediaPlayer?.stop()
                activity.mediaPlayer?.release()
                activity.mediaPlayer = null
                activity.findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
            }
        }
        /**
         * Resets the effect icons, leaves the saved view and sets the 120 dp idle height before
         * collapsing the panel. The record-again button in doSavedAction calls this.
         */
        private fun savedResetClick(activity: NewRecorderActivity, view: View) {
            activity.setValuesDefault()
            activity.showSavedView = false
            activity.updateTime("0:00")
            activity.findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.GONE
            activity.findViewById<TextView>(R.id.recorder_title)?.visibility = View.GONE
            activity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.panelHeight = Utils.dpToPx(120)
            if (activity.mediaPlayer?.isPlaying == true) {
                activity.mediaPlayer?.stop()
                activity.mediaPlayer?.release()
                activity.mediaPlayer = null
                activity.findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
            }
            activity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
        }
        /**
         * Microphone permission flow. If permission is granted, recording starts. If the stored
         * RECORD_AUDIO flag is set, which onRequestPermissionsResult writes after a second denial,
         * a toast is shown and this app's settings page opens under request 123. Otherwise the
         * system dialog is requested under request 555.
         */
        fun recordPermissionClick(activity: NewRecorderActivity, view: View) {
            if (activity.hasRecorderPermission()) {
                activity.onRecordingPermissionGranted()
            } else {

                val sharedPreferences: SharedPreferences =
                    activity.getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
                val isFirstTime: Boolean = sharedPreferences.getBoolean("RECORD_AUDIO", false)

                if (isFirstTime) {
                    val message = "To record audio, please grant microphone permission."
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

                    val intent = Intent()
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    val uri: Uri = Uri.fromParts("package", activity.baseContext.packageName, null)
                    intent.data = uri
                    activity.startActivityForResult(intent, 123)

                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 555)
                }
            }
        }
        /**
         * Stops the service, locks panel dragging, removes the progress callbacks, stops graph
         * plotting and expands the panel onto recording_saved with the waveform.
         * doneRecordingClick performs the same steps. The Save button in dialogForFinishRecording
         * also ends here.
         */
        fun stopAndSaveClick(activity: NewRecorderActivity, view: View) {

            activity.updateTime("0:00")
            activity.audioRecordingService?.setStopState()
            activity.findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView)?.visibility = View.VISIBLE
            activity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.apply {
                setTouchEnabled(false)

            }
            activity.findViewById<View>(R.id.scroll_up_view)?.visibility = View.GONE
            activity.handler?.removeCallbacks(activity.runnable)
            Utils.setPlotingGraph(false)
            activity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.setPanelState(
                SlidingUpPanelLayout.PanelState.EXPANDED)

            activity.findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility=View.GONE
            activity.findViewById<LinearLayout>(R.id.recording_saved).visibility=View.VISIBLE
            activity.findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView).visibility = View.VISIBLE
        }
        fun forwardClick(activity: NewRecorderActivity, view: View) {
            activity.forwardAudio()
        }
        fun rewindClick(activity: NewRecorderActivity, view: View) {
            activity.rewindAudio()
        }
        /**
         * Hides the saved view, shows the collapsed list controls and opens the folder list
         * fragment in flContainer.
         */
        private fun createFolderClick(activity: NewRecorderActivity,view: View ) {
            (activity.findViewById<View>(R.id.recording_saved) as LinearLayout?)?.visibility =
            View.GONE
            (activity.findViewById<View>(R.id.collapsed_layout) as LinearLayout?)?.visibility =
            View.VISIBLE
            activity.loadFolderFragment()
        }
        /**
         * Reads the permission panel's visibility before onBackPressed can change it. The panel is
         * collapsed only when the permission panel was not showing.
         */
        private fun onCreateClick0(activity: NewRecorderActivity,view: View ) {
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
        fun doneRecordingClick(activity: NewRecorderActivity,view: View ) {
            (activity.updateTime("0:00"))
            activity.audioRecordingService?.setStopState()
            (activity.findViewById<View>(R.id.saved_audioWaveFormView) as AudioWaveForm?)?.visibility =
            View.VISIBLE
            (activity.findViewById<View>(R.id.sliding_layout) as SlidingUpPanelLayout?)?.isTouchEnabled =
            false
            activity.findViewById<View>(R.id.scroll_up_view)?.visibility = View.GONE
            activity.handler?.removeCallbacks(activity.runnable)
            Utils.plotingGraph = false
            (activity.findViewById<View>(R.id.sliding_layout) as SlidingUpPanelLayout?)?.panelState =
            SlidingUpPanelLayout.PanelState.EXPANDED
            activity.findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility =
            View.GONE
            activity.findViewById<LinearLayout>(R.id.recording_saved).visibility = View.VISIBLE
            activity.findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView).visibility =
            View.VISIBLE
        }
        /**
         * Enters multiselect for deleting. This needs a non-empty all-recordings list and, in
         * folder mode, a non-empty folder list as well; otherwise only the title is hidden.
         * Setting the adapter's multiSelect flag and redrawing every row turns the rows
         * selectable.
         */
        private fun initLayoutClick26(activity: NewRecorderActivity, v: View) {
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
            // Passes the select-all checkbox to the adapter, which applies select-all based on it.
            activity.recordedDataListAdapter?.selectAllItems(activity.findViewById(R.id.selectAllItem))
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
        /**
         * With nothing selected, a non-cancelable warning appears whose OK button only closes it.
         * Otherwise the adapter deletes its selected items.
         */
        fun deleteSelectedClick(activity: NewRecorderActivity, v: View) {
            if (activity.recordedDataListAdapter?.selectedItems?.size == 0) {
                val dialog = Dialog(activity, R.style.MY_CustomDialog)
                dialog.setContentView(R.layout.select_item_warnings)
                dialog.setCancelable(false)
                dialog.show()
                dialog.findViewById<View>(R.id.ok_button)
                    .setOnClickListener { view -> onInitLayoutDismissClick(dialog, view) }
            } else {
                activity.recordedDataListAdapter?.deleteSelectedItems()
            }
        }
        /**
         * Opens the trim screen for path. The duration extra carries the File object itself, which
         * an Intent accepts because File is Serializable.
         */
        fun trimSelectedClick(activity: NewRecorderActivity, v: View) {
            val intent = Intent(activity, ActivityForRecordingTrim::class.java)
            intent.putExtra("item", activity.path)
            intent.putExtra("FROM_RINGTONE_CUTTER", activity.fromRingtoneCutter)
            intent.putExtra("duration", File(activity.path))
            activity.startActivity(intent)
        }
        /**
         * Same guards as initLayoutClick26, but it shows the share action row instead of delete,
         * paints the panel white and collapses it.
         */
        fun startMultiSelectClick(activity: NewRecorderActivity, v: View) {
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
        /**
         * Leaves multiselect and restores the toolbar through setViewOnDisableShare.
         */
        fun clearSelectionClick(activity: NewRecorderActivity, v: View) {
            (activity.setViewOnDisableShare())
        }
        /**
         * Any failure, such as app info not being loaded yet, is swallowed, and nothing opens.
         */
        private fun onBannerLayoutClick(activity: NewRecorderActivity, v: View) {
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
        /**
         * Builds a FileProvider content URI for each selected file, grants read access to the
         * receiving app and sends them all in one ACTION_SEND_MULTIPLE. Request 602 returns to
         * onActivityResult, which refetches and leaves multiselect on RESULT_OK.
         */
        fun shareSelectedClick(activity: NewRecorderActivity,view: View ) {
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
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                for (selectedAudio in activity.recordedDataListAdapter?.selectedItems!!) {
                    val uri = FileProvider.getUriForFile(
                        activity,
                        "dalvoto.videotomp3.ringtonemaker.provider",
                        File(selectedAudio.filePath)
                    )
                    filelist.add(uri)
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filelist)
                shareIntent.type = "audio/*"
                activity.startActivityForResult(
                    shareIntent,
                    602
                )
            }
        }
        private fun onCreateDismissClick(dialog: Dialog, v: View) {
            dialog.dismiss()
        }
        /**
         * Opens the rename dialog for the file at path, with this activity as its callback.
         */
        private fun renameSavedFileClick(activity: NewRecorderActivity,view: View ) {
            val file = File(activity.path)
            val changeTitle =
                DialogForRenameAudio(activity, 0, 0, file.path, activity, null)
            changeTitle.show()
        }
        /**
         * Renames the file while it is recording. Every edit, including the setText that prefills
         * the current file name, writes Utils.fileRunning and sets clickedForRename and
         * plotingGraph. The typed name is therefore stored before Rename is pressed, and
         * onServiceConnected shows it as the title on the next connection.
         */
        private fun recorderTitleClick(activity: NewRecorderActivity,view: View ) {
            val dialog = Dialog(activity, R.style.MY_CustomDialog)
            dialog.setContentView(R.layout.dialog_for_rename_file)
            dialog.setCancelable(false)
            dialog.show()
            val fileNameS: EditText =
                dialog.findViewById<View>(R.id.fileNameS) as EditText
            fileNameS.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    Utils.fileRunning = s.toString()
                    Utils.clickedForRename = true
                    Utils.plotingGraph = true
                }
            })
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
         * Shows the typed name as the title and calls playViewGraph, which resets the service's
         * output path and restarts plotting on both graphs.
         */
        private fun onRenameClick(activity: NewRecorderActivity, v1: View, dialog: Dialog) {
            (activity.findViewById<View>(R.id.recorder_title) as TextView?)?.text = Utils.fileRunning
            activity.playViewGraph()
            dialog.dismiss()
        }
        /**
         * Cancel restores the service's file name and clears clickedForRename. plotingGraph stays
         * set from the edits.
         */
        private fun onCancelRenameClick(activity: NewRecorderActivity, v1: View, dialog: Dialog) {
            Utils.fileRunning = activity.audioRecordingService?.path?.let { java.io.File(it).nameWithoutExtension }
            Utils.clickedForRename = false
            dialog.dismiss()
        }
        /**
         * Shows the file's name and makes its path current. A null file clears both the label and
         * path.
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
         * Swipe-to-refresh handler. It empties the held list for the current mode, refetches it
         * and leaves multiselect. The observers turn the spinner off when the data arrives.
         */
        private fun refreshLayoutAfterFetch(activity: NewRecorderActivity) {
            if (activity.isFolders) {
                activity.folderAudioDataClassList.clear()
                activity.mViewModel?.folderAudioFetch(activity, activity.folderNameInAudio)
            } else {
                activity.audioDataClassList.clear()
                activity.mViewModel?.audioFetch(activity)
            }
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

    private fun loadFolderFragment() {
        // A fresh fragment receives the total recording count as mText and this activity as its
        // listener. It goes on the back stack, so back pops it and returns to the list.
        folderFragment = FolderFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager?.beginTransaction()
        val mbundle = Bundle()
        mbundle.putInt("mText", audioDataClassList!!.size)
        if (folderFragment != null) {
            folderFragment!!.contextListener = this
        }
        folderFragment?.setArguments(mbundle)


        folderFragment?.let {
            fragmentTransaction!!.replace(
                R.id.flContainer,
                it
            ).addToBackStack("null")
        }
        fragmentTransaction!!.commit()
    }

    /**
     * Builds the list screen once storage access is granted: it hides the permission panel,
     * creates the adapter, requests all recordings and observes both LiveData lists. It runs from
     * onCreate and from every onResume while the permission holds, so each resume also creates a
     * new adapter and starts a fetch.
     */
    fun onPermissionGranted() {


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
        // Each delivery turns off the refresh spinner, stores the list for the empty, duration and
        // multiselect checks, and redraws through updateAudioData. A null delivery keeps the old
        // list but shows the empty state.
        mViewModel?.audioDataClassList?.observe(this) { audioDataClassList ->
            swipeRefreshLayout.isRefreshing = false
            if (audioDataClassList != null) {
                this.audioDataClassList = audioDataClassList
            }
            updateAudioData(audioDataClassList)
        }
        // A non-empty folder delivery switches the toolbar to folder mode: back, share and delete
        // are shown, and new-folder is hidden. An empty one shows the empty art and hides the
        // actions.
        mViewModel?.folderAudioDataClassList?.observe(this) { audioDataClassList ->
            swipeRefreshLayout.isRefreshing = false
            if (audioDataClassList != null) {
                this.folderAudioDataClassList = audioDataClassList
            }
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

    private fun onRecordingPermissionGranted() {
        // With no service bound, this starts AudioRecordingService with the START RECORDING action
        // and the folder extras, then binds to it. The field is set only later, in
        // onServiceConnected, so the service calls right after binding act on null. With a service
        // already bound, its record/pause state is toggled instead. Both branches show the
        // recording strip at 285 dp and start plotting.
        if (audioRecordingService == null) {
            val i = Intent(this, AudioRecordingService::class.java)
            i.action = "START RECORDING"
            i.putExtra("folderName", folderNameInAudio)
            i.putExtra("isFolder", isFolders)
            startService(i)
            // BIND_ADJUST_WITH_ACTIVITY lets the bound service's priority follow this activity's
            // visibility.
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
     * Points the service at a fixed output file, recorder.mp3 in a VoiceRecorder folder under
     * external storage, and creates the folder if needed. Both graph views then plot on the UI
     * thread. Without a bound service, only the folder is created.
     */
    private fun playViewGraph() {
        val path = Environment.getExternalStorageDirectory().path
        val file = File(path, "VoiceRecorder")
        if (!file.exists()) {
            file.mkdirs()
        }
        val outputFile = file.absoluteFile.toString() + "/recorder" + ".mp3"
        audioRecordingService?.setOutputFilePath(outputFile)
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
            // The three supported shifts, 8, -2 and -12 semitones, build the same name: output
            // folder, newFileName, voiceType and .wav. For example, newFileName rec1 and voiceType
            // _fx give rec1_fx.wav. Any other value leaves outFile as it was.
            when (semi) {
                8f -> outFile =
                    "" + Utils.voiceChangerOutputPath + newFileName + voiceType + ".wav"
                -2f -> outFile =
                    "" + Utils.voiceChangerOutputPath + newFileName + voiceType + ".wav"
                -12f -> outFile =
                    "" + Utils.voiceChangerOutputPath + newFileName + voiceType + ".wav"
            }
            val tempo = 1f
            val p = Parameters().apply {
                inFileName = pPath
                outFileName = outFile
                this.tempo = tempo
                pitch = semi
            }
            // processRecording runs on the IO dispatcher with a new, empty reference. Its
            // exceptions are printed and dropped, so the caller gets no signal of failure.
            launch {
                withContext(Dispatchers.IO) {
                    try {
                        processRecording(
                            p,
                            Ref.ObjectRef<VoiceDbModel?>(),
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
     * Creates the receiver on first use. onDestroy unregisters it.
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

    // Moves playback back by 15 seconds, clamped to the start.
    private fun rewindAudio() {
        if (mediaPlayer != null) {
            val currentPosition = mediaPlayer!!.currentPosition
            // Example: at 10000 ms the target -5000 is below zero, so playback seeks to 0. At
            // 40000 ms it seeks to 25000.
            val minusMilliSecond = currentPosition - (15 * 1000)
            if (minusMilliSecond >= 0) {
                mediaPlayer?.seekTo(minusMilliSecond)
            } else {
                mediaPlayer?.seekTo(0)
            }
        }
    }

    /**
     * Decodes the file's samples and gives the same array to both graph views on the main
     * dispatcher. A decoding failure is printed, and the graphs keep their earlier samples.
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
     * Queues one WAV conversion for the current recording. The task gets the file name of path,
     * the given output name, file, title and pitch, and the duration in milliseconds from
     * calculateTotalDuration, so path should match a listed recording. DurationReceiver's success
     * branch clears the queue again once the converter reports back.
     */
    fun setTaskInHolder(fileName: String, outFile: File?, title: String, pitch: Float) {
        val tasksQueue = ConversionDataHolder.getTasksQueue()

        // The queue is emptied first, so it holds only this one conversion task.
        tasksQueue?.clear()
        ConversionDataHolder.position = -1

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
     * Returns the three effect icons to their black-and-white drawables, hides the status line and
     * clears the converted flags. onBackPressed calls this on every press.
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

    /**
     * Leaves multiselect. It restores the toolbar, hides the selection controls, clears the
     * adapter's selection and redraws, then sets the empty state from the all-recordings list.
     */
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
        recordedDataListAdapter?.selectedItems?.clear()
        recordedDataListAdapter?.multiSelect = false
        recordedDataListAdapter?.notifyDataSetChanged()

        if (audioDataClassList.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.zrp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.zrp).visibility = View.GONE
            findViewById<TextView>(R.id.empty_text).visibility = View.GONE
        }
    }

    /**
     * Rebuilds the panel from the service's recordingState after binding or a stop callback. Times
     * are built from seconds as hours, minutes and seconds; for example, 3725 gives 01:02:05. With
     * no service or an unknown state, nothing changes.
     */
    private fun setViewsAfterConnection() {

       val  state = audioRecordingService?.recordingState
        audioRecordingService?.let {


            when (state) {
                "start" -> {

                    // Recording state: the formatted time, the title and the scroll-up hint are
                    // shown, and live plotting starts.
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
                    )
                    updateTime(duration)
                    findViewById<LinearLayout>(R.id.done_resume)?.visibility = View.GONE
                    findViewById<TextView>(R.id.recorder_title)?.visibility = View.VISIBLE
                    findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView).visibility = View.GONE
                    findViewById<View>(R.id.scroll_up_view)?.visibility = View.VISIBLE
                    playViewGraph()

                }

                "resume" -> {
                    // Resumed state: the running strip and hidden done/resume buttons are shown
                    // with the panel expanded. The formatted time is not displayed in this branch.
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
                    // Paused state: the play icon, title, done/resume buttons and expanded
                    // controls are shown, and the panel is expanded.
                    findViewById<ImageView>(R.id.expanded_start_recordings).setImageResource(R.drawable.icons_q2__11_)
                    findViewById<TextView>(R.id.recorder_title)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.done_resume)?.visibility = View.VISIBLE
                    findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView)?.visibility = View.GONE
                    showExpandedViewOnPauseState()
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                        SlidingUpPanelLayout.PanelState.EXPANDED
                }

                "stop" -> {
                    // Stopped state: only the panel state is set. The listener's EXPANDED branch
                    // then keeps it expanded without changing the contents.
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                        SlidingUpPanelLayout.PanelState.EXPANDED
                }
            }
        }

    }

    /**
     * Shows select-all, its label and the select row that are used while items are being chosen.
     */
    private fun setViewsWhenActiveMultiSelect() {
        findViewById<CheckBox>(R.id.selectAllItem)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.disable_all)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_select)?.visibility = View.VISIBLE
    }

    /**
     * Each of these helpers shows one of the four panel containers and hides the other three. This
     * one shows the running-recording strip.
     */
    private fun showCollapsedViewOnPausedResumeAndStartState() {
        findViewById<LinearLayout>(R.id.recording_saved).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.expanded_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.collapsed_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility = View.VISIBLE
    }

    /**
     * Like the helper above, except that expanded_layout becomes INVISIBLE and so keeps its space
     * in the layout.
     */
    private fun showCollapsedViewOnStartState() {

        findViewById<LinearLayout>(R.id.recording_saved).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.expanded_layout).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.collapsed_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility = View.VISIBLE
    }

    /**
     * Shows the saved view once a recording has completed.
     */
    private fun showExpandedViewAfterRecordingCompletion() {
        findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.expanded_layout)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.VISIBLE
    }

    /**
     * Shows the full paused view with its controls.
     */
    private fun showExpandedViewOnPauseState() {
        findViewById<LinearLayout>(R.id.recording_saved).visibility = View.GONE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.collapsed_layout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.expanded_layout).visibility = View.VISIBLE
    }

    /**
     * Shows the idle list controls after a stop.
     */
    private fun showViewOnCollapsedStopState() {
        findViewById<RelativeLayout>(R.id.expanded_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
    }

    fun startOutputScreen() {
        // Starts the background service only when Utils.isServiceRunning reports that it is not
        // already running, so a running instance is not sent another start command.
        if (!Utils.isServiceRunning(RecordingBackgroundSevice::class.java, this)) {
            startService(Intent(this, RecordingBackgroundSevice::class.java))
        }
    }

    private fun trimIconEnableOrDisable() {
        // The trim button is shown only when remote config enables trimming.
        findViewById<LinearLayout>(R.id.ll_trim)?.visibility = if (RecorderRemoteConfigUtils.enableTrimRecording(this)) {
             View.VISIBLE
        }else{
             View.GONE
        }
    }

    /**
     * Redraws the all-recordings list. A non-empty list hides the empty art and resets the
     * multiselect controls. The toolbar actions stay hidden while the shared service reports start
     * and are shown otherwise. A null or empty list shows the empty state with the actions hidden.
     */
    private fun updateAudioData(list: ArrayList<AudioDataClassForRecording>?) {

        if (list != null && list.size > 0) {
            recordedDataListAdapter?.updateDataAndNotify(list)
            findViewById<ImageView>(R.id.zrp).visibility = View.GONE
            findViewById<TextView>(R.id.empty_text).visibility = View.GONE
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

            recordedDataListAdapter?.updateDataAndNotify(ArrayList<AudioDataClassForRecording>())
            findViewById<ImageView>(R.id.zrp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
            goneViewsWhenMultiselectActive()
        }
    }

    private fun updateSeekBar() {
        // A new Handler on the calling thread replaces the field on each call. The position goes
        // to sb_play_recording and the time labels, and runnable starts at once while the position
        // is before the end.
        handler = Handler()

        val currentPosition = mediaPlayer?.currentPosition ?: 0
        findViewById<SeekBar>(R.id.sb_play_recording)?.progress = currentPosition
        findViewById<TextView>(R.id.timeDuration)?.text =
            Utils.TimeConversionInMinsec(currentPosition)
        findViewById<TextView>(R.id.totalTimeDuration)?.text =
            mediaPlayer?.let { Utils.TimeConversionInMinsec(it.duration) }
        if (currentPosition < (mediaPlayer?.duration ?: 0)) {
            handler?.postDelayed(runnable, 0)
        }
    }

    /**
     * Shows the expanded paused layout with done/resume. onRestart and onResume call it whenever a
     * recording service is still running.
     */
    fun viewExpandGraph() {
        findViewById<LinearLayout>(R.id.done_resume)?.visible()
        findViewById<RelativeLayout>(R.id.expanded_layout)?.visible()
        findViewById<LinearLayout>(R.id.collapsed_layout)?.gone()

        findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.gone()
        findViewById<LinearLayout>(R.id.recording_saved)?.gone()
    }

    /**
     * Adapter callback that mirrors the adapter's select-all state on the checkbox.
     */
    override fun changeButtonColor(visible: Boolean, isPressed: Boolean) {
        findViewById<CheckBox>(R.id.selectAllItem).isChecked = isPressed
        findViewById<TextView>(R.id.disable_all).text = "Select all"
    }

    /**
     * Checks select-all only when every item is selected: 5 of 5 checks it, and 3 of 5 leaves it
     * unchecked.
     */
    override fun changeButtonColorOnDisable(isDisabled: Boolean) {
        if (recordedDataListAdapter?.audioDataClassList?.size == recordedDataListAdapter?.selectedItems?.size) {
            findViewById<TextView>(R.id.disable_all).text = "Select all"
            findViewById<CheckBox>(R.id.selectAllItem).isChecked = true
        } else {
            findViewById<CheckBox>(R.id.selectAllItem).isChecked = false
            findViewById<TextView>(R.id.disable_all).text = "Select all"

        }
    }

    override fun checkmultiselect() {
    }

    fun clickDailyQuotes(tempPos: ArrayList<AudioDataClassForRecording>) {
    }

    fun delete(path: String?) {
        // Shows a non-cancelable confirmation dialog. The two click classes receive the dialog,
        // and the delete one also receives the path; they perform the deletion or close the
        // dialog.
        val dialog = Dialog(this, R.style.MY_CustomDialog)
        dialog.setContentView(R.layout.dialog_for_delete_audios)
        dialog.setCancelable(false)

        dialog.show()
        val deleteButton = dialog.findViewById<Button>(R.id.del_btn)
        if (deleteButton != null) {
            deleteButton.setOnClickListener(DeleteClickListener(this, path, 0, dialog))
        }
        val cancelButton = dialog.findViewById<Button>(R.id.cancel_delete)
        if (cancelButton != null) {
            cancelButton.setOnClickListener(
                CancelClickListener(0, this, dialog)
            )
        }
    }

    /**
     * Ends the adapter's action mode: the parent view and title are shown again, the delete row is
     * hidden and the selection is cleared.
     */
    fun destroyActionMode(isSelected: Boolean) {
        val parentView = findViewById<LinearLayout>(R.id.parent_view)
        if (parentView != null) {
            parentView.visibility = View.VISIBLE
        }
        val recorderTitle = findViewById<TextView>(R.id.recorder_title)
        if (recorderTitle != null) {
            recorderTitle.visibility = View.VISIBLE
        }


        // Turn off visibility of delete_btn
        val deleteBtn = findViewById<LinearLayout>(R.id.delete_btn)
        if (deleteBtn != null) {
            deleteBtn.visibility = View.GONE
        }
        // Clear selected items
        recordedDataListAdapter?.selectedItems?.clear()
    }

    /**
     * Confirmation dialog for leaving while a recording exists. A paused recording offers Discard
     * or Save; any other state offers Close, Continue or dismiss. Any exception while building the
     * dialog is swallowed, so back then does nothing visible.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun dialogForFinishRecording() {
        try {
            val dialog = Dialog(this, R.style.MY_CustomDialog)
            dialog.setContentView(R.layout.back_dialog)
            dialog.setCancelable(true)
            dialog.show()
            if (audioRecordingService?.recordingState == "pause") {
                dialog.findViewById<LinearLayout>(R.id.running_condition)?.visibility = View.GONE
                dialog.findViewById<LinearLayout>(R.id.pause_condition)?.visibility = View.VISIBLE
                dialog.findViewById<TextView>(R.id.title_dialog)?.text = ("Do you want to Discard or Save recording?")
                dialog.findViewById<TextView>(R.id.massage)?.text = " "
                dialog.findViewById<TextView>(R.id.massage)?.visibility = View.GONE
                dialog.findViewById<Button>(R.id.diskart)?.setOnClickListener {
                    dialog.dismiss()
                    // Recording is stopped before the service's recording file is removed, so the
                    // delete acts on a file that is no longer being recorded.
                    audioRecordingService?.stopRecording()
                    audioRecordingService?.recording?.path?.let {
                        val fdelete = File(it)
                        if (fdelete.exists()) {
                            fdelete.delete()
                        }

                    }
                    SharedPrefsHelper.writeFolderName(this, "")
                    finish()
                }
                // Save runs the same stop-and-save steps as the stop button, leaving the screen
                // open on the saved view.
                dialog.findViewById<Button>(R.id.save).setOnClickListener {
                    dialog.dismiss()
                    stopAndSaveClick(this, it)
                }

            } else {
                // Running recording: Close stops the recording and finishes the screen. Continue
                // only finishes it, so the service keeps recording and a later create rebinds
                // through Utils.aRecordingService.
                dialog.findViewById<LinearLayout>(R.id.pause_condition).visibility = View.GONE
                dialog.findViewById<LinearLayout>(R.id.running_condition).visibility = View.VISIBLE
                dialog.findViewById<TextView>(R.id.massage).visibility = View.VISIBLE
                dialog.findViewById<TextView>(R.id.title_dialog).text = ("Do you want to Save or Continue recording?")
                dialog.findViewById<TextView>(R.id.massage).text = ("If you want to save and close press 'Save' or If you want to record in background press 'Continue'")

                dialog.findViewById<Button>(R.id.close_button).setOnClickListener {
                    dialog.dismiss()
                    audioRecordingService?.stopRecording()
                    SharedPrefsHelper.writeFolderName(this, "")
                    finish()
                }
                dialog.findViewById<Button>(R.id.continue_button).setOnClickListener {
                    finish()
                    overridePendingTransition(
                            R.anim.bottom_up, R.anim.no_animation
                    )
                }
                dialog.findViewById<TextView>(R.id.dismiss_dialog).setOnClickListener {
                    dialog.dismiss()
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun enableAudio() {

    }

    override fun disableAudio() {

    }

    /**
     * Finds the MediaStore audio row whose DATA column equals the file's absolute path and returns
     * its content URI; for example, id 42 gives the audio content URI ending in /42. With no row,
     * a file that exists gets a new row inserted and that URI is returned; a missing file gives
     * null. Any exception gives null.
     */
    fun getImageContentUri(context: Context, file: File): Uri? {
        try {
            val filePath = file.absolutePath
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Audio.Media._ID),
                MediaStore.Audio.Media.DATA + "=? ",
                arrayOf(filePath), null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
                if (columnIndex >= 0) {
                    val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    cursor.close()
                    return Uri.withAppendedPath(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        "" + id
                    )
                }

            } else {
                cursor?.close()
                if (file.exists()) {
                    val values = ContentValues()
                    values.put(MediaStore.Audio.Media.DATA, filePath)
                    return context.contentResolver.insert(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                } else {
                    return null
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Hides the new-folder, share and delete toolbar icons. It is used during multiselect, while
     * recording, and for empty lists; VisibleToolbarIcon undoes it.
     */
    fun goneViewsWhenMultiselectActive() {
        val createFolder: ImageView? = findViewById(R.id.create_folder)
        if (createFolder != null) {
            createFolder.visibility = View.GONE
        }

        val share: ImageView? = findViewById(R.id.share)
        if (share != null) {
            share.visibility = View.GONE
        }

        val delete: ImageView? = findViewById(R.id.delete_icon)
        if (delete != null) {
            delete.visibility = View.GONE
        }
    }

    fun hasRecorderPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, recordPermission[0]) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shows the banner area unless the user is premium or ads are disabled. When app info exists,
     * a house promotion with banner image, icon, name and detail is filled in, and an AdView is
     * then always created and loaded. A load failure or any exception hides the ad containers.
     */
    fun loadBannerAd() {
        try {

            if (Utils.isPremiumUser(this)) {

                findViewById<FrameLayout>(R.id.adViewWrapperr)?.visibility = View.GONE
                return}

            if (Utils.getAdsEnableValue(this)) {

                appInfoData = Utils.appItem


                if (appInfoData != null) {
                    findViewById<FrameLayout>(R.id.banner_ad_holder)?.visibility = View.GONE
                    findViewById<View>(R.id.home_ad_holderr)?.visibility =
                        View.VISIBLE

                    if (appInfoData?.appBannerUrl != null && !TextUtils.isEmpty(appInfoData?.appBannerUrl)) {
                        findViewById<RoundRectCornerImageView>(R.id.banner_images)?.visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.without_banner_view)?.visibility =
                            View.GONE
                        Glide.with(this)
                            .asBitmap()
                            .load(appInfoData?.appBannerUrl)
                            .thumbnail(0.1f)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap, transition: Transition<in Bitmap>?
                                ) {
                                    findViewById<RoundRectCornerImageView>(R.id.banner_images)?.setImageBitmap(
                                        resource
                                    )
                                }

                                // A failed banner image falls back to the text-only promotion
                                // layout.
                                override fun onLoadFailed(placeholder: Drawable?) {
                                    super.onLoadFailed(placeholder)
                                    findViewById<RoundRectCornerImageView>(R.id.banner_images)?.visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.without_banner_view)?.visibility =
                                        View.VISIBLE
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                        findViewById<RoundRectCornerImageView>(R.id.banner_images)?.setOnClickListener {
                        }
                    }

                    Glide.with(this)
                        .asBitmap()
                        .load(appInfoData?.iconUrl)
                        .placeholder(R.drawable.ic_app_image_placeholder).thumbnail(0.1f)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap?>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any,
                                target: Target<Bitmap?>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false;
                            }
                        }).into(findViewById<RoundRectCornerImageView>(R.id.icons))
// Handle app name TextView
                    findViewById<TextView>(R.id.app_name)?.text =
                        appInfoData?.appName ?: ""

// Handle app detail TextView
                    if (appInfoData?.appDetail != null && !TextUtils.isEmpty(appInfoData?.appDetail)) {
                        findViewById<TextView>(R.id.app_detail)?.text =
                            appInfoData?.appDetail ?: ""
                    }

                    try {
                        findViewById<LinearLayout>(R.id.without_banner_view)?.setOnClickListener {
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
                // A new AdView replaces whatever the holder contained, with the unit id taken from
                // remote config once and then reused, and the adaptive size taken from remote
                // config.
                mAdView = AdView(this)
                val adRequest = AdRequest.Builder().build()

                if (TextUtils.isEmpty(adUnitId)) adUnitId = PlayerRemoteConfuig.getRecorderBannerAdsUnitId(this)
                mAdView?.adUnitId = adUnitId!!
                findViewById<FrameLayout>(R.id.banner_ad_holder)?.removeAllViews()
                findViewById<FrameLayout>(R.id.banner_ad_holder)?.addView(mAdView)
                val adSize: AdSize = PlayerRemoteConfuig.getAdaptiveAdSize(this)
                mAdView?.setAdSize(adSize)
                mAdView?.loadAd(adRequest)

                mAdView?.adListener = object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        findViewById<FrameLayout>(R.id.banner_ad_holder)?.visibility = View.GONE
                        findViewById<FrameLayout>(R.id.adViewWrapperr)?.visibility = View.GONE
                    }
                }
            } else {
                findViewById<FrameLayout>(R.id.adViewWrapperr)?.visibility = View.GONE
            }
        } catch (e: java.lang.Exception) {
            findViewById<FrameLayout>(R.id.adViewWrapperr)?.visibility = View.GONE
        }
    }

    override fun micFloatingControl() {
    }

    /**
     * Handles three request codes. DELETE_FOLDER_REQUEST empties and removes the confirmed
     * folders, 602 follows the multi-file share, and 123 follows a return from app settings.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == NewRecorderActivityKt.DELETE_FOLDER_REQUEST) {
            try {
                // Each folder is emptied first, because File.delete removes a directory only when
                // it has no children. A null listing is treated as empty, so the remaining
                // folders are still processed.
                for (i in listFolder!!) {
                    val dir = File(i)
                    if (dir.isDirectory) {
                        val children = dir.listFiles() ?: emptyArray<File>()
                        for (element in children) {
                            currentFile = element
                            currentFile!!.delete()
                        }
                        dir.delete()
                    }
                }
            } catch (n: Exception) {
            }
        }
        // Multi-file share result. On RESULT_OK it refetches, leaves multiselect and sets the
        // empty state from the list held at this moment.
        if (requestCode == 602) {
            if (resultCode == RESULT_OK) {
                if (isFolders) {
                    mViewModel?.folderAudioFetch(this, folderNameInAudio)
                    recordedDataListAdapter?.selectedItems?.clear()
                    recordedDataListAdapter?.multiSelect = false
                    recordedDataListAdapter?.notifyDataSetChanged()
                    var isEmptyList: Boolean = folderAudioDataClassList == null || folderAudioDataClassList.isEmpty()
                    setViewOnDisableShare()
                    if (isEmptyList) {
                        findViewById<ImageView>(R.id.zrp)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.empty_text)?.visibility = View.VISIBLE
                        goneViewsWhenMultiselectActive()
                    } else {
                        findViewById<ImageView>(R.id.zrp)?.visibility = View.GONE
                        findViewById<TextView>(R.id.empty_text)?.visibility = View.GONE

                    }
                } else {
                    mViewModel?.audioFetch(this)
                    recordedDataListAdapter?.selectedItems?.clear()
                    recordedDataListAdapter?.multiSelect = false
                    recordedDataListAdapter?.notifyDataSetChanged()
                    var isEmptyList: Boolean = audioDataClassList == null || audioDataClassList.isEmpty()
                    if (isEmptyList) {
                        findViewById<ImageView>(R.id.zrp)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.empty_text)?.visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.zrp)?.visibility = View.GONE
                        findViewById<TextView>(R.id.empty_text)?.visibility = View.GONE
                    }
                    setViewOnDisableShare()
                }
            }
        }

        // Back from the app settings page: RECORD_AUDIO is checked again, and if it is granted the
        // list screen is rebuilt.
        if (requestCode == 123) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                onPermissionGranted()
            } else {
                Toast.makeText(this, "Permission Required", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * FolderFragment callback: the fragment is popped through the base back handling, folder mode
     * is left and all recordings are refetched.
     */
    override fun onAllRecordingClick(isVisible: Boolean) {
        super.onBackPressed()
        isFolders = false
        mViewModel?.audioFetch(this)
    }

    /**
     * Refetches the list that is shown so that a removed item disappears.
     */
    override fun onAudioDeleted() {
        if (!isFolders) {
            mViewModel?.audioFetch(this)
        } else {
            mViewModel?.folderAudioFetch(this, folderNameInAudio)
        }
    }

    override fun onBackPressed() {
        // Behavior depends on screen state. With the permission panel showing, the base back
        // handling runs. In folder mode, the inner layers are unwound, and the list screen returns
        // to the folder fragment or pops it. Otherwise, in order: an open list screen is redrawn
        // and may be left, a stopped or open saved player returns to idle, a bound service gets
        // the finish dialog, and the default is to clear selection.
        if (findViewById<RelativeLayout>(R.id.rlPermission).visibility == View.VISIBLE) {
            super.onBackPressed()
        }

        setValuesDefault()

        if (isFolders) {
            // Inside a folder, a running recording only hides toolbar actions. Otherwise the
            // folder list fragment is reopened over all recordings. When the folder fragment is
            // already on top, it is popped and the toolbar returns.
            if (supportFragmentManager.findFragmentById(R.id.flContainer) !is FolderFragment) {
                if (Utils.aRecordingService?.recordingState == "start") {
                    goneViewsWhenMultiselectActive()
                    findViewById<LinearLayout>(R.id.collapsed_layout).visibility = View.GONE
                } else {
                    folderFragment = null
                    mViewModel?.audioFetch(this)
                    loadFolderFragment()
                    isFolders = false
                    findViewById<LinearLayout>(R.id.recording_saved).visibility = View.GONE
                }
            } else {
                super.onBackPressed()
                findViewById<ImageView>(R.id.zrp)?.visibility = View.GONE
                findViewById<TextView>(R.id.empty_text)?.visibility = View.GONE
                VisibleToolbarIcon()
            }
            if (folderAudioDataClassList.size > 0) {
                findViewById<ImageView>(R.id.zrp)?.visibility = View.GONE
                findViewById<TextView>(R.id.empty_text)?.visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.zrp)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.empty_text)?.visibility = View.VISIBLE
            }
            isFolders = !isFolders
        } else {
            // List screen: it is redrawn, and the screen is left only when multiselect is off.
            // Selection is cleared in either case.
            if (findViewById<LinearLayout>(R.id.collapsed_layout).visibility == View.VISIBLE && !isFolders) {
                updateAudioData(audioDataClassList)
                if (recordedDataListAdapter != null && !recordedDataListAdapter!!.multiSelect) {
                    super.onBackPressed()
                }
                findViewById<CheckBox>(R.id.selectAllItem).isChecked = false
                recordedDataListAdapter?.selectedItems?.clear()
                recordedDataListAdapter?.multiSelect = false
                recordedDataListAdapter?.notifyDataSetChanged()
            } else {
                // A stopped recording or open saved player returns to the idle list, and local
                // playback is released.
                if (audioRecordingService?.recordingState == "stop" || openPlayer) {
                    showSavedView = false
                    openPlayer = false
                    updateTime("0:00")
                    findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.GONE
                    findViewById<TextView>(R.id.recorder_title)?.visibility = View.GONE
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.panelHeight = Utils.dpToPx(120)
                    setViewOnDisableShare()
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer?.stop()
                        mediaPlayer?.release()
                        mediaPlayer = null
                        findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
                    }
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                } else if (audioRecordingService != null) {
                    dialogForFinishRecording()
                } else {
                    updateAudioData(audioDataClassList)
                    findViewById<LinearLayout>(R.id.delete_btn)?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.share_btn)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
                    findViewById<CheckBox>(R.id.selectAllItem).isChecked = false
                    recordedDataListAdapter?.selectedItems?.clear()
                    recordedDataListAdapter?.multiSelect = false
                    recordedDataListAdapter?.notifyDataSetChanged()
                    if (audioDataClassList.size > 0) {
                        findViewById<ImageView>(R.id.zrp)?.visibility = View.GONE
                        findViewById<TextView>(R.id.empty_text)?.visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.zrp)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.empty_text)?.visibility = View.VISIBLE
                    }
                }
            }
        }
        // Runs after every branch above: it hides the empty art and selection controls and shows
        // back. The collapsed controls are shown again once the service reports stop.
        findViewById<ImageView>(R.id.zrp).visibility = View.GONE
        findViewById<TextView>(R.id.empty_text)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_select)?.visibility = View.GONE
        findViewById<ImageView>(R.id.clear_selected_item)?.visibility = View.GONE
        findViewById<ImageView>(R.id.pressBack)?.visibility = View.VISIBLE
        if (audioRecordingService?.recordingState == "stop") {
            findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
        }
    }

    override fun onBackPressedFragment(folderNameInAudio: String, isEmpty: Boolean) {
        // FolderFragment callback when a folder is opened. Back handling runs first, then the
        // folder name is stored, folder mode is flipped and its list is fetched. The empty check
        // reads the folder list held at this moment.
        onBackPressed()
        this.folderNameInAudio = folderNameInAudio
        isFolders = !isFolders
        mViewModel?.folderAudioFetch(this, folderNameInAudio)
        findViewById<ImageView>(R.id.create_folder).visibility = View.GONE
        val checkFolderAudio =
                if (folderAudioDataClassList == null || folderAudioDataClassList.isEmpty()) true else false
        if (checkFolderAudio) {
            findViewById<ImageView>(R.id.zrp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.share)?.visibility = View.GONE
            findViewById<ImageView>(R.id.delete_icon)?.visibility = View.GONE

        } else {
            findViewById<ImageView>(R.id.zrp).visibility = View.GONE
            findViewById<TextView>(R.id.empty_text).visibility = View.GONE
            findViewById<ImageView>(R.id.share)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.delete_icon)?.visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View?) {
        // Click handler for the voice effect rows. After a recording that continued in the
        // background, the source path is taken once from Utils.voiceFilePath and the flag is
        // cleared. voiceClick then receives the DAO result through existPath, the clicked view,
        // and two new references.
        var extension: String? = null
        var checkFileExit = false
        if (Utils.forContinueInBackground == true) {
            originalAudioPath = Utils.voiceFilePath.toString()
            Utils.forContinueInBackground = false
        }
        // Background work first, then the UI step on the main thread
        launch {
            withContext(Dispatchers.IO) {
                existPath = VoiceConverterDb.getInstance(this@NewRecorderActivity).voiceChangerDao.ringtoneExists(originalAudioPath)
            }
            withContext(Dispatchers.Main) {
                voiceClick(this@NewRecorderActivity, Ref.ObjectRef<String?>().apply { element = extension }, this@NewRecorderActivity, view, Ref.BooleanRef().apply { element = checkFileExit })
            }
        }
    }

    /**
     * Sets up the screen. It reads the folder and notification extras, shows either the permission
     * panel or the list, loads ads and remote config, installs listeners and receivers, and
     * reattaches to any recording still held in Utils.aRecordingService.
     */
    @SuppressLint("ClickableViewAccessibility", "SetTextI18n", "UseCompatLoadingForDrawables")
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recorder_2)
        findViewById<LinearLayout>(R.id.llOrignalVoice)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llFemaleVoice)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llMaleVoice)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llRobotVoice)?.setOnClickListener(this)

        // The folder extras decide which list is fetched and are passed on to the service when
        // recording starts.
        isFolders = intent.getBooleanExtra("isFolder", false)
        folderNameInAudio = intent.getStringExtra("folderName")
        val fromNotification = intent.getBooleanExtra("FromNotification", false)
        // checkPermission runs the callback when access is already granted. Without access, the
        // permission panel is shown: in settings mode if the denial flag for permissionKey was
        // stored, and in request mode otherwise.
        val permissionCheck = checkPermission(permission) {
            onPermissionGranted()
        }
        if (!permissionCheck) {
            findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.l1).visibility = View.GONE
            val key = getString(R.string.allow_audio_text)
            findViewById<TextView>(R.id.allow_text).text = key
            val isPerDenied = getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
                .getBoolean(permissionKey, false)
            if (isPerDenied) {
                setPermissionDeniedModeView(permissionKey)
            } else {
                setPermissionRequestModeView(permission, permissionKey)
            }
        } else {
            onPermissionGranted()
        }
        loadBannerAd()

        try {
            RecorderRemoteConfigUtils.setFirebaseRemoteConfig(this)
        } catch (e: Exception) {
        }

        trimIconEnableOrDisable()
        refreshLayout()
        // The seek bar thumb is a white rectangle 5 wide and 500 tall, so it draws as a thin
        // vertical bar.
        val options = ShapeDrawable(RectShape())
        options.paint.color = this.resources.getColor(R.color.white)
        options.intrinsicHeight = 500
        options.intrinsicWidth = 5
        findViewById<SeekBar>(R.id.sb_play_recording).thumb = options

        initLayout()
        findViewById<ImageView>(R.id.pressBack)?.setOnClickListener {
            onBackPressed()
        }
        registerCompletionReceiver()
        registerFilePathReceiver()

        findViewById<ImageView>(R.id.create_folder)?.setOnClickListener {
            createFolderClick(this, it)
        }

        findViewById<TextView>(R.id.share_all_ee)?.setOnClickListener {
            shareSelectedClick(this, it)
        }

        // SERVICE_MESSAGE broadcasts carry conversion progress, success and failure to
        // DurationReceiver.
        val filter = IntentFilter("SERVICE_MESSAGE")
        if (nReceiver == null) {
            nReceiver = DurationReceiver()
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(nReceiver!!, filter)
        // Opened from a running recording's notification: this binds to the service and shows the
        // recording strip at 285 dp with a translucent panel background.
        if (fromNotification) {
            val serviceIntent = Intent(this, AudioRecordingService::class.java)
            bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE)
            findViewById<LinearLayout>(R.id.collapsed_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility = View.VISIBLE
            audioRecordingService?.graphView?.timeHandel = false

            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setTouchEnabled(true)
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                .setPanelHeight(Utils.dpToPx(285))
            playViewGraph()
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.setBackgroundColor(
                this.resources.getColor(
                    R.color.transparent_30
                )
            )
        } else {
            // A new instance has no service reference yet, so the idle layout is applied.
            if (audioRecordingService == null) {
                firstViewSize()
            } else {
                audioRecordingService?.graphView?.timeHandel = true
            }
        }
        findViewById<LinearLayout>(R.id.renameSavedFile)?.setOnClickListener {
            renameSavedFileClick(this, it)
        }
        findViewById<TextView>(R.id.recorder_title)?.setOnClickListener {
            recorderTitleClick(this, it)
        }
        // Panel dragging starts disabled, and the recording and pause states enable it. The empty
        // listeners make both containers clickable, so taps on them are consumed instead of
        // reaching the views underneath.
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setTouchEnabled(false)
        findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.setOnClickListener {
        }
        findViewById<RelativeLayout>(R.id.expanded_layout)?.setOnClickListener {
        }
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).addPanelSlideListener(object :
            PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {}

            @SuppressLint("ResourceType")
            override fun onPanelStateChanged(
                panel: View?,
                previousState: PanelState?,
                newState: PanelState?
            ) {
                // Keeps the panel contents in step with the recording state after every panel
                // state change. Several branches set EXPANDED again so that the panel stays where
                // it is.
                when (newState) {
                    PanelState.EXPANDED -> {
                        if (audioRecordingService?.recordingState == "stop") {
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                                PanelState.EXPANDED
                            audioRecordingService
                        } else if (audioRecordingService?.recordingState == "pause") {
                            // Paused: the expanded controls with done/resume are shown, dragging
                            // is enabled and the large graph plots.
                            findViewById<LinearLayout>(R.id.done_resume).visibility = View.VISIBLE
                            showExpandedViewOnPauseState()
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setTouchEnabled(true)
                            audioRecordingService?.graphView?.timeHandel = true
                            audioRecordingService?.startPlotting(findViewById(R.id.graphView))
                            findViewById<GraphView>(R.id.graphView).visible()
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                                PanelState.EXPANDED
                        } else if (audioRecordingService?.recordingState == "saved") {
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                                PanelState.EXPANDED
                        } else if (showSavedView) {
                            // First expansion after playSavedRecording: the saved view is shown
                            // and showSavedView is cleared.
                            findViewById<LinearLayout>(R.id.recording_saved).visibility =
                                View.VISIBLE
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                                PanelState.EXPANDED
                            showSavedView = false
                        } else {
                            // Any other state, including no service: the expanded recorder is
                            // shown without done/resume, and the large graph plots live.
                            isExpanded = true
                            showExpandedViewOnPauseState()
                            findViewById<GraphView>(R.id.graphView).visible()
                            findViewById<LinearLayout>(R.id.done_resume).visibility =
                                View.GONE
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setTouchEnabled(true)
                            audioRecordingService?.graphView?.timeHandel = true
                            audioRecordingService?.startPlotting(findViewById(R.id.graphView))
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                                PanelState.EXPANDED
                        }
                    }

                    PanelState.COLLAPSED -> {
                        // Stopped with no saved view pending: the panel is locked at the 120 dp
                        // idle height.
                        if (audioRecordingService?.recordingState == "stop" && !showSavedView) {
                            audioRecordingService?.graphView?.timeHandel = false
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                                .setTouchEnabled(false)
                            audioRecordingService
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                                .setPanelHeight(Utils.dpToPx(120))
                        } else {
                            // Active recording: the collapsed strip is shown at 285 dp with the
                            // small graph plotting and the title visible.
                            if (audioRecordingService?.recordingState == "pause" || audioRecordingService?.recordingState == "resume" || audioRecordingService?.recordingState == "start") {
                                showCollapsedViewOnPausedResumeAndStartState()
                                audioRecordingService?.graphView?.timeHandel = true
                                audioRecordingService?.startPlotting(findViewById(R.id.graphView_collaps))
                                findViewById<TextView>(R.id.recorder_title).visibility = View.VISIBLE
                                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setTouchEnabled(true)
                                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                                    .setPanelHeight(Utils.dpToPx(285))

                                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).invalidate()
                                audioRecordingService?.graphView?.timeHandel = false
                            } else if (audioRecordingService?.recordingState == "saved") {
                                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                                    .setPanelHeight(Utils.dpToPx(120))
                                audioRecordingService?.recordingState = "stop"
                            } else if (showSavedView) {
                                // With a saved view pending, the collapsed height grows to 600 dp.
                                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                                    .setPanelHeight(Utils.dpToPx(600))
                            } else if (!showSavedView) {
                                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                                    .setPanelHeight(Utils.dpToPx(120))
                                findViewById<LinearLayout>(R.id.recording_saved).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.collapsed_layout).visibility =
                                    View.VISIBLE
                            } else {
                                showCollapsedViewOnStartState()
                                IsCollapsedThenShowGraph()
                                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setTouchEnabled(true)
                                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                                    .setPanelHeight(Utils.dpToPx(270))

                                audioRecordingService?.graphView?.timeHandel = false
                            }
                        }
                        // A pending saved view is pushed back to EXPANDED from a launched
                        // coroutine rather than directly inside this callback.
                        if (showSavedView) launch {
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                                PanelState.EXPANDED
                        }
                    }

                    // While the saved view is pending, a drag snaps back to EXPANDED. ANCHORED
                    // always snaps to EXPANDED.
                    PanelState.DRAGGING -> if (showSavedView) {
                        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                            PanelState.EXPANDED
                    }

                    PanelState.ANCHORED -> {
                        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                            PanelState.EXPANDED
                    }

                    else -> {
                    }
                }
            }
        })

        // A recording started by an earlier instance is still held in Utils: this rebinds and
        // redraws the panel for its state.
        if (Utils.aRecordingService != null) {
            val serviceIntent = Intent(this, AudioRecordingService::class.java)
            bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE)

            when (Utils.aRecordingService?.recordingState) {
                "stop" -> {
                    // Stopped: collapsed idle controls with the toolbar actions.
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                        .panelState = PanelState.COLLAPSED
                    showViewOnCollapsedStopState()
                    VisibleToolbarIcon()
                    findViewById<TextView>(R.id.recorder_title)?.visibility = View.GONE
                }

                "start" -> {
                    // Example: 125 seconds gives 00:02:05.
                    val hrs = this@NewRecorderActivity.seconds / 3600
                    val mnts = (this@NewRecorderActivity.seconds % 3600) / 60
                    val secs = this@NewRecorderActivity.seconds % 60
                    val miliSeconds = this@NewRecorderActivity.seconds % 1000 / 100
                    val time = String.format(
                        Locale.getDefault(),
                        "%02d:%02d:%02d",
                        hrs, mnts, secs
                    )
                    updateTime(time)
                    findViewById<LinearLayout>(R.id.collapsed_layout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility =
                        View.VISIBLE
                    audioRecordingService?.graphView?.timeHandel = false
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setTouchEnabled(true)
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setPanelHeight(
                        Utils.dpToPx(285)
                    )
                    goneViewsWhenMultiselectActive()
                    audioRecordingService?.graphView?.timeHandel = true
                    audioRecordingService?.startPlotting(findViewById(R.id.graphView))
                    findViewById<GraphView>(R.id.graphView).visible()
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.setBackgroundColor(
                        this.resources.getColor(
                            R.color.transparent_30
                        )
                    )
                }

                "resume" -> {
                    // Resumed: the recording strip without the done/resume buttons and without the
                    // saved waveform.
                    findViewById<RelativeLayout>(R.id.expanded_layout)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.collapsed_layout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility =
                        View.VISIBLE
                    findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView).visibility =
                        View.GONE
                    audioRecordingService?.graphView?.timeHandel = false
                    findViewById<LinearLayout>(R.id.done_resume).visibility = View.GONE

                    val hrs = this@NewRecorderActivity.seconds / 3600
                    val mnts = (this@NewRecorderActivity.seconds % 3600) / 60
                    val secs = this@NewRecorderActivity.seconds % 60
                    val miliSeconds = this@NewRecorderActivity.seconds % 1000 / 100
                    String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", hrs, mnts, secs, miliSeconds)
                }
            }
        } else {
            isPauseFromMainScreen = false
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun onDeleteFolder(listUri: ArrayList<String>) {
        val list = ArrayList<Uri>()
        for (i in listUri)
        {
            getImageContentUri(this, File(i))?.let {
                list.add(it)
            }
        }
        listFolder?.addAll(listUri)
        // Asks the system to confirm deletion of the collected MediaStore rows; the result comes
        // back under request code DELETE_FOLDER_REQUEST, and listFolder already holds the paths at that point.
        val pi = MediaStore.createDeleteRequest(contentResolver!!, list)
        startIntentSenderForResult(pi.intentSender, NewRecorderActivityKt.DELETE_FOLDER_REQUEST, null, 0, 0, 0, null)
    }

    fun onUpdateIcon() {
        // With a MediaRecorder in the service, this pauses or resumes it through RecorderUtils and
        // then flips pauseRecording; for example, false pauses the recorder and becomes true.
        // Without a recorder, at most a resuming toast is shown.
        audioRecordingService?.mediaRecorder?.let {
            if (pauseRecording) {
                RecorderUtils.resumeRecorder(
                    this@NewRecorderActivity,
                    audioRecordingService?.mediaRecorder!!
                )
            } else {
                RecorderUtils.pauseRecorder(
                    this@NewRecorderActivity,
                    audioRecordingService?.mediaRecorder!!
                )
            }

            pauseRecording = !pauseRecording

        } ?: kotlin.run {
            if (isPauseFromMainScreen == true && BillingUtils.isAllowed(
                    BillingUtils.SKU_RECORDER_AD_FREE,
                    BillingUtils.SKU_VIP_SUBSCRIPTION_NAME.first,
                    this@NewRecorderActivity,
                    "RecorderHomeActivity"
                )
            ) {


                audioRecordingService?.let { audioRecordingService ->
                    if (audioRecordingService.mediaRecorder?.getMaxAmplitude() == 0) {
                        MyToast.showLong(
                            applicationContext,
                            "Resuming Recording"
                        )
                    }
                }



            }
        }


    }

    override fun onDestroy() {
        // Shows a loaded interstitial, stops local playback if it is running and unregisters the
        // local receivers. nReceiver is created in onCreate before registration, which the
        // non-null assertion relies on.
        super.onDestroy()
        if (InterstitialAdSingeleton.getInstance().mInterstitialAd != null){
            Utils.showInterstitialAd(this@NewRecorderActivity, "NewRecorder", null)
        }
        if (mediaPlayer != null)
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer?.stop()
                mediaPlayer?.release()
                mediaPlayer = null

            }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(nReceiver!!)
        mReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        mFilePathReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        // The service outlives this screen, so it lets go of it as listener and client, and the
        // binds are released (unbinding when none is held throws, which is passed over).
        Utils.aRecordingService?.let {
            if (it.iconListener === this) it.iconListener = null
            if (it.timerCallback === this) it.timerCallback = null
        }
        kotlin.runCatching { unbindService(mConnection) }
    }

    /**
     * Service callback. true means the recording paused: done/resume and the play icon are shown
     * and the ticks are stopped. false means it is running again: the expanded layout is shown
     * with the pause icon.
     */
    override fun onRecordingResume(isStart: Boolean) {
        if (isStart) {
            val expandBTN = findViewById<ImageView>(R.id.expanded_start_recordings)
            val doneResume = findViewById<LinearLayout>(R.id.done_resume)
            if (doneResume != null) {
                doneResume.visibility = View.VISIBLE
            }
            if (expandBTN != null) {
                expandBTN.setImageResource(R.drawable.icons_q2__11_)
            }
            findViewById<TextView>(R.id.start_stop_button)?.text = "Resume"
            playRecording = true
            runnable?.let {
                handler?.removeCallbacks(it)
            }
        } else {
            val expandBTN = findViewById<ImageView>(R.id.expanded_start_recordings)
            findViewById<RelativeLayout>(R.id.expanded_layout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.done_resume)?.visibility = View.GONE

            if (expandBTN != null) {
                expandBTN.setImageResource(R.drawable.icons_q2__10_)
            }
            findViewById<TextView>(R.id.start_stop_button)?.text = "Pause"
        }
    }

    /**
     * Service callback. true shows the pause state for a new recording. false redraws from the
     * service state, sets the title from path, and stops the ticks.
     */
    override fun onRecordingStart(isStart: Boolean) {
        if (isStart) { //Start Recording
            val expandBTN = findViewById<ImageView>(R.id.expanded_start_recordings)
            expandBTN.setImageResource(R.drawable.icons_q2__10_)
            findViewById<LinearLayout>(R.id.done_resume)?.visibility = View.GONE
            findViewById<TextView>(R.id.start_stop_button)?.text = "Pause"
        } else{
            val expandBTN = findViewById<ImageView>(R.id.expanded_start_recordings)
            expandBTN?.setImageResource(R.drawable.icons_q2__10_)
            findViewById<TextView>(R.id.start_stop_button)?.text = "Resume"
            setViewsAfterConnection()
            // The title comes from the file name of path through FileNameUtils.toTitle and is also
            // kept in Utils.fileRunning for the next connection.
            if(path !=null) {
                val mFileName = File(path!!).name
                findViewById<TextView>(R.id.recorder_title)?.text =
                    if (mFileName != null) FileNameUtils.toTitle(mFileName) else null
                Utils.fileRunning =
                    if (mFileName != null) FileNameUtils.toTitle(mFileName) else null
            }
            runnable?.let {
                handler?.removeCallbacks(it)
            }
        }
    }

    override fun onRecordingStop() {
        // The service reference is dropped so that later clicks take the no-service paths, and any
        // pending ticks are removed.
        audioRecordingService = null
        runnable?.let {
            handler?.removeCallbacks(it)
        }
    }

    /**
     * Tracks whether onUpdateIcon last paused the recorder. It starts false, meaning recording.
     */
    var pauseRecording: Boolean = false

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Request 555 comes from recordPermissionClick. A grant starts recording. The first denial
        // only sets dOnce; a later denial stores the RECORD_AUDIO flag, which routes the next
        // click to app settings.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 555) {
            if (hasRecorderPermission()) {
                onRecordingPermissionGranted()
            } else {
                if (!dOnce){
                    dOnce=true
                    return
                }

                val prefs = this.getSharedPreferences("com.ixrovel.crosspromotion",Context.MODE_PRIVATE)
                prefs.edit().let { preferenceEditor->
                    preferenceEditor.putBoolean("RECORD_AUDIO", true)
                    preferenceEditor.commit()
                }
            }
        }
    }

    override fun onRestart() {
        // Rebinds to a recording that is still running and shows the expanded paused layout.
        // onResume repeats this, so a return through onRestart binds twice.
        super.onRestart()
        // Rebind to a recording that is still running in the service
        if (Utils.aRecordingService != null) {
            bindService(Intent(this, AudioRecordingService::class.java), mConnection, Context.BIND_AUTO_CREATE)
            viewExpandGraph()
        } else {
            isPauseFromMainScreen = false
        }
    }

    override fun onResume() {
        // While the storage permission holds, the list screen is rebuilt. The service is rebound
        // when a recording still exists, and the saved waveform is redrawn when the saved view is
        // open.
        super.onResume()
        if (isPermissionGranted(permission)) {
            onPermissionGranted()
        }
        // Rebind to a recording that is still running in the service
        if (Utils.aRecordingService != null) {
            bindService(Intent(this, AudioRecordingService::class.java), mConnection, Context.BIND_AUTO_CREATE)
            viewExpandGraph()
        } else {
            isPauseFromMainScreen = false
        }
        if (findViewById<LinearLayout>(R.id.recording_saved)?.visibility == View.VISIBLE) {
            setGraphViewAfterCompletion(path)
        }
    }

    private fun openPermissionDialog() {
        // Shows PermissionDialogFragment through a transaction that is added to the back stack.
        val dialogFragment = PermissionDialogFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.add(dialogFragment, "dialog");
        transaction.addToBackStack(null);
        dialogFragment.show(transaction, "dialog");
    }

    /**
     * Used to set the path for the audio file
     */
    fun setPath(path: String) {
        // Stores path and, when the file exists, shows its name, with the title stripped of .m4a;
        // for example, Rec_01.m4a shows as Rec_01. replace removes every .m4a occurrence in the
        // name, not only the suffix.
        this.path = path
        if(path.isEmpty())
        {
            setUpPathFreshInstall(true)
        }
        else
        {
            setUpPathFreshInstall(false)
            if (File(path).exists()) {
                findViewById<TextView>(R.id.tvFileName)?.text = File(path).name

                name = if (File(path) !=null && File(path).exists() ) {
                    File(path).name
                } else ""
                name = name?.replace(".m4a", "")
                findViewById<TextView>(R.id.recorder_title)?.text = name
            }
        }
    }

    /**
     * Writes the prepared player's duration to totalTimeDuration.
     */
    private fun setInfo(mediaPlayer: MediaPlayer,path: String)

    {
        if (kotlin.runCatching { findViewById<TextView>(R.id.totalTimeDuration) }.isSuccess) {
            findViewById<TextView>(R.id.totalTimeDuration).text = Utils.TimeConversionInMinsec(mediaPlayer.duration.toLong())
        }
    }

    /**
     * Replaces the local player with a new one for path and starts it asynchronously. With a null
     * path, a player is only started again when the saved view is open and it is already playing.
     * Once prepared, the player starts, the level readings are reset and the progress thread
     * begins. On completion, the player is released and the icons return to play.
     */
    fun setUpMediaPlayer(
        path: String?
    ) {
        if(path == null) {
            try {
                if(openPlayer && mediaPlayer?.isPlaying == true)
                    mediaPlayer?.start()
            } catch (e: Exception) {

            }
        }
        else {
            try {
                // The old player is reset and replaced by a new instance for the given path. One that
                // completion already released can't be reset, so that failure is passed over.
                kotlin.runCatching { mediaPlayer?.reset() }
                mediaPlayer = null
                mediaPlayer = MediaPlayer().apply {
                    setDataSource(path)
                    // Called when prepareAsync finishes: the duration label is set first, then
                    // playback starts unless the screen is going away.
                    setOnPreparedListener {
                        setInfo(it, path)
                        if (this@NewRecorderActivity.isDestroyed || this@NewRecorderActivity.isFinishing) return@setOnPreparedListener
                        kotlin.runCatching {
                            it?.start()
                            maxDb = 0
                            maxDbChanged = false
                            average = 0
                            val playProgress = findViewById<ImageView>(R.id.new_play)
                            if (playProgress != null) {
                                playProgress.setImageResource(R.drawable.new_pause)
                            }

                            // A bound service hides the refresh layout; otherwise the level graph
                            // is hidden. Both are wrapped so that a missing view does not stop
                            // playback.
                            if (audioRecordingService != null) {
                                findViewById<View>(R.id.linear_refresh_layout).gone()
                            } else {
                                findViewById<View>(R.id.db_graph).gone()
                            }
                        }
                        kotlin.runCatching {
                            findViewById<SeekBar>(R.id.clear).max = it.duration

                            // Runs on its own thread so that the 10 ms polling never blocks the
                            // main thread. it is the prepared player, and the loop exits once that
                            // player stops playing.
                            Thread(
                                Runnable {
                                    if (fromUser.not()) {

                                        return@Runnable
                                    }
                                    // Posts the player position to playbackProgressHandler about every 10 ms
                                    // until playback stops; exceptions are swallowed so one failed
                                    // post does not end the loop.
                                    while (it != null && it.isPlaying) {
                                        try {
                                            val msg = Message()
                                            msg.obj = it.currentPosition
                                            playbackProgressHandler!!.sendMessage(msg)
                                            Thread.sleep(10)
                                        } catch (ignored: Exception) {
                                        }
                                    }
                                }
                            ).start()

                        }
                        kotlin.runCatching {
                            findViewById<View>(R.id.linear_refresh_layout).visibility = View.VISIBLE
                            mediaPlayer!!.setScreenOnWhilePlaying(true)
                            findViewById<WaveView>(R.id.db_graph)
                                .setAudioFile(File(path), playbackProgressHandler)
                        }

                    }
                    // Stops and releases the player and resets currentProgress. mediaPlayer still
                    // references the released instance, which the next setUpMediaPlayer reset
                    // tolerates.
                    setOnCompletionListener {
                        it?.stop()
                        kotlin.runCatching {
                            it.release()
                        }
                        currentProgress = 0
                        kotlin.runCatching {
                            findViewById<ImageView>(R.id.img_play_pause).setImageResource(R.drawable.new_play)
                        }
                        kotlin.runCatching {
                            findViewById<ImageView>(R.id.new_play).setImageResource(R.drawable.new_play)
                        }
                    }
                    // prepareAsync returns at once, and playback begins in the prepared listener
                    // above.
                    kotlin.runCatching {
                        prepareAsync()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun run() {}

    /**
     * Callback after a recording file changes. On the UI thread, an existing file is passed to
     * AppUtils.copyFileOrDirectory together with a target of the same name next to the service's
     * recording. If that target exists, its modified time is first set to the recording's. Then
     * the saved view is rewired. A missing file only re-installs the refresh handler. Afterwards
     * the current list is refetched and the options sheet is dismissed.
     */
    override fun refreshData(recordedFile: File?) {
        runOnUiThread {
            if (recordedFile != null && recordedFile.exists()) {
                audioRecordingService?.let {
                    val savedVoice = File(it.recording!!.getParent(), recordedFile.name)
                    if (savedVoice.exists())
                        it.recording?.lastModified()?.let { it1 -> savedVoice.setLastModified(it1) }
                    AppUtils.copyFileOrDirectory(recordedFile,savedVoice)
                }
                if(isDiskart && folderNameInAudio != null && folderNameInAudio!=Utils.RECORDING_FOLDER)
                {
                    doSavedAction()
                }
                else
                    doSavedAction()
            }
            else
                refreshLayout()
        }
        if (!isFolders) {
            mViewModel?.audioFetch(this)
        } else {
            mViewModel?.folderAudioFetch(this, folderNameInAudio)
        }
        bottomSheetDialog?.dismiss()
    }

    fun refreshLayout() {
        // swipeRefreshLayout is lateinit, so this must run before the LiveData observers deliver
        // or getSwipeRefreshLayout is called; onCreate does this. Each call replaces the refresh
        // handler.
        setSwipeRefreshLayout(findViewById(R.id.swipe_up))
        getSwipeRefreshLayout().setOnRefreshListener {
            refreshLayoutAfterFetch(this)
        }
    }

    fun tenthSecond(timeInMill: Long) {
    }

    private fun canAllow(block: () -> Unit) {
        // Runs the block only while the activity is neither finishing nor destroyed, so views of a
        // closing screen are not changed.
        if (!isFinishing && !isDestroyed) block()
    }

    fun onRecordingAndGraph() {
        // Sizes iv_1 and iv_2 from the recorder level plus 30, applied only when the sum is
        // between 10 and 60. maxAmplitude is read twice, and each read reports the peak since the
        // one before. Example: a reading of 12 gives 42, so LIGHNING pads 42 top and bottom;
        // otherwise both views become 42 by 42.
        if (audioRecordingService?.mediaRecorder?.maxAmplitude != 0 && !pauseRecording) {
            val y = audioRecordingService?.mediaRecorder?.maxAmplitude?.toFloat()?.plus(30)
            if (y == null) return
            if (y in 10.0..60.0) {
                canAllow {
                    try {
                        if(layer == Layer.LIGHNING) {
                            iv_1?.setPadding(
                                iv_1!!.paddingLeft,
                                y.toInt(), iv_1!!.paddingRight, y.toInt()
                            )
                            iv_2?.setPadding(
                                iv_2!!.paddingLeft,
                                y.toInt(), iv_2!!.paddingRight, y.toInt()
                            )
                        } else {
                            iv_1?.minimumHeight = y.toInt()
                            iv_1?.minimumWidth = y.toInt()
                            iv_2?.minimumHeight = y.toInt()
                            iv_2?.minimumWidth = y.toInt()
                            iv_1?.layoutParams = LinearLayout.LayoutParams(y.toInt(), y.toInt())
                            iv_2?.layoutParams = LinearLayout.LayoutParams(y.toInt(), y.toInt())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun getAppInfoData() {
        // Takes the current app info from Utils so that share and ads use the latest data.
        appInfoData = Utils.appItem
    }

    private fun String.shareAppLinkThroughIntent(context: Context) {
        // Sends this string as plain text through the system chooser.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, this)
        context.startActivity(Intent.createChooser(intent, null))
    }

    fun getSwipeRefreshLayout(): SwipeRefreshLayout {
        return swipeRefreshLayout
    }

    fun setSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout) {

        this.swipeRefreshLayout = swipeRefreshLayout
    }

    /**
     * Toggles the local player and its icon, then resumes seek-bar updates through updateSeekBar.
     */
    fun playPauseRecordedAudio() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
            findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
        } else {
            mediaPlayer?.start()
            findViewById<ImageView>(R.id.img_play_pause)
                ?.setImageResource(R.drawable.new_pause)
        }
        updateSeekBar()
    }

    /**
     * Adapter callback for opening a saved recording. While nothing is recording, it shows
     * recording_saved, finds the listed duration through NameMatcher, sets showSavedView so the
     * panel listener keeps the panel expanded, locks dragging, wires the saved view, starts
     * playback and draws the waveform. The save message is hidden in every case.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun playSavedRecording(originalAudioPath: String?) {
        if (originalAudioPath != null) {
            this.originalAudioPath = originalAudioPath
        }
        // Only show the saved recording while nothing is being recorded
        if (audioRecordingService?.mediaRecorder == null) {
            findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.GONE
            findViewById<TextView>(R.id.audio_fileName)?.text = File(originalAudioPath!!).name
            for (recording in audioDataClassList) {
                val fileName = File(originalAudioPath).name
                if (NameMatcher.matches(fileName, recording.name!!)) {
                    findViewById<TextView>(R.id.totalTimeDuration)?.text = recording.duration
                }
            }
            // Flipped on each call. onBackPressed uses it to tell that a saved file is open.
            openPlayer = !openPlayer
            showSavedView = true
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.setTouchEnabled(false)
            doSavedAction()
            if (originalAudioPath != null) {
                setUpMediaPlayer(originalAudioPath)
            }
            if (findViewById<LinearLayout>(R.id.recording_saved)?.visibility == View.VISIBLE) {
                setGraphViewAfterCompletion(originalAudioPath)
                findViewById<TextView>(R.id.recorder_title).visibility = View.GONE
            }
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.panelState =
                SlidingUpPanelLayout.PanelState.EXPANDED
        }
        findViewById<TextView>(R.id.tvSaveSuccessfull)?.visibility = View.GONE
    }

    override fun ringtoneStatusListener(message: String, positiveButtonText: String, value: Int) {

        MyLogs.debug("@delete", "ringtoneStatusListener")
    }

    override fun resetDisplay() {
        // Runs after multiselect ends. It restores the toolbar and then sets the empty state from
        // the list for the current mode; in folder mode it also hides new-folder.
        setViewOnDisableShare()

        if (isFolders) {
            val empty = (folderAudioDataClassList.isNullOrEmpty())
            val image = findViewById<ImageView>(R.id.zrp)
            if (empty) {
                image.visibility = View.VISIBLE
                findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
            } else {
                image.visibility = View.GONE
                findViewById<TextView>(R.id.empty_text).visibility = View.GONE
            }
            findViewById<ImageView>(R.id.create_folder)?.visibility = View.GONE
        } else {
            val empty = (audioDataClassList.isNullOrEmpty())
            val image = findViewById<ImageView>(R.id.zrp)
            if (empty) {
                image.visibility = View.VISIBLE
                findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
            } else {
                image.visibility = View.GONE
                findViewById<TextView>(R.id.empty_text).visibility = View.GONE
            }

        }
    }

    override fun setDeletePos(pos: Int) {
        MyLogs.debug("@delete", "setDeletePos")
    }

    override fun onVideoDeleted() {
        MyLogs.debug("@delete", "onVideoDeleted")
    }

    override fun onSingleVideoDeleted(pos: Int){
        MyLogs.debug("@delete", "onSingleVideoDeleted")
    }

    override fun onSingleAudioDeleted(pos:Int?){
        // Removes the item at pos from the list for the current mode when it is in range and
        // redraws. For example, with 3 items, pos 3 returns without change and pos 1 removes the
        // middle item.
        if(isFolders)
        {
            if (folderAudioDataClassList.size<=pos!!) return
            folderAudioDataClassList.removeAt(pos)
            recordedDataListAdapter?.notifyDataSetChanged()
        }
        else
        {
            if (audioDataClassList.size<=pos!!) return
            audioDataClassList.removeAt(pos)
            recordedDataListAdapter?.notifyDataSetChanged()
        }
    }

    override fun openBottomSheet(tempPos: AudioDataClassForRecording, position: Int?) {
        // Shows the options sheet for one item, with this activity as both listeners. It is kept
        // in bottomSheetDialog for refreshData, and a failure to show it is ignored.
        try {
            bottomSheetDialog = BottomSheetOption.getInstanceForAudio(
                tempPos, position, this, this, false
            )
            bottomSheetDialog?.show(this.supportFragmentManager, "Dialog")
        } catch (e: Exception) {

        }
    }

    override fun onStop() {
        super.onStop()
    }

    var seekBar : AppCompatSeekBar? = null

    private fun setUpPathFreshInstall(status: Boolean)

    {
    }

    override fun setTonePosition(position: Int) {
        MyLogs.debug("@delete", "setTonePosition")
    }

    fun showDeleteButton(show: Boolean, selectedItems: ArrayList<AudioDataClassForRecording>) {
        // Shows the delete row in place of the parent view, returns the panel to idle and appends
        // the selection to selectedDataForDelete. Passing false swaps the two views back.
        if (show) {
            findViewById<LinearLayout>(R.id.parent_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.delete_btn).visibility = View.VISIBLE

            firstViewSize()

            for(data in selectedItems)
                selectedDataForDelete?.add(data)
        } else{
            findViewById<LinearLayout>(R.id.parent_view).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.delete_btn).visibility = View.GONE
        }
    }

    override fun startrecordingfromStart(fromStart: Boolean) {

    }

    /**
     * time is lateinit, so updateTimer must have run at least once before this is called;
     * otherwise reading it throws.
     */
    override fun stopTimer() {
        findViewById<TextView>(R.id.Start_recorder_time)?.text = time
        findViewById<TextView>(R.id.expanded_recorder_time)?.text = time
    }

    /**
     * Writes the same text to both timer labels, collapsed and expanded.
     */
    fun updateTime(timeStamp: String) {
        findViewById<TextView>(R.id.Start_recorder_time)?.text = timeStamp
        findViewById<TextView>(R.id.expanded_recorder_time)?.text = timeStamp
    }

    /**
     * Service timer callback. The total seconds are split into hours, minutes and seconds; for
     * example, 3725 gives 01:02:05 and 59 gives 00:00:59. Hours are not capped, so 360000 gives
     * 100:00:00. The text is kept in time for stopTimer.
     */
    @SuppressLint("DefaultLocale")
    override fun updateTimer(totalSeconds: Long) {
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val secs = totalSeconds % 60
        val millis = totalSeconds % 10
        val time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
        this.time = time
        updateTime(time)
    }

    /**
     * Handles COMPLETION_RECEIVER broadcasts for a finished recording. A pending discard deletes
     * the file. Otherwise the saved view opens expanded, the list is cleared and refetched, the
     * saved buttons are wired, the new file is prepared for playback and its waveform is drawn.
     */
    inner class OnCompletionReceiver : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @RequiresApi(Build.VERSION_CODES.Q)
        override fun onReceive(context: Context, intent: Intent?) {
            val bundle = intent?.extras
            val path = bundle?.getString("PATH_EXTRA") ?: ""
            // originalAudioPath takes the activity's path, set earlier by FILE_PATH_RECEIVER,
            // while Utils.voiceFilePath takes the file from this broadcast.
            originalAudioPath=this@NewRecorderActivity.path.toString()
            Utils.setVoiceFilePath(path)


            // Discard was requested: deleteRecording removes the file on the IO dispatcher and
            // refetches the list, and the flag is cleared so the next completion is kept.
            if (isDiskart){
                DescartPath=path
                deleteRecording(DescartPath!!)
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
            // The adapter's list is emptied and then refetched for the current mode, and the
            // observers fill it again.
            recordedDataListAdapter?.audioDataClassList?.clear()
            fetchRecordedData()

            findViewById<ImageView>(R.id.expanded_start_recordings)?.setImageResource(R.drawable.icons_q2__11_)
            findViewById<TextView>(R.id.start_stop_button)?.text="Pause"
            handler?.removeCallbacks(runnable)

            findViewById<LinearLayout>(R.id.done_resume)?.visibility = VISIBLE
            doSavedAction()

            // Prepares the finished file, which starts playing once preparation completes.
            setUpMediaPlayer(path)

            findViewById<GraphView>(R.id.graphView)?.stopPlotting()

            audioRecordingService?.time = 0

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

    /**
     * Handles SERVICE_MESSAGE broadcasts from the converter, chosen by the PURPOSE extra. PROGRESS
     * updates the loading view, SUCCESS clears the task queue and runs the pitch step, FAILURE
     * offers ReplaceVoiceDialog while the screen is running, and CANCEL and unknown purposes do
     * nothing.
     */
    @SuppressLint("SetTextI18n")
    inner class DurationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val bundle = intent?.extras
            if(bundle != null && intent?.hasExtra("PURPOSE") == true) {
                val purpose = bundle.getString("PURPOSE")
                if(purpose != null) when(purpose) {
                    "PURPOSE_PROGRESS" -> {
                        currentProgress = bundle.getInt("PROGRESS_EXTRA")
                        runOnUiThread(::showLoadingState)

                    }
                    "PURPOSE_SUCCESS" -> {
                        // The queue is reset for the next conversion. The output file, together
                        // with PITCH_EXTRA, then goes to process, which writes the shifted WAV on
                        // the IO dispatcher.
                        isProgressRunning = true
                        ConversionDataHolder.tasksQueue?.clear()
                        ConversionDataHolder.position = -1
                        filePath = bundle.getString("OUTPUT_FILE")
                        val pitch = bundle.getFloat("PITCH_EXTRA")
                        if (filePath!=null)
                            process(filePath!!, pitch)
                        runOnUiThread(::showSuccessState)
                    }
                    "PURPOSE_FAILURE" -> {
                        // The replace dialog is shown only while Utils.isRunning reports this
                        // screen as running.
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
            // The progress bar takes currentProgress exactly as PROGRESS_EXTRA delivered it.
            findViewById<LinearLayout>(R.id.progresslottie).visibility = VISIBLE
            findViewById<ProgressBar>(R.id.progressConverting).visibility = VISIBLE
            findViewById<TextView>(R.id.loadAndSuccess).visibility = VISIBLE
            findViewById<ProgressBar>(R.id.progressConverting).progress = currentProgress
            findViewById<TextView>(R.id.loadAndSuccess).text = "Loading.."
        }
        private fun showSuccessState() {
            // Hides the progress bar but leaves the status line visible with the success text.
            findViewById<ProgressBar>(R.id.progressConverting).visibility = GONE
            findViewById<TextView>(R.id.loadAndSuccess).text = "Successful.."
        }
    }
}

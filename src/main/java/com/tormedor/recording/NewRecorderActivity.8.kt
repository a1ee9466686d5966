package com.tormedor.recording

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tormedor.recording.Adapter.playAudioRecording
import com.tormedor.recording.Permission.BasePermissionActivity
import com.tormedor.recording.Services.AudioRecordingService
import com.tormedor.recording.Visualizer.GraphView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Recorder screen whose sliding panel height, contents and touch handling follow the recording
 * service's state string.
 */
class NewRecorderActivity : BasePermissionActivity(), CoroutineScope, Runnable, IconListener,
    RecordTimer, playAudioRecording, DeleteCallbackListener,
    DeleteFolderListener, FolderFragment.FragmentListener, View.OnClickListener,
    DeleteCallback {
    private var nReceiver: DurationReceiver? = null
    private var isFolders = false
    private var folderNameInAudio: String? = null
    private var isPauseFromMainScreen: Boolean? = null
    private var seconds: Long = 0
    private val mConnection: ServiceConnection
    private val permissionKey: String
    var audioRecordingService: AudioRecordingService? = null
    private val permission: Array<String>

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n", "UseCompatLoadingForDrawables")
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recorder_2)
        findViewById<LinearLayout>(R.id.llOrignalVoice)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llFemaleVoice)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llMaleVoice)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llRobotVoice)?.setOnClickListener(this)

        // Missing extras default to false, or to null for the folder name.
        isFolders = intent.getBooleanExtra("isFolder", false)
        folderNameInAudio = intent.getStringExtra("folderName")
        val fromNotification = intent.getBooleanExtra("FromNotification", false)
        val permissionCheck = checkPermission(permission) {
            onPermissionGranted()
        }
        if (!permissionCheck) {
            findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.l1).visibility = View.GONE
            val key = getString(R.string.allow_audio_text)
            findViewById<TextView>(R.id.allow_text).text = key
            // A denial recorded earlier under permissionKey selects the denied-mode view.
            // Otherwise the permission request view is shown.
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

        // Any failure while setting up remote config is swallowed so the screen still opens.
        try {
            RecorderRemoteConfigUtils.setFirebaseRemoteConfig(this)
        } catch (e: Exception) {
        }

        trimIconEnableOrDisable()
        refreshLayout()
        // The seek bar thumb is replaced by a white bar 5px wide and 500px tall. Intrinsic sizes
        // are in pixels, not dp.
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

        findViewById<ImageView>(R.id.create_folder)?.setOnClickListener {
            cancelListener()
        }

        findViewById<TextView>(R.id.share_all_ee)?.setOnClickListener {
            onShareClickListener()
        }

        val filter = IntentFilter("SERVICE_MESSAGE")
        if (nReceiver == null) {
            nReceiver = DurationReceiver()
        }
        // The receiver is created only once and then registered for "SERVICE_MESSAGE" through
        // LocalBroadcastManager. Only broadcasts sent in-process through that manager reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(nReceiver!!, filter)
        if (fromNotification) {
            val serviceIntent = Intent(this, AudioRecordingService::class.java)
            // Binding is asynchronous, and BIND_AUTO_CREATE creates the service if it is not
            // running.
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
            if (audioRecordingService == null) {
                firstViewSize()
            } else {
                audioRecordingService?.graphView?.timeHandel = true
            }
        }
        findViewById<LinearLayout>(R.id.renameSavedFile)?.setOnClickListener {
            renameListener()
        }
        findViewById<TextView>(R.id.recorder_title)?.setOnClickListener {
            recorderTitleClick()
        }
        // This runs after the notification branch, so touch on the panel always ends up disabled
        // here. Only the panel-state handlers or the restored "start" state below turn it back on.
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setTouchEnabled(false)
        // An empty listener still makes the view clickable, so taps on it are consumed instead of
        // falling through to views underneath.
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
                when (newState) {
                    PanelState.EXPANDED -> {
                        // The service state is a plain string ("stop", "pause", "saved", and
                        // elsewhere "start" and "resume"). With no bound service every comparison
                        // is false, so the showSavedView check and the final branch decide.
                        if (audioRecordingService?.recordingState == "stop") {
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                                PanelState.EXPANDED
                            audioRecordingService
                        } else if (audioRecordingService?.recordingState == "pause") {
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
                            // Shows the saved-recording view inside the expanded panel.
                            findViewById<LinearLayout>(R.id.recording_saved).visibility =
                                View.VISIBLE
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                                PanelState.EXPANDED
                            showSavedView = false
                        } else {
                            setExpanded(true)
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
                        // The idle-stopped layout applies only when no saved view is pending.
                        // Otherwise the saved view keeps priority and gets its own height below.
                        if (audioRecordingService?.recordingState == "stop" && !showSavedView) {
                            audioRecordingService?.graphView?.timeHandel = false
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                                .setTouchEnabled(false)
                            audioRecordingService
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                                .setPanelHeight(Utils.dpToPx(120))
                        } else {
                            // An active recording gets the 285dp panel with the collapsed graph.
                            // timeHandel is true while plotting starts and is cleared again once
                            // the panel has been resized.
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
                                // A saved recording is shown once at 120dp. Resetting the state to
                                // "stop" sends the next collapse through the idle branch above.
                                audioRecordingService?.recordingState = "stop"
                            } else if (showSavedView) {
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
                        // After every collapse the panel is pushed back to EXPANDED from a
                        // launched coroutine rather than directly inside this callback. So a
                        // collapse only resizes and refills the panel; it never leaves it
                        // collapsed.
                        launch {
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                                PanelState.EXPANDED
                        }
                    }

                    // While the saved view is pending, any drag snaps the panel back to expanded.
                    PanelState.DRAGGING -> if (showSavedView) {
                        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                            PanelState.EXPANDED
                    }

                    // The anchored position is never kept; it is always turned into expanded.
                    PanelState.ANCHORED -> {
                        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                            PanelState.EXPANDED
                    }

                    else -> {
                    }
                }
            }
        })

        // A service instance held in Utils means a recording session already exists. The activity
        // rebinds and rebuilds its panel from that instance's state. Note that the state is read
        // from Utils.aRecordingService, while the field used in the branches is
        // audioRecordingService.
        if (Utils.aRecordingService != null) {
            val serviceIntent = Intent(this, AudioRecordingService::class.java)
            bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE)

            when (Utils.aRecordingService?.recordingState) {
                "stop" -> {
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                        .panelState = PanelState.COLLAPSED
                    showViewOnCollapsedStopState()
                    VisibleToolbarIcon()
                    findViewById<TextView>(R.id.recorder_title)?.visibility = View.GONE
                }

                "start" -> {
                    // Converts whole seconds to hh:mm:ss, e.g. 3725 gives 1 h, 2 min, 5 s, shown
                    // as "01:02:05".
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
                    findViewById<RelativeLayout>(R.id.expanded_layout)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.collapsed_layout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility =
                        View.VISIBLE
                    findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView).visibility =
                        View.GONE
                    audioRecordingService?.graphView?.timeHandel = false
                    findViewById<LinearLayout>(R.id.done_resume).visibility = View.GONE

                    // Same split, with a fourth field from seconds % 1000 / 100. For 3725 that is
                    // 725 / 100 = 7, giving "01:02:05:07".
                    val hrs = this@NewRecorderActivity.seconds / 3600
                    val mnts = (this@NewRecorderActivity.seconds % 3600) / 60
                    val secs = this@NewRecorderActivity.seconds % 60
                    val miliSeconds = this@NewRecorderActivity.seconds % 1000 / 100
                    String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", hrs, mnts, secs, miliSeconds)
                }
            }
        } else {
            // With no existing session the flag becomes false rather than staying null.
            isPauseFromMainScreen = false
        }
    }

}

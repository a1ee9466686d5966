package com.tormedor.recording

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import kotlinx.coroutines.CoroutineScope as ActivityCallbackListener
import com.tormedor.recording.Adapter.playAudioRecording
import com.tormedor.recording.DataClass.RecorderViewModel
import com.tormedor.recording.Permission.BasePermissionActivity
import com.tormedor.recording.Services.AudioRecordingService
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import net.surina.soundtouch.SoundTouch

/**
 * Screen for recording, playing back the saved take and acting on listed recordings; the many
 * interfaces let its services, adapter and fragments call back into it.
 */
class NewRecorderActivity : BasePermissionActivity(), ActivityCallbackListener, Runnable,
    IconListener, RecordTimer, playAudioRecording, DeleteCallbackListener, DeleteFolderListener,
    FolderFragment.FragmentListener, View.OnClickListener, DeleteCallback {

    private var audioRecordingService: AudioRecordingService? = null
    private var isFolders: Boolean = false

    private var showSavedView: Boolean = false

    private var path: String? = null

    private var folderNameInAudio: String? = null

    private var mViewModel: RecorderViewModel? = null

    private var mediaPlayer: MediaPlayer? = null

    private var handler: Handler? = null
    /**
     * Held in one val so that stopAndSaveClick can remove this exact instance from the handler; a
     * fresh lambda would not match and the tick would keep running.
     */
    private val runnable = Runnable {
        // Inside this lambda `this` is the enclosing activity, not the Runnable.
        runRecordingTick(this)
    }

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
     * Any exception gives "Error". A nonzero result from st.a gives SoundTouch.getErrorString()
     * and nothing is played. Only a zero result with a non-null outFileName plays the output.
     */
    fun doSoundTouchProcessing(parameters: Parameters): String {
        try {
            val st = SoundTouch()
            st.d(parameters.tempo)
            st.b(parameters.pitch)

            val processStartTime: Long = System.currentTimeMillis()
            // Null file names are passed on as empty strings rather than skipping the call.
            var res = st.a(parameters.inFileName ?: "", parameters.outFileName ?: "")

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
     * Pitch and tempo start at 0f, so the caller sets every field before processing.
     */
    inner class Parameters {
        var inFileName: String? = null
        var outFileName: String? = null
        var pitch: Float = 0f
        var tempo: Float = 0f
    }

    private fun fetchRecordedData() {
        // In folder view only the recordings under folderNameInAudio are fetched; otherwise all
        // recordings are fetched.
        if (isFolders) {
            mViewModel?.folderAudioFetch(this, folderNameInAudio)
        } else {
            mViewModel?.audioFetch(this)
        }
    }

    private fun forwardAudio() {
        // on audio forward click, skip 15 seconds but never past the end
        var currentPos = mediaPlayer?.currentPosition
        // For example, position 50000 ms plus 15000 gives 65000; with a 60000 ms duration the seek
        // is clamped to 60000.
        currentPos = currentPos?.plus(15000)
        if (currentPos != null && currentPos <= mediaPlayer?.duration!!)
            mediaPlayer?.seekTo(currentPos)
        else {
            mediaPlayer?.seekTo(mediaPlayer?.duration!!)
        }
    }


    /**
     * Callers must be on Android 10 (API 29) or later.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun initLayout() {
        // Start a new recording
        findViewById<ImageView>(R.id.start_recordings)?.setOnClickListener(AudioRecorderClickListener(2, this))
        // stop and save recording
        findViewById<ImageView>(R.id.Stop_save_recordings)?.setOnClickListener(AdBoxClickListener(0, this))
        findViewById<ImageView>(R.id.expanded_start_recordings)?.setOnClickListener(DismissDialogClickListener(this, 1))
        // play pause a recording
        findViewById<ImageView>(R.id.play_pause_recordings)?.setOnClickListener(NavigationClickListener(1, this))
        // Skip forward in the current recording
        findViewById<RelativeLayout>(R.id.img_forward)?.setOnClickListener(DoneClickListener(1, this))
        // Skip backward in the current recording
        findViewById<RelativeLayout>(R.id.image_previous)?.setOnClickListener(BackClickListener(2, this))
        findViewById<Button>(R.id.resume_again)?.setOnClickListener(DismissDialogClickListener2(0, this))
        findViewById<Button>(R.id.Rdone_recording)?.setOnClickListener(AudioCutterClickListener(1, this))
        // Delete a specific recording item
        findViewById<ImageView>(R.id.delete_icon)?.setOnClickListener(AddMoreClickListener(this, 1))
        // Select items to delete or edit
        findViewById<LinearLayout>(R.id.ll_select)?.setOnClickListener(ActionButtonClickListener(2, this))
        // Execute bulk deletion of selected items
        findViewById<Button>(R.id.delete_all_ee)?.setOnClickListener(PlayGameClickListener(1, this))
        // Open trim or edit options
        findViewById<LinearLayout>(R.id.ll_trim)?.setOnClickListener(MoreAppsClickListener(this, 1))
        // Share the selected recording
        findViewById<ImageView>(R.id.share)?.setOnClickListener(CongratsCloseClickListener(this, 1))
        // Deselect all currently selected items
        findViewById<ImageView>(R.id.clear_selected_item)?.setOnClickListener(ExpandedClickListener(this, 1))
    }


    /**
     * Click handlers live here and take the activity explicitly, reaching its private fields
     * through that reference.
     */
    companion object {
        fun dismissDialogClick(dialog: Dialog, view: View) {
            dismissDialogLambda(dialog, view)
        }

        fun runRecordingTick(activity: NewRecorderActivity) {
            runnableTick(activity)
        }

        fun onPlayPauseStateClick(activity: NewRecorderActivity, view: View) {
            // Start or stop the recording
            activity.audioRecordingService?.takeIf { it != null }?.apply {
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

        fun onServicePlayClick(activity: NewRecorderActivity, view: View) {
            activity.audioRecordingService?.takeIf { it != null }?.apply {
                setPlayAndPauseState(activity.isFolders, activity.folderNameInAudio)
                activity.findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView)?.visibility = View.GONE
            }
        }

        private fun savedPlayClick(activity: NewRecorderActivity, view: View) {
            activity.playPauseRecordedAudio()
        }

        /**
         * Returns the screen to its initial collapsed state with the timer at 0:00.
         */
        private fun savedNewRecordingClick(activity: NewRecorderActivity, view: View) {
            activity.updateTime("0:00")
            activity.audioRecordingService?.setStopState()
            activity.firstViewSize()
            if (activity.mediaPlayer?.isPlaying == true) {
                activity.mediaPlayer?.stop()
                activity.mediaPlayer?.release()
                // A released MediaPlayer cannot be reused, so the reference is cleared and a new
                // player has to be created for the next playback.
                activity.mediaPlayer = null
                activity.findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
            }
            activity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
        }

        private fun savedDeleteClick(activity: NewRecorderActivity, view: View) {
            // With no path, nothing is deleted but the list is still refreshed.
            activity.path?.let {
                activity.delete(it)
            }
            // The panel is collapsed only in folder view.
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

        private fun savedShareClick(activity: NewRecorderActivity, view: View) {
            activity.path?.let {
                Utils.shareFile(activity, it, "audio/*")
            }
            // Playback stops once the file has been handed to the share chooser.
            if (activity.mediaPlayer?.isPlaying == true) {
                activity.mediaPlayer?.stop()
                activity.mediaPlayer?.release()
                activity.mediaPlayer = null
                activity.findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
            }
        }

        private fun savedResetClick(activity: NewRecorderActivity, view: View) {
            // Unlike savedNewRecordingClick, this also clears the saved-view flag and the stored
            // values.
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


        private fun recordPermissionClick(activity: NewRecorderActivity, view: View) {
            if (activity.hasRecorderPermission()) {
                activity.onRecordingPermissionGranted()
            } else {

                val sharedPreferences: SharedPreferences =
                    activity.getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
                // The flag defaults to false, so the first denial goes to the system permission
                // dialog.
                val isFirstTime: Boolean = sharedPreferences.getBoolean("RECORD_AUDIO", false)

                // Once the flag is set, the user is sent to this app's settings screen instead of
                // being prompted again.
                if (isFirstTime) {
                    val message = "To record audio, please grant microphone permission."
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

                    val intent = Intent()
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    val uri: Uri = Uri.fromParts("package", activity.baseContext.packageName, null)
                    intent.data = uri
                    // Result code 123 must match the one handled in onActivityResult.
                    activity.startActivityForResult(intent, 123)

                } else {
                    // Request code 555 must match the one handled in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 555)
                }
            }
        }

        private fun stopAndSaveClick(activity: NewRecorderActivity, view: View) {

            activity.updateTime("0:00")
            // The service is stopped before the saved view is shown, so the timer and waveform do
            // not keep updating behind it.
            activity.audioRecordingService?.setStopState()
            activity.findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView)?.visibility = View.VISIBLE
            activity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.apply {
                // Touch is disabled so the expanded saved view cannot be dragged closed by hand.
                setTouchEnabled(false)

            }
            activity.findViewById<View>(R.id.scroll_up_view)?.visibility = View.GONE
            // Stopping the tick and turning off graph plotting freezes the live waveform at its
            // final state.
            activity.handler?.removeCallbacks(activity.runnable)
            Utils.setPlotingGraph(false)
            // The panel expands only after the saved view has been prepared.
            activity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.setPanelState(
                SlidingUpPanelLayout.PanelState.EXPANDED)

            activity.findViewById<LinearLayout>(R.id.Start_collapsed_layout).visibility=View.GONE
            activity.findViewById<LinearLayout>(R.id.recording_saved).visibility=View.VISIBLE
            activity.findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView).visibility = View.VISIBLE
        }

        private fun forwardClick(activity: NewRecorderActivity, view: View) {
            activity.forwardAudio()
        }

        private fun rewindClick(activity: NewRecorderActivity, view: View) {
            activity.rewindAudio()
        }


    }
}

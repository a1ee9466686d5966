/*
 * Shows the recorder screen inside a RecorderActivity and forwards its buttons to that activity.
 * onViewCreated refreshes the new-recordings badge, replays the service's current recording state
 * onto the activity's UI, and wires the start, stop and list buttons. Each click goes through a
 * static companion function to a private extension function, which calls the activity and then
 * logs an analytics event tagged "RECORDER_SCREEN". The activity calls updateTime to push the
 * elapsed-time text.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder
import dalvoto.videotomp3.ringtonemaker.Activity.RecorderActivity

class AudioRecorderFragment : Fragment(){

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_audio_recorder, container, false)
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRecordingCountText()
        // The host must be a RecorderActivity: any other host throws on the cast, and a detached
        // fragment throws on !!. A null service or a null state skips the replay.
        val recordingState: String? =
            (activity as RecorderActivity?)!!.audioRecordingService?.recordingState
        if (recordingState != null) {
            // Only the four known state strings change the UI; any other value leaves it as laid
            // out.
            when (recordingState) {
                "start" -> (activity as RecorderActivity?)!!.setStartState()
                "pause" -> (activity as RecorderActivity?)!!.setPauseState()
                "resume" -> (activity as RecorderActivity?)!!.setResumeState()
                "stop" -> (activity as RecorderActivity?)!!.setStopState()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.start_Recording).setOnClickListener { clicked ->
            onStartClick(this, clicked)
        }
        requireView().findViewById<ImageView>(R.id.stop_recording).setOnClickListener { clicked ->
            onStopClick(this, clicked)
        }
        // The list button may be absent from the layout, so its listener is attached only when the
        // view exists.
        val list: View? = requireView().findViewById<ImageView>(R.id.list)
        if (list != null) {
            list.setOnClickListener { clicked ->
                onOutputFolderClick(this, clicked)
            }
        }

    }

    companion object {

        @JvmStatic
        fun onStartClick(recorderFragment: AudioRecorderFragment, view: View?) {
            recorderFragment.handleStartClick()
        }

        private fun AudioRecorderFragment.handleStartClick() {
            (activity as RecorderActivity?)!!.startAudioRecording()
            context?.let {
                FirebaseAnalyticsUtils.sendEventWithValue(
                    it,
                    "RECORDING_START",
                    "RECORDER_SCREEN"
                )
            }
        }

        @JvmStatic
        fun onStopClick(recorderFragment: AudioRecorderFragment, view: View?) {
            recorderFragment.handleStopClick()
        }

        private fun AudioRecorderFragment.handleStopClick() {
            (activity as RecorderActivity?)!!.stopAudioRecording()
            context?.let {
                FirebaseAnalyticsUtils.sendEventWithValue(
                    it,
                    "RECORDING_STOP_AND_SAVE",
                    "RECORDER_SCREEN"
                )
            }
        }

        @JvmStatic
        fun onOutputFolderClick(recorderFragment: AudioRecorderFragment, view: View?) {
            recorderFragment.handleOutputFolderClick()
        }

        private fun AudioRecorderFragment.handleOutputFolderClick() {
            context?.let {
                // The output folder screen is opened with FROM_RECORDER set to true, and the event
                // is logged only after the launch; nothing happens without a context.
                val intent = Intent(it, ActivityForOutputFolder::class.java)
                intent.putExtra("FROM_RECORDER", true)
                it.startActivity(intent)
                FirebaseAnalyticsUtils.sendEventWithValue(
                    it,
                    "OUTPUT_FOLDER_CLICKED",
                    "RECORDER_SCREEN"
                )
            }
        }

    }

    /**
     * The view must exist, since requireView throws before onCreateView and after onDestroyView.
     */
    fun updateTime(time: String) {
        val timeTextView: TextView? = requireView().findViewById<TextView>(R.id.recorder_time)
        timeTextView?.text = time
    }

    fun setRecordingCountText() {
        context?.let {
            // The count defaults to 0, and only a positive value shows the badge: 3 shows "+ 3",
            // while 0 leaves the badge's visibility as the layout set it.
            val newRecordingCount: Int = Utils.getIntSharedPreference(
                requireContext(), "NEW_RECORDING_COUNT_KEY",
                0
            )
            if (newRecordingCount > 0) {
                requireView().findViewById<TextView?>(R.id.tv_new_recording)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView?>(R.id.tv_new_recording)?.text =
                    "+ $newRecordingCount"
            }
        }

    }
}

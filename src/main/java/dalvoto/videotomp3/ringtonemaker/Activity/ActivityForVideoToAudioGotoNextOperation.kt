/*
 * Turns the activity's selected videos into MP3 conversion tasks and appends them to the list
 * given to the constructor. The list is never cleared, so running twice adds each video's task
 * twice. When the activity has no selection list, nothing is added.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import com.tormedor.recording.AudioFormat
import com.tormedor.recording.DataClass.ConversionDataClass
import dalvoto.videotomp3.ringtonemaker.Utils

class ActivityForVideoToAudioGotoNextOperation(private val audio : ActivityForVideoToAudio, private val selectedTasks : ArrayList<ConversionDataClass>) {
    fun run() {
        // One MP3 conversion task per selected video, covering its full duration
        audio.selectedItemsList?.forEach {
            // The output path comes from the video's name through Utils, with MP3 as the target
            // format.
            val selectedFileOut =
                Utils.getDefaultOutputPathFormInput(it.name,AudioFormat.MP3)

            // For a 90000 ms video the two time strings become "0ms" and "90000ms". A null output
            // file name becomes an empty task name.
            selectedTasks.add(
                ConversionDataClass(
                    selectedFileOut.name ?: "",
                    0,
                    "128k",
                    "0ms",
                    "${it.durationInMiliSec}ms",
                    0,
                    it.durationInMiliSec,
                    null,
                    AudioFormat.MP3,
                    "VideoToAudio",
                    selectedFileOut,
                    it.data,
                    -1f,
                    false,
                    null,
                    null,
                    null,
                    null,
                    it.durationInMiliSec,
                    false,
                    false,
                    false,
                    false,
                    false,
                    it.durationInMiliSec,
                    it.durationinMinSec?:"",
                    false
                )
            )

        }
    }

}

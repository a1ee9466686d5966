/*
 * Sets the female flag, then sends a wav original straight to process with FEMALE_VOICE, or queues
 * a Format task into a timestamped VoiceFemale wav file and opens the output screen.
 */
package com.tormedor.recording

import java.io.File

fun applyFemaleVoice(
    activity: NewRecorderActivity,
    extension: String,
    outputFolderPath: String,
    currentTimeStamp: String,
) {
    activity.femaleVoiceConverted = true
    if (extension == "wav") {

        activity.originalAudioPath?.let {
            activity.process(it,NewRecorderActivityKt.FEMALE_VOICE)
        }

    } else {
        activity.setTaskInHolder(
            "Format", File(
                outputFolderPath + "VoiceFemale" + currentTimeStamp + ".wav"
            ), "female", NewRecorderActivityKt.FEMALE_VOICE
        )
        activity.startOutputScreen()
    }
}

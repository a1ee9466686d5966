/*
 * Sets the male flag, then either processes a wav original directly or queues a Format conversion
 * first.
 */
package com.tormedor.recording

import java.io.File

fun applyMaleVoice(activity: NewRecorderActivity, extension: String, outputFolderPath: String, currentTimeStamp: String) {
    activity.maleVoiceConverted = true
    if (extension == "wav") {
        activity.originalAudioPath?.let {
            activity.process(it,NewRecorderActivityKt.MALE_VOICE)
        }


    } else {
        // Paths are joined with no separator, so timestamp 123 gives outputFolderPath +
        // VoiceMale123.wav and the folder path needs its own trailing separator.
        activity.setTaskInHolder(
            "Format", File(
                outputFolderPath + "VoiceMale" + currentTimeStamp + ".wav"
            ), "male", NewRecorderActivityKt.MALE_VOICE
        )
        activity.startOutputScreen()
    }
}

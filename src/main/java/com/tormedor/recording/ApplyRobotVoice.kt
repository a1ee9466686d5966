package com.tormedor.recording

import java.io.File

fun applyRobotVoice(activity: NewRecorderActivity, extension: String, outputFolderPath: String, currentTimeStamp: String) {
    // The flag is set even when originalAudioPath is null and nothing is processed.
    activity.robotVoiceConverted = true
    if (extension == "wav") {
        activity.originalAudioPath?.let {
            activity.process(it,-12f)
        }
    } else {
        // Non-WAV input is queued as a Format task writing VoiceRobot plus timestamp .wav.
        activity.setTaskInHolder(
            "Format", File(
                outputFolderPath + "VoiceRobot" + currentTimeStamp + ".wav"
            ), "robot", -12f
        )
        activity.startOutputScreen()
    }
}

/*
 * Sets the robot flag, then processes a wav original with ROBOT_VOICE or queues a Format task to a
 * new wav file.
 */
package com.tormedor.recording

import java.io.File

fun applyRobotVoice(activity: NewRecorderActivity, extension: String, outputFolderPath: String, currentTimeStamp: String) {
    activity.robotVoiceConverted = true
    if (extension == "wav") {
        activity.originalAudioPath?.let {
            activity.process(it,NewRecorderActivityKt.ROBOT_VOICE)
        }
    } else {
        // The target file is only named here and is handed to the holder, then the output screen
        // is started.
        activity.setTaskInHolder(
            "Format", File(
                outputFolderPath + "VoiceRobot" + currentTimeStamp + ".wav"
            ), "robot", NewRecorderActivityKt.ROBOT_VOICE
        )
        activity.startOutputScreen()
    }
}

/*
 * Suspends while applyRobotVoice runs on the Default dispatcher, off the caller's thread.
 */
package com.tormedor.recording

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun convertToRobot(activity: NewRecorderActivity, extension: String, outputFolderPath: String, currentTimeStamp: String) {
    withContext(Dispatchers.Default) {
        applyRobotVoice(
            activity, extension,
            outputFolderPath, currentTimeStamp,
        )
    }
}

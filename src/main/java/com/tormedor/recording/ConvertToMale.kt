/*
 * Runs applyMaleVoice on the Default dispatcher and suspends the caller until it returns.
 */
package com.tormedor.recording

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun convertToMale(activity: NewRecorderActivity, extension: String, outputFolderPath: String, currentTimeStamp: String) {
    withContext(Dispatchers.Default) {
        applyMaleVoice(activity, extension, outputFolderPath, currentTimeStamp, )
    }
}

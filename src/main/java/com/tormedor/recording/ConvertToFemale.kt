/*
 * Suspending wrapper that runs applyFemaleVoice on the Default dispatcher, so the caller resumes
 * only after the flag is set and processing has been started.
 */
package com.tormedor.recording

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun convertToFemale(activity: NewRecorderActivity, extension: String, outputFolderPath: String, currentTimeStamp: String) {
    // Call applyFemaleVoice within a coroutine
    withContext(Dispatchers.Default) {
        applyFemaleVoice(
            activity,
            extension,
            outputFolderPath,
            currentTimeStamp,
        )
    }
}

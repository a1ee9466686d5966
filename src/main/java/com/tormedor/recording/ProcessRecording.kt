package com.tormedor.recording

import dalvoto.videotomp3.ringtonemaker.MyLogs
import com.tormedor.recording.DataClass.VoiceConverterDb
import com.tormedor.recording.DataClass.VoiceDbModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Processes the recording, then inserts or updates its recently-used row. recentlyUsedPath is an
 * out-parameter that ends up holding the existing row, if there is one.
 */
internal suspend fun NewRecorderActivity.processRecording(
    parameters: NewRecorderActivity.Parameters,
    recentlyUsedPath: Ref.ObjectRef<VoiceDbModel?>,
    pitch: Float
) {
    var audioCopyFile: String? = null
    // deleteRecording runs only after processing returns. Any exception leaves audioCopyFile null,
    // so no row is written below.
    try {
        audioCopyFile = doSoundTouchProcessing(parameters)
        deleteRecording(filePath)
        MyLogs.debug("ANALYSEFILE", "filePath")
    } catch (e: Exception) {
    }

    VoiceConverterDb.getInstance(this@processRecording)
        .voiceChangerDao
        .also { dao ->
            if (originalAudioPath != null) {
                // Holds the existing row for originalAudioPath. When that path is null, it keeps
                // whatever the caller passed in.
                recentlyUsedPath.element =
                    dao.ringtoneExists(originalAudioPath!!)
            }
            withContext(Dispatchers.Main) {
                // With no existing row the entry is inserted, otherwise it is updated. Both
                // branches need audioCopyFile and parameters.originalFile to be non-null.
                if (recentlyUsedPath.element == null) {
                    audioCopyFile?.let { path ->
                        parameters.originalFile?.let { path ->
                            dao.insertRecordRecentlyUsed(
                                VoiceDbModel(
                                    orignalAudioPath = path,
                                    audioOutputPath = audioCopyFile,
                                    pitch = pitch,

                                    )
                            )
                            MyLogs.debug(
                                "ANALYSEFILE",
                                "audioCopyFile<<<<<<<<<<<<< ${audioCopyFile}"
                            )
                        }?.also { sharedAudioPathAfterVoiceEffect = audioCopyFile }
                    }
                } else {
                    audioCopyFile?.let { path ->
                        parameters.originalFile?.let { path ->
                            dao.upDateVoice(
                                VoiceDbModel(
                                    orignalAudioPath = path,
                                    audioOutputPath = audioCopyFile,
                                    pitch = pitch,

                                    )
                            )
                        }
                    }?.also {
                        // Set only when both paths are non-null and the dao call yields a non-null
                        // result.
                        sharedAudioPathAfterVoiceEffect = audioCopyFile
                    }
                }
            }
        }
}

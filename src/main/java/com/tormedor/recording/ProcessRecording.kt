/*
 * Applies the pitch effect to a recording, deletes the source recording, then stores the output
 * path in the database row keyed by the original audio path. The pitch picks which of the row's
 * three output slots gets the file, and the shared output path is set after the write.
 */
package com.tormedor.recording

import dalvoto.videotomp3.ringtonemaker.MyLogs
import com.tormedor.recording.DataClass.VoiceConverterDb
import com.tormedor.recording.DataClass.VoiceDbModel
import android.util.Log
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NewRecorderActivity.processRecording(
    parameters: NewRecorderActivity.Parameters,
    recentlyUsedPath: Ref.ObjectRef<VoiceDbModel?>,
    pitch: Float
) {
    var audioCopyFile: String? = null
    try {
        // takeIf keeps outFileName only when processing returns exactly "Success"; any other
        // result, or a throw, leaves audioCopyFile null, which skips every database write below.
        audioCopyFile = parameters.outFileName.takeIf { doSoundTouchProcessing(parameters) == "Success" }
        // Runs whether or not processing succeeded, but is skipped when processing throws.
        filePath?.let { deleteRecording(it) }
        MyLogs.debug("ANALYSEFILE", "filePath")
    } catch (e: Exception) {
        Log.e("ANALYSEFILE", "Recording processing failed", e)
    }

    VoiceConverterDb.getInstance(this@processRecording)
        .voiceChangerDao
        .also { dao ->
            if (originalAudioPath != null) {
                // The lookup runs in the caller's context before the switch to IO; a null
                // originalAudioPath leaves the element as the caller passed it.
                recentlyUsedPath.element =
                    dao.ringtoneExists(originalAudioPath!!)
            }
            withContext(Dispatchers.IO) {
                // With no existing row the entry is inserted, otherwise it is updated. Both
                // branches need audioCopyFile and originalAudioPath to be non-null.
                if (recentlyUsedPath.element == null) {
                    audioCopyFile?.let { path ->
                        originalAudioPath.let { path ->
                            dao.insertRingtone(voiceRow(path, audioCopyFile, pitch, recentlyUsedPath.element))
                            MyLogs.debug(
                                "ANALYSEFILE",
                                "audioCopyFile<<<<<<<<<<<<< ${audioCopyFile}"
                            )
                        }?.also { sharedAudioPathAfterVoiceEffect = audioCopyFile }
                    }
                } else {
                    // The found row is passed as old, so with pitch -2 and a stored female path F
                    // the new row keeps F, puts audioCopyFile in the male slot, and keeps the
                    // robot path, mode and imageUrl; a pitch such as 5 changes no slot.
                    audioCopyFile?.let { path ->
                        originalAudioPath.let { path ->
                            dao.insertRingtone(voiceRow(path, audioCopyFile, pitch, recentlyUsedPath.element))
                        }
                    }?.also {
                        // Set only when the chain above yields a non-null value, so a null
                        // audioCopyFile leaves the shared path unchanged.
                        sharedAudioPathAfterVoiceEffect = audioCopyFile
                    }
                }
            }
        }
}

/** The row of [original] with [output] in the slot its [pitch] picks (8 female, -2 male, -12 robot); other slots kept from [old]. */
private fun voiceRow(original: String, output: String?, pitch: Float, old: VoiceDbModel?) = VoiceDbModel(
    original,
    if (pitch == 8f) output else old?.femaleFilePath,
    if (pitch == -2f) output else old?.maleFilePath,
    if (pitch == -12f) output else old?.robotFilePath,
    old?.mode, old?.imageUrl
)

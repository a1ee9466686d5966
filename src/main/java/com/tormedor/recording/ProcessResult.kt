/*
 * Finishes a voice conversion. A "Success" result gets the output file indexed by the media
 * scanner and saved through the DAO, and any other result shows a ReplaceVoiceDialog. Each saved
 * row holds the original audio path plus female, male and robot slots. voicePitch picks which slot
 * the new output fills, and a non-null primaryPath supplies the paths for the other two.
 */
package com.tormedor.recording

import android.media.MediaScannerConnection
import com.tormedor.recording.DataClass.VoiceChangerDao
import com.tormedor.recording.DataClass.VoiceDbModel
import kotlin.jvm.internal.Ref

private suspend fun processResult(
    result: Ref.ObjectRef<String>,
    activity: NewRecorderActivity,
    params: NewRecorderActivity.Parameters,
    primaryPath: Ref.ObjectRef<VoiceDbModel?>,
    voicePitch: Float,
    dao: VoiceChangerDao
) {
    if (result.element == "Success") {

        // scanFile returns at once and its callback, onScanCompleted, does nothing, so saving
        // continues without waiting for the scan.
        MediaScannerConnection.scanFile(
            activity,
            arrayOf(params.outFileName),
            arrayOf("audio/*")
        ) { path, uri -> onScanCompleted(path, uri) }

        try {

            // Pitch -2 puts the output in the third argument, the slot the other branches fill
            // from maleFilePath, and keeps the saved female and robot paths.
            if (primaryPath.element != null && voicePitch == (-2).toFloat()) {
                val objdb = VoiceDbModel(
                    activity.originalAudioPath!!, primaryPath.element?.femaleFilePath
                    , params.outFileName, primaryPath.element?.robotFilePath
                    , null, null
                )
                dao.insertRingtone(objdb)
            } else if (primaryPath.element != null && voicePitch == (8).toFloat()) {
                // Pitch 8 fills the female slot; -12 below fills the robot slot.
                val objdb = VoiceDbModel(
                    activity.originalAudioPath!!, params.outFileName
                    , primaryPath.element!!.maleFilePath, primaryPath.element!!.robotFilePath
                    , null, null
                )
                dao.insertRingtone(objdb)
            } else if (primaryPath.element != null && voicePitch == (-12).toFloat()) {
                val objdb = VoiceDbModel(
                    activity.originalAudioPath!!, primaryPath.element!!.femaleFilePath
                    , primaryPath.element!!.maleFilePath, params.outFileName
                    , null, null
                )
                dao.insertRingtone(objdb)
            }
            else {
                // With no saved row the other slots stay null; a pitch other than -2, 8 or -12
                // inserts nothing.
                if (voicePitch == (-2).toFloat()) {
                    val objdb =
                        VoiceDbModel(
                            activity.originalAudioPath!!, null,
                            params.outFileName, null, null, null
                        )
                    dao.insertRingtone(objdb)
                } else if (voicePitch == (8).toFloat()) {
                    val objdb =
                        VoiceDbModel(
                            activity.originalAudioPath!!, params.outFileName, null, null, null, null
                        )
                    dao.insertRingtone(objdb)

                } else if (voicePitch == (-12).toFloat()) {
                    val objdb =
                        VoiceDbModel(
                            activity.originalAudioPath!!, null,
                            null, params.outFileName, null, null
                        )
                    dao.insertRingtone(objdb)
                }
            }
        } catch (e: Exception) {
        }
    } else {
        // The dialog is created and kept in replaceVoiceDialog only when Utils.isRunning returns
        // true for the activity.
        if (Utils.isRunning(activity)) {
            activity.replaceVoiceDialog = ReplaceVoiceDialog(activity)
            activity.replaceVoiceDialog?.show()
        }
    }
}

/*
 * Asks the voice changer DAO whether the current recording's path is already a saved ringtone and
 * stores the answer in existPath.
 */
package com.tormedor.recording

import com.tormedor.recording.DataClass.VoiceChangerDao
import com.tormedor.recording.DataClass.VoiceConverterDb

fun checkExistingRingtone(activity: NewRecorderActivity) {
    val voiceChangerDao: VoiceChangerDao = VoiceConverterDb.getInstance(activity).voiceChangerDao
    // When no path is set, existPath keeps its previous value.
    if (activity.originalAudioPath != null) {
        activity.existPath = voiceChangerDao.ringtoneExists(activity.originalAudioPath!!)
    }
}

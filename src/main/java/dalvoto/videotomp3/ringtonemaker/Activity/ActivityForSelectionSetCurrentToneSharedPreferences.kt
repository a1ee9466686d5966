/*
 * Saves the current alarm, ringtone and notification file paths into shared preferences under
 * three fixed keys, each looked up through Utils.getCurrentFilePath for its RingtoneManager type.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.media.RingtoneManager
import dalvoto.videotomp3.ringtonemaker.Utils

fun ActivityForSelection.updateCurrentTone() {
        Utils.setStringSharedPreference(
            this,
            "ALARM_DEFAULT_PATH",
            Utils.getCurrentFilePath(this,RingtoneManager.TYPE_ALARM)
        )
        Utils.setStringSharedPreference(
            this,
            "RINGTONE_DEFAULT_PATH",Utils.getCurrentFilePath(this,RingtoneManager.TYPE_RINGTONE)
        )
        Utils.setStringSharedPreference(
            this,
            "NOTIFICATION_DEFAULT_PATH", Utils.getCurrentFilePath(this,RingtoneManager.TYPE_NOTIFICATION)
        )
}

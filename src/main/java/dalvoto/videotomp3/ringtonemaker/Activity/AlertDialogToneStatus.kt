/*
 * Wraps Utils.showToneStatusDialog as a three-argument function that always shows the dialog on
 * the ActivityForPlaySong given at construction.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import dalvoto.videotomp3.ringtonemaker.Utils

class AlertDialogToneStatus(val song : ActivityForPlaySong) : Function3<String, String, Int, Unit> {
    override fun invoke(message: String, positiveButtonText: String, color: Int) {
        Utils.showToneStatusDialog(song, message, positiveButtonText, color)
    }
}

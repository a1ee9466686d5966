/*
 * Passes each message, button text and color to Utils.showToneStatusDialog, shown on the
 * ActivityForPlaySong passed at construction.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import dalvoto.videotomp3.ringtonemaker.Utils

class WriteSettingToneStatusDialog(val song : ActivityForPlaySong) : Function3<String, String, Int, Unit> {

    override fun invoke(message: String, positiveButtonText: String, color: Int) {
        Utils.showToneStatusDialog(song, message, positiveButtonText, color)

    }

}

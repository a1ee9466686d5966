/*
 * Shows a failure dialog that cannot be cancelled and whose OK button closes the activity, and
 * sends an analytics event when the sender was VideoToAudio.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import androidx.appcompat.app.AlertDialog
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils

 fun ActivityForPlaySong.showFailedToConvertDialog()
{
    // Skipped while the activity is finishing, so no dialog is attached to a closing screen.
    if (!this.isFinishing)
    {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Sorry for the inconvenience.").setCancelable(false).setTitle("Failed to convert")
        builder.setPositiveButton("OK") { _, _ ->
            finish()
        }
        val alert = builder.create()
        alert.show()
        if(sendingActivity!=null && sendingActivity.equals("VideoToAudio")){
            FirebaseAnalyticsUtils.sendEventWithValue(this,"VIDEO_TO_AUDIO_FAILED","FROM_CALLBACK")
        }
    }
}

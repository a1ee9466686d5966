/*
 * Runs a four-second countdown before screen recording starts, working directly on the owning
 * permission activity's public fields and its background service. Each tick calls the service's
 * floatingVisibility and shows the start button disabled with a countdown image. On finish the
 * code sets timeOver and restores the floating view. It then re-enables and hides the start
 * button, sets the output path and starts the recorder with the stored projection intent. Finally
 * it disables the record-audio checkbox so that setting stays fixed while recording.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.content.Intent
import android.os.CountDownTimer

import java.util.Locale

import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.doGone

/**
 * A 4000 ms timer with a 1000 ms interval calls onTick about once a second, then onFinish.
 */
class RecordingCountdownTimer(private var activity: MediaProjectionPermissionActivity,private var mediaProjectionForAll:Intent) : CountDownTimer(4000, 1000) {
    override fun onFinish() {
        activity.timeOver=true


        activity.backgroundPlayService?.floatingVisibilityVisible()

        activity.button_start?.isEnabled=true
        activity.button_start?.doGone()

        //***no check for record audio or not
        val hours = activity.seconds / 3600
        val minutes = activity.seconds % 3600 / 60
        val secs = activity.seconds % 60
        val milliseconds = activity.seconds % 1000 / 100

        // The time is mm:ss under an hour and hh:mm:ss otherwise, so 125 seconds gives "02:05" and
        // 3725 gives "01:02:05".
        val time =
            if (hours == 0L && minutes == 0L) {
                String.format(
                    Locale.getDefault(),
                    "%02d:%02d",
                    minutes,
                    secs
                )
            } else if (hours == 0L && minutes != 0L) {
                String.format(
                    Locale.getDefault(), "%02d:%02d",
                    minutes,
                    secs
                )
            } else {
                String.format(
                    Locale.getDefault(), "%02d:%02d:%02d",
                    hours,
                    minutes,
                    secs
                )
            }


      activity.setOutputPath()

   activity.   hbRecorder?.startScreenRecording(mediaProjectionForAll,  -1)

        activity.recordAudioCheckBox?.isEnabled = false //disable check box
    }

    override fun onTick(millisUntilFinished: Long) {
        activity.backgroundPlayService?.floatingVisibility()
        activity.button_start?.isEnabled = false
        activity.button_start?.setImageResource(R.drawable.ic_recrderred_countdown)
    }

}

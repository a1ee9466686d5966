/*
 * Runs a four-second countdown for ScreenRecorderActivity and works directly on that activity's
 * views, its fields and its bound ScreenRecordService. Each onTick shows the whole seconds left
 * and keeps the start button disabled. onFinish hides the countdown and writes activity.seconds
 * into the elapsed-time label. It then sets the output path and asks hbRecorder to start
 * recording, passing the stored intent with RESULT_OK.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

import java.util.Locale

import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.screenrecorder.ScreenRecordService

// Four-second countdown shown before screen recording starts.
class ScreenRecorderActivityTermsTimer(private val activity: ScreenRecorderActivity, private val intent: Intent?) :
    CountDownTimer(4000, 1000) {
    override fun onFinish() {
        activity.timeOver = true
        val timerTextView = activity.findViewById<TextView>(R.id.timer)
        timerTextView.doGone()
        val serviceA: ScreenRecordService? = activity.backgroundPlayService
        serviceA?.floatingVisibilityVisible()
        // The start button is re-enabled but then hidden, and the red Lottie animation is shown in
        // its place.
        activity.button_start?.isEnabled = true
        activity.button_start?.doGone()
        activity.findViewById<LottieAnimationView>(R.id.lottie_recording_red)?.doVisible()
        activity.findViewById<TextView>(R.id.kl).doGone()
        // For example, 3725 seconds splits into hours 1, minutes 2 and secs 5, which formats as
        // "01:02:05". With zero hours the label is mm:ss, so 125 gives "02:05".
        val hours = activity.seconds / 3600
        val minutes = activity.seconds % 3600 / 60
        val secs = activity.seconds % 60
        val millis = activity.seconds % 1000 / 100
        val time: String = if (hours == 0L && minutes == 0L) {
            String.format(
                Locale.getDefault(),
                "%02d:%02d",
                minutes,
                secs
            )

        } else if (hours == 0L) {
            String.format(
                Locale.getDefault(),
                "%02d:%02d",
                minutes,
                secs
            )
        } else {
            String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                hours, minutes,
                secs
            )
        }

        val timeRecord = activity.findViewById<TextView>(R.id.expanded_recorder_time_video)
        timeRecord.text = time
        // The output path is set before startScreenRecording is called. intent!! throws
        // NullPointerException if the timer was built with a null intent.
        activity.setOutputPath()
        activity.hbRecorder?.startScreenRecording(intent!!, Activity.RESULT_OK)
        activity.recordAudioCheckBox?.isEnabled = false

    }

    override fun onTick(millisUntilFinished: Long) {
        val timerTextView = activity.findViewById<TextView>(R.id.timer)
        timerTextView.doVisible()
        val serviceA: ScreenRecordService? = activity.backgroundPlayService
        serviceA?.floatingVisibility()
        activity.button_start?.isEnabled = false
        activity.findViewById<TextView>(R.id.expanded_recorder_time_video)?.text = ("00:00")
        activity.button_start?.setImageResource(R.drawable.ic_recrderred_countdown)
        // Integer division truncates, so 2500 ms remaining shows "2".
        activity.findViewById<TextView>(R.id.timer).text = "" + millisUntilFinished / 1000
    }
}

/*
 * Builds and shows a playback-speed dialog and a brightness dialog from inflated layouts, and
 * forwards every change to the caller's listener. Speed is an integer percentage, so 100 shows as
 * "1.0X". Inside createSpeedDialog, a local finalSpeed is shared by the seek bar, the plus and
 * minus buttons, their long-press repeaters and reset. Because this is a singleton, each create
 * call overwrites the stored dialog reference. The dismiss helpers act only on the most recently
 * created dialog.
 */
package dalvoto.videotomp3.ringtonemaker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSeekBar

@SuppressLint("StaticFieldLeak")
object SpeedDialog {

    /**
     * Step for a single tap on the plus or minus button, in the same percent units as the seek
     * bar: 10 means 0.1X.
     */
    private const val speed_inrement = 10
    /**
     * Step used by the long-press repeaters. Callers may change it, but the lower-bound check on
     * decrease still compares against speed_inrement.
     */
    var speed_inrement_longpress = 10

    /**
     * Kept so that the reset button and dismissSpeedDialogWithTryCatch can close the dialog after
     * createSpeedDialog returns.
     */
    private var speedDialog: AlertDialog? = null
    var brightnessDialog: AlertDialog? = null

    // ===================== SPEED DIALOG =====================

    @RequiresApi(Build.VERSION_CODES.O)
    fun createSpeedDialog(
        context: Context?,
        iSpeedChangelistener: ISpeedChangelistener,
        currentSpeed: Int
    ) {

        val builder = AlertDialog.Builder(context!!)
        val contactPopupView =
            LayoutInflater.from(context)
                .inflate(R.layout.speed_settings_dialog, null)
        builder.setView(contactPopupView)

        val playbackSpeed: TextView = contactPopupView.findViewById(R.id.et_speed)
        val decreaseSpeed: ImageView = contactPopupView.findViewById(R.id.decrease_speed)
        val increaseSpeed: ImageView = contactPopupView.findViewById(R.id.increase_speed)
        val speedSeekbar: SeekBar = contactPopupView.findViewById(R.id.speed_seekbar)
        val resetSpeed = contactPopupView.findViewById<View>(R.id.resetplaybackspeed)

        // A speed of 150 displays as "1.5X", and the seek bar uses the same 150 as its progress.
        playbackSpeed.text = "${currentSpeed / 100f}X"
        speedSeekbar.progress = currentSpeed

        // This is the current speed that the buttons step from. It is updated by every path that
        // changes the speed, so the buttons stay in step with seek bar drags.
        var finalSpeed = currentSpeed

        speedSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Rounds down to a multiple of 10, for example 137 becomes 130 and shows "1.3X".
                // Setting progress here re-enters this callback with 130, which snaps to the same
                // value. The listener therefore hears 130 twice.
                val snapped = (progress / 10) * 10
                seekBar.progress = snapped
                playbackSpeed.text = "${snapped / 100f}X"
                iSpeedChangelistener.onPlaybackSpeedChange(snapped)
                finalSpeed = snapped
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        decreaseSpeed.setOnClickListener {
            // A tap stops at 10: 20 goes to 10, then no further. Setting the seek bar progress
            // also runs its listener, which reports and stores the same value again.
            if (finalSpeed > speed_inrement) {
                val newSpeed = finalSpeed - speed_inrement
                speedSeekbar.progress = newSpeed
                playbackSpeed.text = "${newSpeed / 100f}X"
                iSpeedChangelistener.onPlaybackSpeedChange(newSpeed)
                finalSpeed = newSpeed
            }
        }

        decreaseSpeed.setOnLongClickListener(object : View.OnLongClickListener {
            private val handler = Handler()

            // While the button stays pressed, this re-posts itself every 100 ms and steps down
            // each time. Releasing the button ends the loop at the next run. removeCallbacks first
            // clears any pending copy, so only one repeat chain runs.
            private val runnable = object : Runnable {
                override fun run() {
                    handler.removeCallbacks(this)
                    if (decreaseSpeed.isPressed) {
                        if (finalSpeed > speed_inrement) {
                            val newSpeed = finalSpeed - speed_inrement_longpress
                            speedSeekbar.progress = newSpeed
                            playbackSpeed.text = "${newSpeed / 100f}X"
                            iSpeedChangelistener.onPlaybackSpeedChange(newSpeed)
                            finalSpeed = newSpeed
                        }
                        handler.postDelayed(this, 100)
                    }
                }
            }

            // Returning true consumes the long press, so the single-tap click handler does not
            // also fire.
            override fun onLongClick(v: View): Boolean {
                handler.postDelayed(runnable, 0)
                return true
            }
        })

        resetSpeed.setOnClickListener {
            try {
                // Reset always goes back to 1.0X and closes the dialog. Any exception from the
                // listener or the dismiss is swallowed.
                iSpeedChangelistener.onPlaybackSpeedChange(100)
                finalSpeed = 100
                playbackSpeed.text = "100"
                Toast.makeText(context, "Speed has set to normal", Toast.LENGTH_SHORT).show()
                speedDialog?.dismiss()
            } catch (e: Exception) {
            }
        }

        increaseSpeed.setOnClickListener {
            // A tap stops at 200: 190 goes to 200, then the button does nothing.
            if (finalSpeed < 200) {
                val newSpeed = finalSpeed + speed_inrement
                speedSeekbar.progress = newSpeed
                playbackSpeed.text = "${newSpeed / 100f}X"
                iSpeedChangelistener.onPlaybackSpeedChange(newSpeed)
                finalSpeed = newSpeed
            }
        }

        increaseSpeed.setOnLongClickListener(object : View.OnLongClickListener {
            private val handler = Handler()

            // Mirrors the decrease repeater, stepping up by speed_inrement_longpress every 100 ms
            // while pressed, with the same 200 upper check.
            private val runnable = object : Runnable {
                override fun run() {
                    handler.removeCallbacks(this)
                    if (increaseSpeed.isPressed) {
                        if (finalSpeed < 200) {
                            val newSpeed = speed_inrement_longpress + finalSpeed
                            speedSeekbar.progress = newSpeed
                            playbackSpeed.text = "${newSpeed / 100f}X"
                            iSpeedChangelistener.onPlaybackSpeedChange(newSpeed)
                            finalSpeed = newSpeed
                        }
                        handler.postDelayed(this, 100)
                    }
                }
            }

            override fun onLongClick(v: View): Boolean {
                handler.postDelayed(runnable, 0)
                return true
            }
        })

        val wmlp = WindowManager.LayoutParams()
        // The window attributes are read after show(). Only the background drawable is changed for
        // this dialog.
        speedDialog = builder.create()
        speedDialog!!.show()

        wmlp.copyFrom(speedDialog!!.window!!.attributes)
        speedDialog!!.window!!.attributes = wmlp
        speedDialog!!.window!!
            .setBackgroundDrawableResource(R.drawable.custom_border)
    }

    // ===================== BRIGHTNESS DIALOG =====================

    fun createBrightnessDialog(
        context: Context?,
        iBrightnessChangelistener: IBrightnessChangelistener
    ) {

        val builder = AlertDialog.Builder(context!!)
        val inflater = LayoutInflater.from(context)
        val dialogView =
            inflater.inflate(R.layout.brightness_settings_dialog, null)
        builder.setView(dialogView)

        val brightnessPercent = dialogView.findViewById<TextView>(R.id.brightness)
        val brightnessSeekBar =
            dialogView.findViewById<AppCompatSeekBar>(R.id.media_brightness_progress)

        // The stored brightness is a fraction from the preferences, and this turns it into the
        // seek bar's percent scale. The default 1.0f gives 100, and toInt truncates any fraction.
        val currentBrightness =
            (Utils.getFloatSharedPreference(
                context,
                "SCREEN_BRIGHTNESS",
                1.0f
            ) * 100)
                .toInt()

        brightnessSeekBar.progress = currentBrightness
        brightnessPercent.text = "$currentBrightness"

        brightnessSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Every intermediate progress value is reported while dragging. The seek bar value
                // is passed on as-is, without snapping.
                iBrightnessChangelistener.onBrightnessChange(progress)
                brightnessPercent.text = "$progress"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Marks the end of a drag, after the last onBrightnessChange call.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                iBrightnessChangelistener.onBrightnessChanged()
            }
        })

        val wlp = WindowManager.LayoutParams()

        brightnessDialog = builder.create()
        brightnessDialog?.show()

        wlp.copyFrom(brightnessDialog?.window?.attributes)
        // Fixes the dialog at 300 by 130 dp, converted to pixels for this screen.
        wlp.width = Utils.convertDpToPixel(300f, context).toInt()
        wlp.height = Utils.convertDpToPixel(130f, context).toInt()

        brightnessDialog?.window?.attributes = wlp
        brightnessDialog?.window?.setBackgroundDrawableResource(
            R.drawable.rectangle_border_semitranparent_bg_corner
        )

        val closeDialog =
            dialogView.findViewById<View>(R.id.closevolumedialog)
        closeDialog.setOnClickListener {
            dismissBrightnessDialog(context)
        }
    }

    // ===================== DISMISS HELPERS =====================

    fun dismissBrightnessDialog(context: Context?) {
        try {
            // The cast throws for a non-Activity context. The empty catch then turns that case
            // into a no-op, as it does for any dismiss failure. The dialog is closed only while
            // the activity is still alive and the dialog is showing.
            if (context != null && !(context as Activity).isFinishing &&
                !context.isDestroyed &&
                brightnessDialog != null &&
                brightnessDialog!!.isShowing
            ) {
                brightnessDialog!!.dismiss()
            }
        } catch (e: Exception) {}
    }

    fun dismissSpeedDialogWithTryCatch(context: Context?) {
        try {
            // Same guards as dismissBrightnessDialog, applied to the last dialog made by
            // createSpeedDialog.
            if (context != null && !(context as Activity).isFinishing &&
                !context.isDestroyed &&
                speedDialog != null &&
                speedDialog!!.isShowing
            ) {
                speedDialog!!.dismiss()
            }
        } catch (e: Exception) {}
    }
}

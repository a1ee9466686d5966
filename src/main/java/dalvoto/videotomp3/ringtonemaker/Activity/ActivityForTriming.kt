/*
 * Lets the user pick a time range in an audio file with two draggable markers over a wave form and
 * a seek bar, then hands that range on for trimming or conversion. Both modes share the same min
 * and max millisecond bounds: trim mode keeps the part between the markers, and cut mode drops it
 * and plays around it. Marker drags, the plus and minus buttons and seek bar releases all convert
 * between pixel offsets on audioWaveFormView and milliseconds through a whole-number percentage of
 * its width. They write the pixel result to mStartPos, and updateDisplay then applies it as a
 * margin to the marker held in lastUpdatedMarker. A MediaPlayer prepared in onCreate plays the
 * file while a Handler-posted runnable moves the seek bar and keeps playback inside the chosen
 * range; initializeView must run once a positive duration is known, before any of the listeners
 * exist. The done button opens DialogForTrim, while donesetringtone queues a ConversionDataClass
 * and moves to the next screen.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.snackbar.Snackbar
import com.tormedor.recording.AudioFormat
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder
import com.tormedor.recording.doGone
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.android.synthetic.main.convert_file_activity_layout.*
import kotlinx.android.synthetic.main.exit_dialog_layout.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.Dialog.DialogForTrim
import dalvoto.videotomp3.ringtonemaker.MarkerView
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import com.tormedor.recording.UnitConverter
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doVisible
import java.io.File
import java.io.IOException

/**
 * Implements Runnable so that onResume can start a Thread on it, and delegates to MainScope so
 * that run() can launch its coroutine on the main thread. MarkerView.MarkerListener receives the
 * drag events from both markers.
 */
class ActivityForTriming : BaseParentActivity(), Runnable,
    MarkerView.MarkerListener, View.OnClickListener, CoroutineScope by MainScope() {
    /**
     * Formatted start and end labels; the done button compares these strings, so a range whose two
     * ends show the same label is refused.
     */
    var durationLeft: String? = null
    var durationRight: String? = null
    var selectedFile: File? = null
    private var handler: Handler? = null
    /**
     * Selection start and end in milliseconds of the file; every button, drag and seek bar handler
     * updates them, and playback and output read them back.
     */
    var min = 0
    var max = 0
    /**
     * Written only by trap and trapRight, which store the wave form width here.
     */
    private var width = 0
    /**
     * File length in ms, taken from the duration extra or from the prepared player; several
     * handlers return early while it is zero, because they divide by it.
     */
    private var durationInMilisec: Int = 0
    /**
     * Output length in ms: max - min in trim mode, or the file length minus the removed middle in
     * cut mode.
     */
    var differ: Int = 0
    private var mediaPlayer: MediaPlayer? = null
    var uri: Uri? = null
    /**
     * Tells updateDisplay which marker the value in mStartPos belongs to.
     */
    private var lastUpdatedMarker: MarkerView? = null
    private var wasPlaying = false
    /**
     * Set by every edit of the range; onBackPressed asks for confirmation only when this is true.
     */
    private var selectionChanged = false
    /**
     * True when the btn_slide radio button is checked; it chooses between the trim and cut variant
     * of nearly every handler.
     */
    var isInTrimMode = false
    var volumePercent: Int = 100
    /**
     * Set by trap and trapRight when they had to clamp a position; callers read it and reset it.
     */
    private var trapped = false
    private var screenWidth = 0
    /**
     * Pixel offset for whichever marker is in lastUpdatedMarker, not just the start marker. It is
     * a left margin for the start marker and for the end marker in trim mode, and a right margin
     * for the end marker in cut mode.
     */
    private var mStartPos = 0
    /**
     * Reused to carry the top margin of the marker being placed.
     */
    private var mEndPos = 0
    var themeType: Int? = null
    var fromRingtoneCutter = false
    /**
     * Set when preparing the player in onCreate fails; play and done then show only the snackbar.
     */
    private var isCorrupted = false
    private var fromAllContactSet = false
    var fromsetLocalMusicFragment = false
    /**
     * Guards against a second initializeView, which onStart would otherwise run on every return to
     * the screen.
     */
    private var viewInitialized = false

    // Repeatedly refreshes the seek bar while playing
    private val runnable = Runnable {
        // Each update method reposts this runnable itself while playback should go on, so removing
        // its callbacks is enough to stop the loop.
        if (isInTrimMode) {
            upDateSeekBarInTrimMode()
        } else {
            upDateSeekBarInCutMode()
        }
    }

    private fun changeMaximumTime() {
        // Keeps durationRight, which the done button compares, in step with the label.
        durationRight = Utils.TimeConversionInMinsec(this.max)
        endTimeTextView?.text = durationRight
    }

    private fun changeMinimumTime() {
        durationLeft = Utils.TimeConversionInMinsec(this.min)
        startTimeTextView?.text = durationLeft
    }

    /**
     * Turns seek bar clicks back on after a handler has disabled them to keep the thumb out of the
     * disallowed part.
     */
    private fun checkClickable() {
        if (!seekBar.isClickable) {
            seekBar.isClickable = true
        }
    }

    /**
     * Needs durationInMilisec above zero and a prepared mediaPlayer, whose duration it reads with
     * !!. It starts with the whole file selected (max = duration), wires the step buttons, the
     * shade touch and the seek bar listener, reads the screen width used for cut-mode margins, and
     * lays out the views for the current radio mode.
     */
    private fun initializeView() {
        durationLeft = "00:00"
        endTimeTextView?.text = Utils.TimeConversionInMinsec(durationInMilisec)
        max = durationInMilisec
        differ = max
        durationRight = Utils.TimeConversionInMinsec(max)
        startTimeTextView?.text = "00:00"
        seekBar?.max = durationInMilisec
        differenceTimeTextView?.text = Utils.TimeConversionInMinsec(mediaPlayer?.duration!!)
        minusLeft?.setOnClickListener {
            // Steps the start back by one second while min is above zero, then moves the start
            // marker to match.
            if (min > 0) {
                min -= 1000
                // Milliseconds become pixels through a whole percent: with a 60000 ms file, min
                // 15000 gives 25, and an 800 px wave form at left 40 puts the time at x 240. The
                // marker width is subtracted because the start marker's right edge marks the time.
                val newSeekBarPosition = (min * 100) / durationInMilisec
                val markerPosition =
                    audioWaveFormView.left + ((audioWaveFormView.width * newSeekBarPosition) / 100)
                mStartPos = trap(markerPosition - mStartMarker.width)
                changeMinimumTime()
                if (isInTrimMode) {
                    setOutputDurationInTrimMode()
                } else {
                    setOutputDurationInCutMode()
                }
                lastUpdatedMarker = mStartMarker
                updateDisplay()
                selectionChanged = true
            }
        }
        plusLeft?.setOnClickListener {
            // The start moves forward only while more than 3000 ms remain before max, so after the
            // step more than 2000 ms are still selected.
            if (min < max - 3000) {
                min += 1000
                val newSeekBarPosition = (min * 100) / durationInMilisec
                val markerPosition =
                    audioWaveFormView.left + ((audioWaveFormView.width * newSeekBarPosition) / 100)
                mStartPos = trap(markerPosition - mStartMarker.width)
                changeMinimumTime()
                if (isInTrimMode) {
                    setOutputDurationInTrimMode()
                } else {
                    setOutputDurationInCutMode()
                }
                lastUpdatedMarker = mStartMarker
                updateDisplay()
                // A playhead left behind the new start is pulled up to it.
                if (seekBar.progress < min) {
                    seekBar.progress = min
                    mediaPlayer?.seekTo(seekBar.progress)
                }
                selectionChanged = true
            }
        }
        minusRight?.setOnClickListener {
            if (isInTrimMode) {
                minusRightInTrimMode()
            } else {
                minusRightInCutMode()
            }
        }
        plusRight?.setOnClickListener {
            if (isInTrimMode) {
                plusRightInTrimMode()
            } else {
                plusRightInCutMode()
            }
        }
        // Touching the shade left of the start marker moves the marker to the touch x and sets min
        // from it. With x 160, a 40 px marker and a wave form at left 40 that is 800 wide,
        // 160*100/800 gives 20 percent, or 12000 ms of a 60000 ms file. The shade shows only in
        // trim mode, hence the trim-mode output duration. Returning false leaves the touch
        // unconsumed.
        leftView?.setOnTouchListener { v, event ->
            val x: Int = event?.x!!.toInt()
            val params: ViewGroup.MarginLayoutParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            val params1 =
                leftView!!.layoutParams as RelativeLayout.LayoutParams
            mEndPos = mStartMarker.top
            params.setMargins(x, mEndPos, 0, 0)
            mStartMarker.layoutParams = params
            params1.width = x
            params1.height = audioWaveFormView.height
            min =
                ((((x + mStartMarker.width - audioWaveFormView.left) * 100) / audioWaveFormView.width * durationInMilisec) / 100).coerceAtLeast(0)
            changeMinimumTime()
            setOutputDurationInTrimMode()
            selectionChanged = true
            false
        }
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // In trim mode every change, including those made by the update loop, checks the thumb
            // against the markers; in cut mode only user drags are checked.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (isInTrimMode) {
                    onProgressChangedInTrimMode()
                }
                else {
                    if (fromUser) {
                        onProgressChangedInCutMode()
                    }
                }
            }

            fun onProgressChangedInCutMode() {
                // A user drag into the removed middle (min..max) is undone by snapping back to the
                // player's position and disabling clicks; a drag outside it seeks the player.
                if (audioWaveFormView?.width!! > 0) {
                    if (durationInMilisec > 0) {
                        val range = min..max
                        if (seekBar?.progress in range) {
                            seekBar?.progress = mediaPlayer?.currentPosition ?: 0
                            seekBar?.isClickable = false
                        } else {
                            mediaPlayer?.seekTo(seekBar?.progress ?: 0)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // On release, trim mode may move a marker to the thumb, while cut mode repeats the
            // range check and turns clicks back on.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (durationInMilisec <= 0) {
                    return
                }
                if (isInTrimMode) {
                    onStopTrackingInTrimMode()
                } else {
                    onProgressChangedInCutMode()
                    checkClickable()
                }
            }
        })
        // screenWidth is needed to turn the end marker's x into a right margin in cut mode.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        // The mode is read from the radio group before setViewsAsPerRadioButton lays the views out
        // for it.
        isInTrimMode = radio_group.checkedRadioButtonId == R.id.btn_slide
        radio_group?.setOnCheckedChangeListener { _, checkedId ->
            isInTrimMode = checkedId == R.id.btn_slide
            setViewsAsPerRadioButton()
        }
        setViewsAsPerRadioButton()
        viewInitialized = true
        // Laying out the views calls the output-duration setters, which set selectionChanged.
        // Clearing it here means the untouched starting state does not trigger the exit prompt.
        selectionChanged = false
    }

    /**
     * Compares positions as whole percents of the wave form: a thumb at or past the end marker's
     * left edge, or before the start marker's right edge, disables seek bar clicks. It never moves
     * the thumb; onStopTrackingInTrimMode acts on the release.
     */
    private fun onProgressChangedInTrimMode() {
        if (audioWaveFormView?.width!! > 0 && durationInMilisec > 0) {
            val mEndPositionPercent =
                ((mEndMarker.left - audioWaveFormView.left) * 100) / audioWaveFormView.width
            if ((seekBar.progress * 100) / durationInMilisec >= mEndPositionPercent) {
                seekBar.isClickable = false
            }
            val mStartPositionPercent =
                ((mStartMarker.right - audioWaveFormView.left) * 100) / audioWaveFormView.width
            if ((seekBar.progress * 100) / durationInMilisec < mStartPositionPercent) {
                seekBar.isClickable = false
            }
        }
    }

    /**
     * A release before the start marker drags the start marker to the thumb, and a release at or
     * past the end marker drags the end marker there, so the selection grows to include the
     * released point. The thumb then goes back to the player's current position. Example: a thumb
     * at 30000 of 60000 is 50 percent; with the end marker at 40 percent, max becomes 50*60000/100
     * = 30000.
     */
    private fun onStopTrackingInTrimMode() {
        val mStartPositionPercent =
            ((mStartMarker.right - audioWaveFormView.left) * 100) / audioWaveFormView.width
        val seekBarPosition = (seekBar.progress * 100) / durationInMilisec
        if (seekBarPosition < mStartPositionPercent) {
            lastUpdatedMarker = mStartMarker
            val markerOffset = (audioWaveFormView.width * seekBarPosition) / 100
            mStartPos = trap(audioWaveFormView.left + markerOffset - mStartMarker.width)
            seekBar.progress = mediaPlayer!!.currentPosition
            // Converts the new marker pixel back to time: mStartPos plus the marker width is its
            // right edge, measured from the wave form's left.
            min =
                (((mStartPos - (audioWaveFormView.left - mStartMarker.width)) * 100) / audioWaveFormView.width * durationInMilisec) / 100
            if (trapped) {
                min = 0
                trapped = false
            }
            changeMinimumTime()
            setOutputDurationInTrimMode()
            updateDisplay()
            mediaPlayer!!.seekTo(seekBar.progress)
        }
        val mEndPositionPercent =
            ((mEndMarker.left - audioWaveFormView.left) * 100) / audioWaveFormView.width
        val newSeekBarPosition = (seekBar.progress * 100) / durationInMilisec
        if (newSeekBarPosition >= mEndPositionPercent) {
            seekBar.progress = mediaPlayer?.currentPosition!!
            lastUpdatedMarker = mEndMarker
            val markerOffset = (audioWaveFormView.width * newSeekBarPosition) / 100
            // mStartPos now holds the end marker's left margin, which updateDisplay reads because
            // lastUpdatedMarker is the end marker.
            mStartPos = trapRight(audioWaveFormView.left + markerOffset)
            // max comes from the whole percent, so it lands on a 1 percent step of the file, for
            // example 600 ms steps in a 60000 ms file.
            max = newSeekBarPosition * durationInMilisec / 100
            mediaPlayer?.seekTo(seekBar.progress)
            changeMaximumTime()
            setOutputDurationInTrimMode()
            updateDisplay()
        }
        checkClickable()
        if (mediaPlayer != null) {
            mediaPlayer?.seekTo(seekBar.progress)
        }
    }

    /**
     * After a marker drag ends, a thumb that now lies between the markers, inside the removed
     * part, is moved to min and the player follows.
     */
    private fun markerTouchEndInCutMode() {
        if (audioWaveFormView.width > 0 && durationInMilisec > 0) {
            val mStartPositionPercent =
                ((mStartMarker.right - audioWaveFormView.left) * 100) / audioWaveFormView.width
            val mEndPositionPercent =
                ((mEndMarker.left - audioWaveFormView.left) * 100) / audioWaveFormView.width
            val seekBarPosition = (seekBar.progress * 100) / durationInMilisec
            if (mStartPositionPercent <= seekBarPosition && seekBarPosition <= mEndPositionPercent) {
                seekBar.progress = min
                mediaPlayer?.seekTo(seekBar.progress)
            }
            checkClickable()
            selectionChanged = true
        }
    }

    /**
     * After a marker drag ends, a thumb outside the kept range on either side is sent back to min,
     * the start of the selection.
     */
    private fun markerTouchEndInTrimMode() {
        val mStartPositionPercent =
            ((mStartMarker.right - audioWaveFormView.left) * 100) / audioWaveFormView.width

        if ((seekBar.progress * 100) / durationInMilisec < mStartPositionPercent) {
            seekBar.progress = min
            mediaPlayer!!.seekTo(seekBar.progress)
        }

        val mEndPositionPercent =
            ((mEndMarker.left - audioWaveFormView.left) * 100) / audioWaveFormView.width
        if ((seekBar.progress * 100) / durationInMilisec >= mEndPositionPercent) {
            seekBar.progress = min
            mediaPlayer?.seekTo(seekBar.progress)
        }
        checkClickable()
        selectionChanged = true
    }

    /**
     * Pulls the end back one second while more than 3000 ms are selected. In cut mode the end
     * marker is anchored to the parent's end, so its clamped x plus its width is turned into a
     * right margin measured from screenWidth.
     */
    private fun minusRightInCutMode() {
        if (max > min + 3000) {
            max -= 1000
            val newSeekBarPosition = (max * 100) / durationInMilisec
            val markerPosition =
                audioWaveFormView.left + ((newSeekBarPosition * audioWaveFormView.width) / 100)
            val trappedPosition = trapRight((markerPosition + mEndMarker.width).toInt())
            mStartPos = screenWidth - trappedPosition
            changeMaximumTime()

            setOutputDurationInCutMode()
            lastUpdatedMarker = mEndMarker
            updateDisplay()
            // A playhead beyond the new end goes back to min.
            if (seekBar.progress > max) {
                seekBar.progress = min
                mediaPlayer?.seekTo(seekBar.progress)
            }
            selectionChanged = true
        }
    }

    /**
     * The same one-second step for trim mode, where the end marker's x is used directly as a left
     * margin.
     */
    private fun minusRightInTrimMode() {
        if (max > min + 3000) {
            max -= 1000
            val newSeekBarPosition = (max * 100) / durationInMilisec
            val markerPosition =
                audioWaveFormView.left + ((newSeekBarPosition * audioWaveFormView.width) / 100)
            mStartPos = trapRight(markerPosition)
            changeMaximumTime()
            setOutputDurationInTrimMode()
            lastUpdatedMarker = mEndMarker
            updateDisplay()
            if (seekBar.progress > max) {
                seekBar.progress = min
                mediaPlayer?.seekTo(seekBar.progress)
            }
            selectionChanged = true
        }
    }

    /**
     * Places the start marker at the drag x, never at or past the end marker, clamps it with trap
     * and recomputes min from the marker's right edge; min is capped at max. While the player is
     * at or before min during playback, seek bar clicks are disabled.
     */
    private fun moveLeftMarkerInCutMode(positionInPixels: Float) {
        if (mediaPlayer?.isPlaying == true) {
            if ((mediaPlayer?.currentPosition ?: 0) <= min) {
                seekBar.isClickable = false
            }
        }
        lastUpdatedMarker = mStartMarker
        mStartPos = positionInPixels.toInt()
        if (mStartPos >= mEndMarker.left) {
            mStartPos =
                (mEndMarker.left - mStartMarker.width).toInt()
        }
        mStartPos = trap(mStartPos.toInt())
        updateDisplay()
        min =
            (((mStartMarker.right - audioWaveFormView.left) * 100) / audioWaveFormView.width * durationInMilisec) / 100
        if (min > max) {
            min = max
        }
        // When trap clamped the drag, min is set to 0 instead of the computed value.
        if (trapped) {
            min = 0
            trapped = false
        }
        durationLeft = Utils.TimeConversionInMinsec(min)
        durationRight = Utils.TimeConversionInMinsec(max)
        startTimeTextView?.text = durationLeft
        endTimeTextView?.text = durationRight
        selectionChanged = true
    }

    /**
     * Trim-mode counterpart: the start marker stays at least its own width left of the end marker.
     * If min reaches max, max is pushed to min + 2000 instead of min being limited.
     */
    private fun moveLeftMarkerInTrimMode(positionInPixels: Float) {
        if (mediaPlayer?.isPlaying!!) {
            seekBar.isClickable = false
        }
        lastUpdatedMarker = mStartMarker
        mStartPos = positionInPixels.toInt()
        if (mStartPos >= mEndMarker.left - mStartMarker.width) {
            mStartPos = (mEndMarker.left - mStartMarker.width).toInt()
        }

        mStartPos = trap(mStartPos.toInt())
        updateDisplay()
        min =
            (((mStartMarker.right - audioWaveFormView.left) * 100) / audioWaveFormView.width * durationInMilisec) / 100
        if (min >= max) {
            max = min + 2000
        }
        if (trapped) {
            min = 0
            trapped = false
        }
        durationLeft = Utils.TimeConversionInMinsec(min)
        durationRight = Utils.TimeConversionInMinsec(max)
        startTimeTextView?.text = durationLeft
        endTimeTextView?.text = durationRight
        selectionChanged = true
    }

    /**
     * Places the end marker at the drag x, but not left of the start marker's right edge, clamps
     * it to the wave form and converts it to a right margin. max comes from the marker's left edge
     * as a percent of the wave form width.
     */
    private fun moveRightMarkerInCutMode(positionInPixels: Float) {
        lastUpdatedMarker = mEndMarker
        mStartPos = positionInPixels.toInt()
        if (mStartPos <= mStartMarker.right) {
            mStartPos = mStartMarker.right
        }
        mStartPos = trapRight(mStartPos.toInt())
        // In cut mode the end marker is placed by its right margin
        mStartPos = (screenWidth - (mStartPos + mEndMarker.width)).toInt()
        updateDisplay()
        val maxValue =
            (((mEndMarker.left - audioWaveFormView.left) * 100) / audioWaveFormView.width * durationInMilisec) / 100
        max = maxValue
        Log.d("maxValue", "${((mEndMarker.left - audioWaveFormView.left) * 100) / audioWaveFormView.width} $maxValue")
        durationRight = Utils.TimeConversionInMinsec(max)
        endTimeTextView?.text = durationRight
    }

    /**
     * The same clamp for trim mode, where the x stays a left margin; if max falls to min or below,
     * it becomes min + 2000.
     */
    private fun moveRightMarkerInTrimMode(positionInPixels: Float) {
        lastUpdatedMarker = mEndMarker
        mStartPos = positionInPixels.toInt()
        if (mStartPos <= mStartMarker.right) {
            mStartPos = mStartMarker.right
        }
        mStartPos = trapRight(mStartPos.toInt())
        updateDisplay()
        max =
            (((mEndMarker.left - audioWaveFormView.left) * 100) / audioWaveFormView.width * durationInMilisec) / 100
        if (max <= min) {
            max = min + 2000
        }
        durationRight = Utils.TimeConversionInMinsec(max)
        endTimeTextView?.text = durationRight
    }

    /**
     * Asks for confirmation only after the selection was edited and otherwise finishes at once.
     * The exit button stops a playing player before finishing; the close and cancel buttons only
     * dismiss the dialog.
     */
    @SuppressLint("ResourceAsColor")
    override fun onBackPressed() {

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater: LayoutInflater = layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.exit_dialog_layout, null)
        builder.setView(dialogLayout)
        builder.setCancelable(false)
        val dialog = builder.create()
        val window: Window? = dialog.window
        if (window != null) {
            val backgroundBeen: Drawable? = ResourcesCompat.getDrawable(
                resources, R.drawable.round_corner_image, null
            )
            window.setBackgroundDrawable(backgroundBeen)
        }

        dialogLayout.img_clear_dialog?.setOnClickListener {
            dialog.dismiss()
        }
        dialogLayout.tv_cancel?.setOnClickListener {
            dialog.dismiss()
        }

        dialogLayout.tv_exit?.setOnClickListener {
            if (mediaPlayer?.isPlaying!!) {
                mediaPlayer?.stop()
            }
            finish()
        }

        if (selectionChanged) {
            dialog.show()
        } else {
            finish()
        }
    }

    /**
     * Play, play-from-start and done all fall back to showSnackbar when the file failed to
     * prepare.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.playFromLeft -> {
                if (!isCorrupted) {
                    if (isInTrimMode) {
                        playFromLeftInTrimMode()
                    } else {
                        playFromLeftInCutMode()
                    }
                } else {
                    showSnackbar()
                }
            }
            R.id.playSong -> {
                if (!isCorrupted) {
                    // A player is created and prepared synchronously if none exists; an
                    // IOException is only reported to Crashlytics.
                    if (mediaPlayer == null) {
                        try {
                            mediaPlayer = MediaPlayer()
                            mediaPlayer?.setDataSource(selectedFile!!.path)
                            mediaPlayer?.prepare()
                            mediaPlayer?.isLooping = false
                        } catch (ex: IOException) {
                            FirebaseCrashlytics.getInstance().recordException(ex)

                        }
                    }
                    // Toggles playback: a stopped or paused player starts and the update loop
                    // begins; otherwise the player pauses and the loop's pending post is removed.
                    if (mediaPlayer != null && !mediaPlayer!!.isPlaying) {
                        mediaPlayer?.start()
                        playSong.setImageResource(R.drawable.new_pause)
                        startSeekBarUpdates()
                    } else {
                        mediaPlayer?.pause()
                        handler?.removeCallbacks(runnable)
                        playSong.setImageResource(R.drawable.new_play)
                    }
                } else {
                    showSnackbar()
                }
            }
            R.id.done -> {
                // The comparison is on the formatted labels, so ends whose labels read the same
                // are refused before the dialog opens.
                if (durationLeft.equals(durationRight, false)) {
                    Toast.makeText(this,
                        "start and end time must not be same",
                        Toast.LENGTH_LONG).show()
                    return
                }
                if (!isCorrupted) {
                    val dialogForTrim = DialogForTrim(this, fromsetLocalMusicFragment)
                    val window: Window? = dialogForTrim.window
                    if (window != null) {
                        val backgroundBeen2: Drawable? = ResourcesCompat.getDrawable(
                            resources, R.drawable.round_corner_image, null
                        )
                        window.setBackgroundDrawable(backgroundBeen2)
                    }
                    dialogForTrim.show()
                } else {
                    showSnackbar()
                }
            }
        }
    }

    /**
     * The theme is set before setContentView so the layout inflates with it. The
     * FROM_SET_LOCAL_MUSIC extra chooses both the layout and which of the two done buttons is
     * shown. The item extra is required; the duration extra may be zero, in which case the
     * prepared listener takes the length from the player.
     */
    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeType = RemotConfigUtils.getThemeType(this)
        setTheme(if (themeType == 1) R.style.ActivityTheme else R.style.ActivityTheme2)
        fromAllContactSet = intent?.getBooleanExtra("FROM_ALL_CONTACT_SET", false) ?: false
        if (intent.hasExtra("FROM_SET_LOCAL_MUSIC")) {
            fromsetLocalMusicFragment = intent.getBooleanExtra("FROM_SET_LOCAL_MUSIC", false)
        }
        setContentView(
            if (fromsetLocalMusicFragment)
                R.layout.new_convert_file_activity_layout
            else
                R.layout.convert_file_activity_layout
        )

        loadBannerAd()

        if (themeType == 1) {
            toolbar_for_audio_cutter.setBackgroundColor(ResourcesCompat.getColor(resources,
                R.color.holo_red_light,
                null))
            done.background = ResourcesCompat.getDrawable(resources,
                R.drawable.background_for_btn_trim,
                null)
        } else {
            toolbar_for_audio_cutter.setBackgroundColor(ResourcesCompat.getColor(resources,
                R.color.holo_red_light_2,
                null))
            done.background = ResourcesCompat.getDrawable(resources,
                R.drawable.background_for_btn_convert_2,
                null)
        }

        toolbar_for_audio_cutter?.setNavigationIcon(R.drawable.arrow_back_white_24dp)
        toolbar_for_audio_cutter?.setNavigationOnClickListener {

            onBackPressed()
        }

        if (intent.hasExtra("FROM_RINGTONE_CUTTER") && intent.getBooleanExtra("FROM_RINGTONE_CUTTER",
                false)
        ) {
            fromRingtoneCutter = true

        }


        if (fromRingtoneCutter) {
            tv_title?.text = getString(R.string.ringtone_cutter)
        }
        // Both markers report drags to this activity through MarkerListener.
        mStartMarker?.setListener(this)
        mEndMarker?.setListener(this)
        playSong?.setOnClickListener(this)
        playFromLeft?.setOnClickListener(this)
        done?.setOnClickListener(this)

        if (fromsetLocalMusicFragment) {
            donesetringtone?.doVisible()
            done?.doGone()
        } else {
            donesetringtone?.doGone()
            done?.doVisible()
        }

        // Queues a trim task instead of opening the dialog. The output goes to the AudioCutter
        // folder as MP3, named after the input, so song.mp3 becomes Trimmed_song followed by the
        // current milliseconds.
        donesetringtone?.setOnClickListener {
            val fileName = selectedFile?.name
            // Drops the four-character extension from the input name
            val outputName = if (fileName != null && fileName.length > 4) {
                "Trimmed_" + fileName.substring(0, fileName.length - 4) + System.currentTimeMillis()
            } else {
                "Trimmed_" + fileName + System.currentTimeMillis()
            }
            val outputFolder = Utils.getOutputPath() + "AudioCutter"
            val format = AudioFormat.MP3
            val convertedFile = Utils.getConvertedFile(outputFolder, outputName + "." + format)
            // An existing output file only reveals the warning view, and nothing is queued.
            if (convertedFile.exists()) {
                Warnigs.visibility = View.VISIBLE
            } else {
                // Trim mode passes times as millisecond strings such as 12500ms, while cut mode
                // passes whole seconds, so 12500 becomes 12.
                val startTime = if (isInTrimMode) "${min}ms" else (min / 1000).toString()
                val endTime = if (isInTrimMode) "${max}ms" else (max / 1000).toString()
                // The shared queue is created when absent and written back, so other screens see
                // the new task.
                val tasksQueue = ConversionDataHolder.tasksQueue ?: ArrayList()
                tasksQueue.add(
                    ConversionDataClass(
                        convertedFile.name ?: "", 0, "128k", startTime, endTime,
                        null, null, null, format, "Trim", convertedFile, selectedFile?.path,
                        volumePercent.toFloat(), false, null, null, null, null, differ,
                        false, isInTrimMode, false, false, false, 0, "", false
                    )
                )
                ConversionDataHolder.tasksQueue = tasksQueue
                // When other tasks are already waiting, the user goes to the output folder screen;
                // a lone task goes straight to ActivityForPlaySong with the same range. In both
                // cases this screen finishes.
                if (tasksQueue.size > 1) {
                    startOutputScreen()
                } else {
                    startConversionActivity(convertedFile, startTime, endTime, fromsetLocalMusicFragment)
                }
                finish()
            }
        }

        val extras = intent.extras

        if (extras != null) {
            // A positive duration here lets onStart initialize the view without waiting for the
            // player.
            durationInMilisec = extras.getInt("duration")
            val itemPath = extras.getString("item")
            selectedFile = File(itemPath!!)
            uri = extras.get("imageuri") as Uri?
            try {
                wasPlaying = false
                mediaPlayer = MediaPlayer()
                // Acts only when no positive duration came in the extras: it uses the player's
                // duration, and a file with no length closes the screen.
                mediaPlayer!!.setOnPreparedListener { mp ->
                    if (durationInMilisec <= 0) {
                        durationInMilisec = mp.duration
                        if (durationInMilisec > 0) {
                            initializeView()
                        } else {
                            Toast.makeText(this@ActivityForTriming,
                                "Can't convert this file",
                                Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    }
                }
                mediaPlayer?.setDataSource(selectedFile?.path)
                mediaPlayer?.prepare()
                mediaPlayer?.isLooping = false
            } catch (ex: Exception) {
                showSnackbar()
                isCorrupted = true
                FirebaseCrashlytics.getInstance().recordException(ex)
            }

        }
        songimageTrim?.loadUriForAudio(uri)

        trimscreen_songname?.text = selectedFile?.name
    }

    /**
     * Remembers whether playback was running so onResume can restart it, stops the update loop,
     * and marks the wave as not drawn so onResume loads it again.
     */
    override fun onPause() {
        wasPlaying = false
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            wasPlaying = true
            mediaPlayer!!.pause()
            handler?.removeCallbacks(runnable)
        }
        audioWaveFormView.isWaveDrawn = false

        super.onPause()
    }

    /**
     * Reloads the wave through run() on a new thread when it is not drawn, and resumes playback
     * that onPause interrupted.
     */
    override fun onResume() {
        super.onResume()
        if (!audioWaveFormView!!.isWaveDrawn) {
            Thread(this).start()
        }
        if (wasPlaying) {
            mediaPlayer?.start()
            startSeekBarUpdates()
        }
    }

    /**
     * Initializes the view once when the duration is already known from the extras; a zero
     * duration waits for the prepared listener instead. The conversion interstitial ad is loaded
     * only for a file with a known length.
     */
    override fun onStart() {
        super.onStart()
        if (durationInMilisec > 0) {
            if (!viewInitialized) {
                initializeView()
            }
            Utils.loadConversionInterstitialAd(this)
        }
    }

    /**
     * The callback is removed before release so that a pending update does not run against the
     * released player.
     */
    override fun onDestroy() {
        handler?.removeCallbacks(runnable)
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    // Loads the wave data in the background and draws it on the main thread
    override fun run() {
        // run() executes on the Thread started in onResume, but launch uses MainScope, so the
        // coroutine body runs on the main thread. Only runLoopedWaveData runs on the IO
        // dispatcher; its data is then handed to the view with the duration and redrawn, and a
        // null result leaves the view unchanged.
        launch {
            var waveData: IntArray? = null
            val operation = async(Dispatchers.IO) {
                waveData = audioWaveFormView?.runLoopedWaveData()
            }
            operation.await()
            withContext(Dispatchers.Main) {
                waveData?.let {
                    audioWaveFormView?.setWaveData(it, durationInMilisec)
                    audioWaveFormView?.invalidate()
                }
            }
        }
    }

    /**
     * Creates the Handler once on the calling thread's looper, then runs one update directly, and
     * that update reposts the runnable itself. Without a looper the handler stays null, so only
     * this single update runs.
     */
    private fun startSeekBarUpdates() {
        if (handler == null) {
            if (Looper.myLooper() != null) {
                handler = Handler(Looper.myLooper()!!)
            }
        }
        if (isInTrimMode) {
            upDateSeekBarInTrimMode()

        } else {
            upDateSeekBarInCutMode()
        }
    }

    /**
     * Restarts playback at a boundary of the removed part: a thumb at or before min goes to 0, and
     * anything later jumps to max, the first point after the cut.
     */
    private fun playFromLeftInCutMode() {
        if (mediaPlayer == null) {
            try {
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource(selectedFile?.path)
                mediaPlayer?.prepare()
                mediaPlayer?.isLooping = false
            } catch (ex: IOException) {
                FirebaseCrashlytics.getInstance().recordException(ex)

            }
        }
        if (seekBar.progress <= min) {
            seekBar.progress = 0
            mediaPlayer?.seekTo(0)
        } else {
            seekBar.progress = max
            if (mediaPlayer != null) {
                mediaPlayer?.seekTo(max)
            }
        }
        mediaPlayer?.start()
        startSeekBarUpdates()
        playSong.setImageResource(R.drawable.new_pause)
    }

    /**
     * Restarts playback at min, the start of the kept range.
     */
    private fun playFromLeftInTrimMode() {
        if (mediaPlayer == null) {
            try {
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource(selectedFile?.path)
                mediaPlayer?.prepare()
                mediaPlayer?.isLooping = false
            } catch (ex: IOException) {
                FirebaseCrashlytics.getInstance().recordException(ex)

            }
        }
        seekBar.progress = min
        mediaPlayer?.seekTo(min)
        mediaPlayer?.start()
        startSeekBarUpdates()
        playSong.setImageResource(R.drawable.new_pause)
    }

    /**
     * Moves the end one second later while max, in whole seconds, is at most one below the file's
     * whole seconds, and caps the result at the file length. Example: a 60500 ms file and max
     * 59800 give 59 <= 59, so max becomes 60800 and is capped at 60500.
     */
    private fun plusRightInCutMode() {
        if (((max / 1000) <= durationInMilisec / 1000 - 1)) {
            max += 1000
            if (max > durationInMilisec) {
                max = durationInMilisec
            }
            val newSeekBarPosition = (max * 100) / durationInMilisec
            val markerPosition =
                audioWaveFormView.left + ((newSeekBarPosition * audioWaveFormView.width) / 100)
            // Converted to a right margin because the end marker is anchored to the parent's end
            // in cut mode.
            mStartPos = (screenWidth - (markerPosition + mEndMarker.width)).toInt()
            lastUpdatedMarker = mEndMarker
            updateDisplay()
            changeMaximumTime()
            setOutputDurationInCutMode()
            selectionChanged = true
        }
    }

    private fun plusRightInTrimMode() {
        if (((max / 1000) <= durationInMilisec / 1000 - 1)) {
            max += 1000
            if (max > durationInMilisec) {
                max = durationInMilisec
            }
            val newSeekBarPosition = (max * 100) / durationInMilisec
            val markerPosition =
                audioWaveFormView.left + ((newSeekBarPosition * audioWaveFormView.width) / 100)
            mStartPos = trapRight(markerPosition)
            lastUpdatedMarker = mEndMarker
            updateDisplay()
            // When trapRight clamped the marker to the wave form edge, max is lowered by 1 ms and
            // the flag is cleared.
            if (trapped) {
                max -= 1
                trapped = false
            }
            changeMaximumTime()
            setOutputDurationInTrimMode()
            selectionChanged = true
        }
    }

    /**
     * The width is the distance from the wave form's left edge to the start marker's left edge
     * plus a quarter of the marker width, so the shade slightly overlaps the marker; the height
     * matches the wave form.
     */
    private fun setLeftView() {
        val params: RelativeLayout.LayoutParams =
            leftView.layoutParams as RelativeLayout.LayoutParams
        params.width =
            (
                    mStartMarker.left - (audioWaveFormView.left - mStartMarker.width / 4)).toInt()
        params.height = audioWaveFormView.height
        leftView!!.layoutParams = params
    }

    /**
     * Output length is what remains after removing min..max: min 10000 and max 25000 in a 60000 ms
     * file give 45000.
     */
    private fun setOutputDurationInCutMode() {
        differ = (min + durationInMilisec) - max
        differenceTimeTextView?.text = Utils.TimeConversionInMinsec(differ)
        selectionChanged = true
    }

    /**
     * Output length is the kept range: 25000 - 10000 gives 15000.
     */
    private fun setOutputDurationInTrimMode() {
        differ = max - min
        differenceTimeTextView?.text = Utils.TimeConversionInMinsec(differ)
        selectionChanged = true
    }

    /**
     * The width runs from the end marker's left edge to the wave form's right edge, less a quarter
     * of the end marker width.
     */
    private fun setRightView() {
        val params: RelativeLayout.LayoutParams =
            rightView.layoutParams as RelativeLayout.LayoutParams
        params.width = audioWaveFormView.right - mEndMarker.left - mEndMarker.width / 4
        params.height = audioWaveFormView.height
        rightView.layoutParams = params
    }

    /**
     * Trim mode shows the two shades outside the markers. Cut mode shows the middle view and
     * re-anchors the end marker to the parent's end, with a right margin equal to the space right
     * of its current position so it stays where it is on screen. Both modes put the playhead at
     * min and refresh the output length.
     */
    private fun setViewsAsPerRadioButton() {
        if (isInTrimMode) {
            middleView?.visibility = View.GONE
            leftView?.visibility = View.VISIBLE
            rightView?.visibility = View.VISIBLE
            setLeftView()
            setRightView()
            mediaPlayer?.seekTo(min)
            seekBar?.progress = min
            setOutputDurationInTrimMode()
        } else {
            middleView?.visibility = View.VISIBLE
            leftView?.visibility = View.GONE
            rightView?.visibility = View.GONE
            val freeSpace = screenWidth - (mEndMarker.left + mEndMarker.width)
            val topMaringPixel = mEndMarker.top
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                UnitConverter.dpToPx(200, this))
            params.addRule(RelativeLayout.ALIGN_PARENT_END, 1)
            params.topMargin = topMaringPixel.toInt()
            params.rightMargin = freeSpace.toInt()
            mEndMarker.layoutParams = params
            mediaPlayer?.seekTo(min)
            seekBar?.progress = min
            setOutputDurationInCutMode()
        }
    }

    private fun showSnackbar() {
        val snackbar: Snackbar =
            Snackbar.make(root_layout_for_trimming, "Something went wrong with this file",
                Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    /**
     * Passes the same range as the queued task: startTime and endTime in the mode's format, the
     * output length in differ, MP3 at 128k, the volume and the mode flag.
     */
    private fun startConversionActivity(
        outputFile: File,
        startTime: String?, endTIme: String?, isForLocalMusic: Boolean,
    ) {
        val intent = Intent(this, ActivityForPlaySong::class.java)
        intent.putExtra("inputfile", selectedFile)
        intent.putExtra("durationLeft", startTime)
        intent.putExtra("durationRight", endTIme)
        intent.putExtra("difference", differ)
        intent.putExtra("format", AudioFormat.MP3)
        intent.putExtra("bitrate", "128k")
        intent.putExtra("fromsetLocalMusicFragment", isForLocalMusic)
        intent.putExtra("outputfile", outputFile)
        intent.putExtra("activityName", "Trim")
        intent.putExtra("volume", volumePercent.toFloat())
        intent.putExtra("FROM_ALL_CONTACT_SET", fromAllContactSet)
        intent.putExtra("isInTrimMode", isInTrimMode)
        startActivity(intent)
    }

    private fun startOutputScreen() {
        val intent = Intent(this, ActivityForOutputFolder::class.java)
        startActivity(intent)
    }

    // Keeps the start marker inside the wave form bounds
    private fun trap(positionInPixels: Int): Int {
        // The bounds run from the wave form's left minus the start marker width, where the
        // marker's right edge meets the wave start, to the wave form's right minus the end marker
        // width. trapped is cleared first and set only on a clamp. Example: with left 40 and a 40
        // px marker, an input of -10 returns 0 and sets trapped.
        val maxEnd: Int
        trapped = false
        if (positionInPixels < audioWaveFormView.left - mStartMarker.width) {
            trapped = true
            maxEnd = (audioWaveFormView.left - mStartMarker.width).toInt()
        } else {
            width = audioWaveFormView.width
            if (positionInPixels <= audioWaveFormView.right - mEndMarker.width) {
                maxEnd = positionInPixels
            } else {
                trapped = true
                maxEnd = (audioWaveFormView.right - mEndMarker.width).toInt()
            }
        }
        return maxEnd
    }

    /**
     * Caps a pixel value at the wave form width.
     */
    private fun trap2(positionInPixels: Int): Int {
        return if (positionInPixels > audioWaveFormView.width) {
            audioWaveFormView.width
        } else
            positionInPixels
    }

    // Keeps the end marker inside the wave form bounds
    private fun trapRight(positionInPixels: Int): Int {
        // The bounds are the wave form's own left and right edges. Unlike trap it does not clear
        // trapped first, so a true value stays until a caller resets it.
        val maxEnd: Int
        if (positionInPixels < audioWaveFormView.left) {
            trapped = true
            maxEnd = (audioWaveFormView.left).toInt()
        } else {
            width = audioWaveFormView.width
            if (positionInPixels > audioWaveFormView.right) {
                trapped = true
                maxEnd = (audioWaveFormView.right).toInt()
            } else
                maxEnd = positionInPixels
        }
        return maxEnd
    }

    /**
     * One step of the cut-mode loop. A thumb strictly inside min..max jumps to max and reposts at
     * once. At or past the file's end the loop stops, the play icon returns and the thumb parks at
     * max; otherwise the thumb follows the player and the step reposts after 50 ms.
     */
    private fun upDateSeekBarInCutMode() {
        checkClickable()
        Log.d("seekbarProgress", "${seekBar?.progress} $min $max")
        if (seekBar?.progress!! > min && seekBar.progress < max) {
            // Skip over the part that is cut out
            seekBar.progress = max
            mediaPlayer?.seekTo(seekBar?.progress!!)
            handler?.postDelayed(runnable, 0L)
        } else {
            if (seekBar?.progress!! >= durationInMilisec) {
                handler?.removeCallbacks(runnable)
                playSong.setImageResource(R.drawable.new_play)
                mediaPlayer?.seekTo(max)
                seekBar?.progress = max
                return
            } else if (mediaPlayer != null) {
                seekBar?.progress = mediaPlayer?.currentPosition!!
            }
            handler?.postDelayed(runnable, 50L)
        }
    }

    /**
     * One step of the trim-mode loop. When the player's position, as a whole percent of the file,
     * reaches the end marker's percent of the wave form, playback pauses back at min and the loop
     * stops. Otherwise the thumb follows the player and the step reposts with no delay.
     */
    private fun upDateSeekBarInTrimMode() {
        checkClickable()
        val mEndPositionPercent =
            ((mEndMarker?.left!! - audioWaveFormView.left) * 100) / audioWaveFormView.width
        if (mediaPlayer!!.currentPosition * 100 / durationInMilisec >= mEndPositionPercent) {
            seekBar.progress = min
            mediaPlayer?.seekTo(seekBar.progress)
            mediaPlayer?.pause()
            handler?.removeCallbacks(runnable)
            playSong.setImageResource(R.drawable.new_play)
        } else {
            if (mediaPlayer != null) {
                seekBar.progress = mediaPlayer?.currentPosition!!
            }
            handler?.postDelayed(runnable, 0L)
        }
    }

    /**
     * Applies mStartPos to the marker in lastUpdatedMarker, so callers must set both before
     * calling it.
     */
    @Synchronized
    private fun updateDisplay() {
        if (isInTrimMode) {
            updateDisplayInTrimMode()
        } else {
            updateDisplayInCutMode()
        }
    }

    /**
     * The start marker gets new layout params with mStartPos as its left margin at its current
     * top. The end marker keeps its end-anchored params, and only its right margin changes.
     */
    private fun updateDisplayInCutMode() {
        if (lastUpdatedMarker === mStartMarker) {
            val params: ViewGroup.MarginLayoutParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    UnitConverter.dpToPx(200, this))
            mEndPos = mStartMarker.top
            params.setMargins((mStartPos),
                mEndPos,
                0,
                0)
            mStartMarker.layoutParams = params
        }
        if (lastUpdatedMarker === mEndMarker) {
            val params: RelativeLayout.LayoutParams =
                mEndMarker!!.layoutParams as RelativeLayout.LayoutParams
            params.rightMargin = mStartPos
            mEndMarker!!.layoutParams = params
        }
    }

    /**
     * Both markers are placed by left margin on fresh 200 dp high params. The shade beside the
     * moved marker is resized to reach it from the wave form edge, overlapping a quarter of the
     * marker.
     */
    private fun updateDisplayInTrimMode() {
        val params: ViewGroup.MarginLayoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                UnitConverter.dpToPx(200, this))
        if (lastUpdatedMarker === mStartMarker) {
            mEndPos = mStartMarker.top
            params.setMargins((mStartPos),
                mEndPos,
                0,
                0)
            mStartMarker.layoutParams = params
            val width2 =
                mStartPos - (audioWaveFormView.left - mStartMarker.width / 4)

            val leftParams = leftView.layoutParams as RelativeLayout.LayoutParams
            leftParams.width = width2
            leftParams.height = audioWaveFormView.height
            leftView.layoutParams = leftParams
        }
        if (lastUpdatedMarker === mEndMarker) {
            mEndPos = mEndMarker.top
            params.setMargins(mStartPos,
                mEndPos,
                0,
                0)
            mEndMarker.layoutParams = params
            val rightParams = rightView.layoutParams as RelativeLayout.LayoutParams
            val width1 = audioWaveFormView.right - mStartPos - mEndMarker.width / 4

            rightParams.width = width1
            rightParams.height = audioWaveFormView.height
            rightView.layoutParams = rightParams
        }
    }

    /**
     * These listener callbacks have empty bodies, so those marker events have no effect here.
     */
    override fun markerDraw() {

    }


    override fun markerEnter(marker: MarkerView?) {

    }

    override fun markerFocus(marker: MarkerView?) {

    }

    override fun markerKeyUp() {

    }

    override fun markerLeft(marker: MarkerView?, velocity: Int) {

    }

    override fun markerRight(marker: MarkerView?, velocity: Int) {

    }

    /**
     * Dropping either marker runs the same end-of-drag check for the current mode.
     */
    override fun markerTouchEnd(marker: MarkerView?) {
        if (isInTrimMode) {
            markerTouchEndInTrimMode()
        } else {
            markerTouchEndInCutMode()
        }
    }

    /**
     * Routes a drag to the handler for the marker and the mode, then recomputes the output length
     * from the new min and max.
     */
    override fun markerTouchMove(marker: MarkerView?, positionInPixels: Float) {
        if (isInTrimMode) {
            if (marker == mStartMarker) {
                moveLeftMarkerInTrimMode(positionInPixels)
            } else {
                moveRightMarkerInTrimMode(positionInPixels)
            }
            setOutputDurationInTrimMode()
        } else {
            if (marker == mStartMarker) {
                moveLeftMarkerInCutMode(positionInPixels)
            } else {
                moveRightMarkerInCutMode(positionInPixels)
            }
            setOutputDurationInCutMode()
        }
    }

    override fun markerTouchStart(marker: MarkerView?, positionInPixels: Float) {
    }
}

/*
 * Plays an audio file and lets the user pick a time range with two draggable markers laid over a
 * waveform, in one of two modes chosen by a radio group. Trim mode keeps the span from min to max,
 * and cut mode keeps everything outside it. Marker drags, plus/minus buttons and seek-bar drags
 * all convert between pixel positions and milliseconds, store the result in min or max, call
 * updateDisplay to move the marker views through layout margins, and call setOutputDuration* to
 * show the resulting length. A Handler-posted runnable polls the MediaPlayer to move the seek bar:
 * in cut mode it jumps over the removed span, and in trim mode it stops at the end marker. The
 * player is prepared asynchronously in onCreate, and initializeView must run once a positive
 * duration is known before the range controls respond.
 */
package com.tormedor.recording

import dalvoto.videotomp3.ringtonemaker.MarkerView
import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_for_recording_trim.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * Implements Runnable so that onResume can hand it to a Thread. Its coroutines run in a MainScope
 * that onDestroy cancels.
 */
class ActivityForRecordingTrim: AppCompatActivity(),Runnable,MarkerView.MarkerListener,View.OnClickListener,
    CoroutineScope by MainScope() {

    /**
     * Holds the marker's top offset, which is reused as the top margin whenever a marker gets new
     * layout params.
     */
    private  var mEndPos = 0f.toInt()
    /**
     * Scratch pixel position for whichever marker lastUpdatedMarker names. It is a left margin for
     * the start marker and for the trim-mode end marker, but a right margin (screenWidth minus the
     * marker's right edge) for the cut-mode end marker.
     */
    private  var mStartPos = 0f.toInt()
    var selectedFile: File?= null
    private var mediaPlayer: MediaPlayer? = null
    private var handler: Handler? = null
    private  var wasPlaying = false
    private  var flag = false
    /**
     * Comes from the "duration" extra, or from the prepared player when that extra is zero or
     * missing. Most position formulas divide by it, so they are guarded or reached only after it
     * is positive.
     */
    private var durationInMilisec = 0
    var fromRingtoneCutter = false
    /**
     * Length of the audio that would be kept, in ms, as computed by the mode-specific
     * setOutputDuration method.
     */
    var differ = 0
    /**
     * max and min are the selection bounds in ms within 0..durationInMilisec. The step buttons
     * keep them more than 2000 ms apart.
     */
    var max = 0
    var min = 0
    /**
     * Formatted copies of min and max. The done button compares these texts to reject a selection
     * whose two ends display the same.
     */
    var durationLeft:String?=null
    var durationRight:String?=null
    private  var width = 0
     var isInTrimMode = false
     /**
      * In onCreate, 1 selects the recorder toolbar colour and button background; any other value,
      * including null, selects the alternate ones.
      */
     var themeType: Int? =null
    /**
     * Set by trap and trapRight when they clamp a position, and read then cleared by the callers
     * that care about it.
     */
    private  var trapped = false
    /**
     * Tells updateDisplay which marker mStartPos belongs to. It is lateinit, so every path assigns
     * it before calling updateDisplay.
     */
    private lateinit var lastUpdatedMarker: MarkerView
    /**
     * Set when player setup throws in onCreate. While it is true, the play, play-from-left and
     * done actions show a snackbar instead of acting.
     */
    private  var isCorrupted = false
    private var screenWidth = 0
    /**
     * Guards against wiring the listeners twice, because initializeView can be reached from both
     * onStart and the prepared callback.
     */
    private var viewInitialized = false
    /**
     * A single instance, so removeCallbacks can cancel pending ticks. The mode is checked again on
     * every tick, so switching the radio button changes polling behaviour on the fly.
     */
    private val runnable = Runnable {
        if (isInTrimMode) {
            upDateSeekBarInTrimMode()
        } else {
            upDateSeekBarInCutMode()
        }
    }

    //change maximum time
    private fun changeMaximumTime()
    {
        // Keeps durationRight in step with the label, because done compares durationRight with
        // durationLeft.
        durationRight = Utils.TimeConversionInMinsec(max)
        endTimeTextView.text= durationRight
    }

    //change minimum time
    private fun changeMinimumTime()
    {
        durationLeft = Utils.TimeConversionInMinsec(min)
        startTimeTextView.text = durationLeft
    }

    //check seek bar is clickable or not
    private fun checkClickable()
    {
        // Restores clicks on the seek bar after the progress handlers or a marker drag disabled
        // them.
        if (!seekBar.isClickable) {
            seekBar.isClickable = true
        }
    }

    /**
     * Sets max to the full duration, with min keeping its current value (0 on first use). It sizes
     * the seek bar, then attaches listeners to the step buttons, the left shading view, the seek
     * bar and the mode radio group. Finally it applies the current mode's layout, which also sets
     * flag through setOutputDuration*. It needs a positive durationInMilisec, because the
     * listeners divide by it.
     */
    private fun initializeView()
    {
        viewInitialized = true
        durationLeft = "00:00"
        endTimeTextView.text = (Utils.TimeConversionInMinsec(durationInMilisec))
        max = durationInMilisec
        differ= max
        durationRight = Utils.TimeConversionInMinsec(durationInMilisec)
        startTimeTextView.text = "00:00"
        seekBar.max = durationInMilisec
        differenceTimeTextView.text= Utils.TimeConversionInMinsec(durationInMilisec)
        minusLeft.setOnClickListener {
            if (min > 0) {
                // Steps the start back one second, then places the start marker so its right edge
                // sits at the same whole percent of the waveform width. For example, with min
                // 15000 of 60000, a width of 800 and a waveform left of 100, the percent is 25,
                // giving 100 + 200 minus the marker width. Because the percent is an integer,
                // one-second steps move the marker in whole-percent jumps.
                min -= 1000
                mStartPos = trap(audioWaveFormView.left + ((min * 100 / durationInMilisec) * audioWaveFormView.width / 100) - mStartMarker.width)
                changeMinimumTime()
                if (isInTrimMode) {
                    setOutputDurationInTrimMode()
                } else {
                    setOutputDurationInCutMode()
                }
                lastUpdatedMarker = mStartMarker
                updateDisplay()
                flag = true
            }
        }
        plusLeft.setOnClickListener {
            // Starts only while min is at least 3000 below max, so after adding 1000 the two
            // bounds stay more than 2000 ms apart. For example, with max 10000, a min of 6999 may
            // step to 7999, but a min of 7000 cannot step.
            if (min < max - 3000) {
                min += 1000
                mStartPos =
                    trap(audioWaveFormView.left + ((min * 100 / durationInMilisec) * audioWaveFormView.width / 100) - mStartMarker.width)
                changeMinimumTime()
                if (isInTrimMode) {
                    setOutputDurationInTrimMode()
                } else {
                    setOutputDurationInCutMode()
                }
                lastUpdatedMarker = mStartMarker
                updateDisplay()
                // Moves the playhead forward when the new start has passed it, so playback never
                // sits before the selection.
                if (seekBar.progress < min) {
                    seekBar.progress = min
                    mediaPlayer?.seekTo(seekBar.progress)
                }
                flag = true
            }
        }
        minusRight.setOnClickListener {
            if (isInTrimMode) {
                minusRightInTrimMode()
            } else {
                minusRightInCutMode()
            }
        }
        plusRight.setOnClickListener {
            if (isInTrimMode) {
                plusRightInTrimMode()
            } else {
                plusRightInCutMode()
            }
        }

        // Touching the left shading view, which is only visible in trim mode, drags the start
        // marker to the touch x. Returning false leaves the event unconsumed.
        leftView.setOnTouchListener { _, event ->
            flag = true
            val x = event.x.toInt()
            val params = RelativeLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
            )
            // The top margin is taken from the marker's current top, so only the horizontal
            // position changes.
            mEndPos = mStartMarker.top
            params.setMargins(x, mEndPos, 0, 0)
            mStartMarker.layoutParams = params
            val layoutParams =
                leftView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = x
            layoutParams.height = audioWaveFormView.height
            // Turns the touch x back into ms. With a waveform left of 100, a marker width of 20, a
            // width of 800 and a duration of 60000, x = 280 gives 200 px, which is 25 percent,
            // which is 15000 ms. The result is then clamped to 0..max.
            min = (((x - (audioWaveFormView.left - mStartMarker.width)) * 100 / audioWaveFormView.width * durationInMilisec) / 100).coerceIn(0, max)
            changeMinimumTime()
            setOutputDurationInTrimMode()
            false
        }

        seekBar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (isInTrimMode) {
                    onProgressChangedInTrimMode()
                } else if (fromUser) {
                    onProgressChangedInCutMode()
                }
            }
            fun onProgressChangedInCutMode() {
                if (audioWaveFormView?.width!! > 0 && durationInMilisec > 0) {
                    // A position outside min..max lies in the kept audio, so the player simply
                    // seeks there. A position inside the removed span is snapped back to the
                    // player's current position, and the bar stops taking clicks until
                    // checkClickable runs.
                    if (seekBar.progress !in min..max) {
                        mediaPlayer?.seekTo(this@ActivityForRecordingTrim.seekBar?.progress ?: 0)
                        return
                    }
                    seekBar.progress = mediaPlayer?.currentPosition ?: 0
                    seekBar.isClickable= false
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Prevents the division by durationInMilisec in the mode handlers before the
                // duration is known.
                if (durationInMilisec <= 0) return
                if (isInTrimMode) {
                    onStopTrackingInTrimMode()
                } else {
                    onProgressChangedInCutMode()
                    checkClickable()
                }
            }

        })
        val metrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(metrics)
        // The screen width lets the cut-mode end marker, which is anchored to the parent's end, be
        // placed by a right margin.
        screenWidth = metrics.widthPixels
        // Reads the starting mode from the radio group; the listener below keeps isInTrimMode in
        // sync afterwards.
        isInTrimMode = radio_group.checkedRadioButtonId == R.id.btn_slide

        radio_group?.setOnCheckedChangeListener { _, checkedId ->
            isInTrimMode = checkedId == R.id.btn_slide
            setViewsAsPerRadioButton()
        }
        setViewsAsPerRadioButton()
    }

    /**
     * When a marker drag ends in cut mode, the start marker's right edge, the end marker's left
     * edge and the playhead are each compared in whole percent of their own range. If the playhead
     * lies in the removed span, it is moved to min.
     */
    private fun markerTouchEndInCutMode() {
        if (audioWaveFormView.width > 0 && durationInMilisec > 0) {
            val startPercent = audioWaveFormView.pxToSeconds(mStartMarker.right) * 100 / audioWaveFormView.width
            val endPercent = audioWaveFormView.pxToSeconds(mEndMarker.left) * 100 / audioWaveFormView.width
            val progressPercent = seekBar.progress * 100 / durationInMilisec
            // playback position lies inside the part that will be cut out
            if (progressPercent in startPercent..endPercent) {
                seekBar.progress = min
                mediaPlayer?.seekTo(seekBar.progress)
            }
            checkClickable()
            flag = true
        }
    }

    /**
     * When a drag ends in trim mode, the playhead is rewound to min if it lies before the start
     * marker or at or after the end marker, using whole-percent comparisons as in cut mode.
     */
    private fun markerTouchEndInTrimMode() {
        val leftPos = audioWaveFormView.pxToSeconds(mStartMarker.right) * 100 / audioWaveFormView.width
        if ((seekBar.progress * 100 / durationInMilisec) < leftPos) {
            seekBar.progress = min
            mediaPlayer!!.seekTo(seekBar.progress)
        }
        val rightPos = audioWaveFormView.pxToSeconds(mEndMarker.left) * 100 / audioWaveFormView.width
        if ((seekBar.progress * 100 / durationInMilisec) >= rightPos) {
            seekBar.progress = min
            mediaPlayer?.seekTo(seekBar.progress)
        }
        checkClickable()
        flag = true
    }

    /**
     * Shrinks the end of the removed span by one second. Because the cut-mode end marker is
     * anchored to the parent's end, its pixel position is converted to a right margin: screenWidth
     * minus the clamped x plus the marker width.
     */
    private fun minusRightInCutMode() {
        if (max - min > 3000) {
            max -= 1000
            mStartPos =
                screenWidth - trapRight(audioWaveFormView.left + ((max * 100 / durationInMilisec) * audioWaveFormView.width / 100) + mEndMarker.width)
            changeMaximumTime()
            setOutputDurationInCutMode()
            lastUpdatedMarker = mEndMarker
            updateDisplay()
            if (seekBar.progress > max) {
                seekBar.progress = min
                mediaPlayer?.seekTo(seekBar.progress)
            }
            flag = true
        }
    }

    /**
     * Trim-mode version of the end step, where the end marker uses a left margin, so trapRight's
     * result is used directly.
     */
    private fun minusRightInTrimMode() {
        if (max - min > 3000) {
            max -= 1000
            mStartPos =
                trapRight(audioWaveFormView.left + ((max * 100 / durationInMilisec) * audioWaveFormView.width / 100))
            changeMaximumTime()
            setOutputDurationInTrimMode()
            lastUpdatedMarker = mEndMarker
            updateDisplay()
            // Rewinds playback to min when the shortened end has passed the playhead.
            if (seekBar.progress > max) {
                seekBar.progress = min
                mediaPlayer?.seekTo(seekBar.progress)
            }
            flag = true
        }
    }

    /**
     * Handles a start-marker drag in cut mode. The marker is kept left of the end marker, clamped
     * to the waveform, repositioned, and then min is read back from the marker's right edge as a
     * whole percent of the duration.
     */
    private fun moveLeftMarkerInCutMode(x: Float) {
        // While playback is still at or before min, seek-bar clicks are blocked during the drag.
        if (mediaPlayer?.isPlaying == true && (mediaPlayer?.currentPosition ?: 0) <= min) {
            seekBar.isClickable = false
        }
        lastUpdatedMarker = mStartMarker
        mStartPos = x.toInt()
        if (mStartPos > mEndMarker.left - mStartMarker.width) {
            mStartPos = mEndMarker.left - mStartMarker.width
        }
        mStartPos = trap(mStartPos)
        updateDisplay()
        min =
            ((audioWaveFormView.pxToSeconds(mStartMarker.right) * 100 / audioWaveFormView.width) * durationInMilisec / 100)
        if (min > max) {
            min = max
        }
        // Whenever trap clamped the position, min is forced to 0.
        if (trapped) {
            min = 0
            trapped = false
        }
        durationLeft =Utils.TimeConversionInMinsec(min)
        durationRight =Utils.TimeConversionInMinsec(max)
        startTimeTextView.text = durationLeft
        endTimeTextView.text = durationRight
        flag = true
    }

    /**
     * Trim-mode start drag. Unlike cut mode, when min reaches max it pushes max to min + 2000
     * instead of capping min.
     */
    private fun moveLeftMarkerInTrimMode(x: Float) {
        if (mediaPlayer?.isPlaying!!) {
            seekBar.isClickable = false
        }
        lastUpdatedMarker = mStartMarker
        mStartPos = x.toInt()
        val maxStartPos = mEndMarker.left - mStartMarker.width
        if (mStartPos >= maxStartPos) {
            mStartPos = maxStartPos
        }
        mStartPos = trap(mStartPos)
        updateDisplay()
        min =
            (((audioWaveFormView.pxToSeconds(mStartMarker.right) * 100) / audioWaveFormView.width) * durationInMilisec / 100)
        if (min >= max) {
            max = min + 2000
        }
        if (trapped) {
            min = 0
            trapped = false
        }
        durationLeft = Utils.TimeConversionInMinsec(min)
        durationRight = Utils.TimeConversionInMinsec(max)
        startTimeTextView.text = durationLeft
        endTimeTextView.text = durationRight
        flag = true

    }

    /**
     * Handles an end-marker drag in cut mode. The marker cannot pass the start marker's right
     * edge; after clamping to the waveform, the x is converted to a right margin for the
     * parent-end anchored view.
     */
    private fun moveRightMarkerInCutMode(x: Float) {
        lastUpdatedMarker = mEndMarker
        mStartPos = x.toInt()
        if (mStartPos <= mStartMarker.right) {
            mStartPos = mStartMarker.right
        }
        mStartPos = trapRight(mStartPos)
        mStartPos = screenWidth - (mStartPos + mEndMarker.width)
        updateDisplay()

        val percent = (audioWaveFormView.pxToSeconds(mEndMarker.left) * 100) / audioWaveFormView.width
        // max has whole-percent resolution: for example, 75 percent of a 60000 ms file gives
        // 45000.
        max = durationInMilisec * percent / 100
        Log.d("maxValue", "$percent $max")
        durationRight = Utils.TimeConversionInMinsec(max)
        endTimeTextView.text = durationRight
    }

    /**
     * Trim-mode end drag, using a left margin. If the computed max is not above min, it is set to
     * min + 2000 so the selection keeps a length.
     */
    private fun moveRightMarkerInTrimMode(x: Float) {
        lastUpdatedMarker = mEndMarker
        mStartPos = x.toInt()
        if (mStartPos <= mStartMarker.right) {
            mStartPos = mStartMarker.right
        }
        mStartPos = trapRight(mStartPos)
        updateDisplay()
        max = ((audioWaveFormView.pxToSeconds(mEndMarker.left) * 100) / audioWaveFormView.width) * durationInMilisec / 100
        if (max <= min) {
            max = min + 2000
        }
        durationRight = Utils.TimeConversionInMinsec(max)
        endTimeTextView.text = durationRight
    }

    /**
     * While the playhead percent is outside the marker range, seek-bar clicks are disabled.
     * checkClickable turns them back on when tracking stops or on the next update tick.
     */
    private fun onProgressChangedInTrimMode() {
        if ((audioWaveFormView?.width!! > 0) && durationInMilisec > 0) {
            if (seekBar.progress * 100 / durationInMilisec >= audioWaveFormView.pxToSeconds(mEndMarker.left) * 100 / audioWaveFormView.width) {
                seekBar.isClickable = false
            }
            if (seekBar.progress * 100 / durationInMilisec < audioWaveFormView.pxToSeconds(mStartMarker.right) * 100 / audioWaveFormView.width) {
                seekBar.isClickable = false
            }
        }
    }

    /**
     * Dragging the seek bar past a marker in trim mode drags that marker to the new position. i is
     * the marker's whole percent and j is the playhead's.
     */
    private fun onStopTrackingInTrimMode() {
        var i = audioWaveFormView.pxToSeconds(mStartMarker.right) * 100 / audioWaveFormView.width
        var j = seekBar.progress * 100 / durationInMilisec
        if (j < i) {
            lastUpdatedMarker = mStartMarker
            // The start marker is moved to the playhead's percent. min is then recomputed from
            // that margin using the same pixel-to-ms formula as the shading-view touch handler.
            mStartPos = trap(audioWaveFormView.left + (j * audioWaveFormView.width / 100) - mStartMarker.width)
            // The bar is reset to the player's position before the final seekTo, so the player
            // itself does not jump.
            seekBar.progress = mediaPlayer!!.currentPosition
            min = ((mStartPos - (audioWaveFormView.left - mStartMarker.width)) * 100 / audioWaveFormView.width * durationInMilisec) / 100
            if (trapped) {
                min = 0
                trapped = false
            }
            changeMinimumTime()
            setOutputDurationInTrimMode()
            updateDisplay()
            mediaPlayer!!.seekTo(seekBar.progress)
        }

        i = audioWaveFormView.pxToSeconds(mEndMarker.left) * 100 / audioWaveFormView.width
        j = seekBar.progress * 100 / durationInMilisec
        if (j >= i) {
            seekBar.progress = mediaPlayer?.currentPosition!!
            lastUpdatedMarker = mEndMarker
            mStartPos = trapRight(audioWaveFormView.left + (j * audioWaveFormView.width / 100))
            // For example, j = 40 with a 60000 ms file gives a max of 24000.
            max = j * durationInMilisec / 100
            mediaPlayer?.seekTo(seekBar.progress)
            changeMaximumTime()
            setOutputDurationInTrimMode()
            updateDisplay()
        }
        checkClickable()
        mediaPlayer?.seekTo(seekBar.progress)
    }

    /**
     * Creates a player if none exists; an IOException there is ignored. A playhead at or before
     * min restarts from 0, and any other position jumps to max, where the kept tail begins.
     */
    private fun playFromLeftInCutMode() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource(selectedFile?.path)
                mediaPlayer?.prepare()
                mediaPlayer?.isLooping = false
            }
        } catch (ignored: IOException) {
        }

        if (seekBar.progress <= min) {
            seekBar.progress = 0
            mediaPlayer?.seekTo(0)
        } else {
            seekBar.progress = max
            mediaPlayer?.seekTo(max)
        }
        mediaPlayer?.start()
        startSeekBarUpdates()
        playSong?.setImageResource(R.drawable.new_pause)
    }

    /**
     * Trim mode always plays from the start of the selection.
     */
    private fun playFromLeftInTrimMode() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource(selectedFile?.path)
                mediaPlayer?.prepare()
                mediaPlayer?.isLooping = false
            }
        } catch (ignored: IOException) {
        }
        seekBar.progress = min
        mediaPlayer?.seekTo(min)
        mediaPlayer?.start()
        startSeekBarUpdates()
        playSong?.setImageResource(R.drawable.new_pause)
    }
    private fun plusRightInCutMode()
    {
        // Compares whole seconds. With a duration of 60500 the limit is 59, so a max of 59999
        // steps to 60999, which the next check caps at 60500.
        if (max / 1000 <= (durationInMilisec / 1000) - 1) {
            max += 1000
            if (max > durationInMilisec) {
                max = durationInMilisec
            }
            // The right margin is computed without trapRight, unlike the trim-mode step.
            mStartPos = screenWidth - ((audioWaveFormView.left + ((max * 100 /  durationInMilisec) * audioWaveFormView.width / 100)) + mEndMarker.width)
            lastUpdatedMarker = mEndMarker
            updateDisplay()
            changeMaximumTime()
            setOutputDurationInCutMode()
            flag = true
        }
    }

    private fun plusRightInTrimMode()
    {
        if (max / 1000 <= (durationInMilisec / 1000) - 1) {
            max += 1000
            if (max > durationInMilisec) {
                max = durationInMilisec
            }
            mStartPos =
                trapRight(audioWaveFormView.left + ((max * 100 / durationInMilisec) * audioWaveFormView.width / 100))
            lastUpdatedMarker = mEndMarker
            updateDisplay()
            // If trapRight clamped the marker to the waveform edge, max is pulled back by 1 ms.
            if (trapped) {
                max--
                trapped = false
            }
            changeMaximumTime()
            setOutputDurationInTrimMode()
            flag = true
        }
    }

    /**
     * Sizes the left shading so it spans from the waveform's left edge to the start marker's left,
     * plus a quarter of the marker's width.
     */
    private fun setLeftView()
    {
        val layoutParams = leftView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = mStartMarker.left - (audioWaveFormView.left - mStartMarker.width / 4)
        layoutParams.height = audioWaveFormView.height
        leftView.layoutParams = layoutParams
    }

    private fun setOutputDurationInCutMode()
    {
        // The kept length in cut mode is the head plus the tail: for example, min 10000 and max
        // 25000 in a 60000 ms file give 45000.
        differ = ((min + durationInMilisec) - max)
        differenceTimeTextView.text=Utils.TimeConversionInMinsec(differ)
        flag = true
    }

    private fun setOutputDurationInTrimMode()
    {
        differ = max - min
        differenceTimeTextView.text=Utils.TimeConversionInMinsec(differ)
        flag = true
    }

    private fun setRightView()
    {
        // Sizes the right shading from the end marker's left edge to the waveform's right, minus a
        // quarter of the marker's width.
        val layoutParams =  rightView.layoutParams as RelativeLayout.LayoutParams
        val w = mEndMarker.width / 4
        layoutParams.width = (audioWaveFormView.right - mEndMarker.left) - w
        layoutParams.height = audioWaveFormView.height
        rightView.layoutParams = layoutParams
    }

    /**
     * Switches the visible shading between modes. The playhead is reset to min and the output
     * length is recomputed. Cut mode also rebuilds the end marker's params, because
     * updateDisplayInCutMode only changes its right margin.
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
            // Turns the marker's current left edge into a right margin, so anchoring it to the
            // parent's end keeps it in place.
            val right = screenWidth - (mEndMarker.left + mEndMarker.width)
            val top = mEndMarker.top
            val params = RelativeLayout.LayoutParams(
                WRAP_CONTENT,
                UnitConverter.dpToPx(200, this@ActivityForRecordingTrim)
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_END, 1)
            params.topMargin = top
            params.rightMargin = right
            mEndMarker.layoutParams = params
            mediaPlayer?.seekTo(min)
            seekBar?.progress = min
            setOutputDurationInCutMode()
        }
    }

    private fun showSnackbar() {
        val mySnackbar = Snackbar.make(
            findViewById<RelativeLayout>(R.id.root_layout_for_trimming),
            "Something went wrong with this file", Snackbar.LENGTH_LONG
        )
        mySnackbar.show()
    }

    /**
     * Creates the handler on the calling thread's looper the first time, then runs the first tick
     * straight away instead of posting it.
     */
    private fun startSeekBarUpdates() {
        if (handler == null) {
            val myLooper = Looper.myLooper()
            if (myLooper != null) {
                handler = Handler(myLooper)
            }
        }
        if (isInTrimMode) {
            upDateSeekBarInTrimMode()
        } else {
            upDateSeekBarInCutMode()
        }
    }

    /**
     * Clamps a start-marker left margin between the waveform's left minus the start marker's width
     * and the waveform's right minus the end marker's width. It sets trapped only when it clamps
     * and clears trapped otherwise.
     */
    private fun trap(i: Int): Int {
        trapped = false
        val left = (audioWaveFormView.left -  mStartMarker.width)
        return if (i < left) {
            trapped = true
            left
        } else {
            width = audioWaveFormView.width
            val right = (audioWaveFormView.right - mEndMarker.width)
            if (i <= right) {
                i
            } else {
                trapped = true
                right
            }
        }
    }

    /**
     * Caps a value at the waveform's width.
     */
    private fun trap2(i: Int): Int {
        return if (i > audioWaveFormView.width) {
            audioWaveFormView.width
        }else i
    }

    /**
     * Clamps an end-marker position to the waveform's left..right. Unlike trap, it only ever sets
     * trapped and never clears it.
     */
    private fun trapRight(i: Int): Int {
        var i = i
        return if (i < audioWaveFormView.left) {
            trapped = true
            audioWaveFormView.left
        } else {
            width = audioWaveFormView.width
            if (i > audioWaveFormView.right) {
                trapped = true
                i = audioWaveFormView.right
            }
            i
        }
    }


    /**
     * One cut-mode tick. A playhead strictly between min and max jumps to max and ticks again at
     * once. A playhead at the file's end stops polling and parks at max. Otherwise the bar copies
     * the player position and the next tick comes 50 ms later.
     */
    private fun upDateSeekBarInCutMode() {
        checkClickable()
        Log.d("seekbarProgress", "${seekBar.progress} $min $max")
        if (seekBar.progress > min && seekBar.progress< max) {
            seekBar.progress = max
            mediaPlayer?.seekTo(seekBar.progress)
            handler?.postDelayed(
                runnable,
                (0).toLong()
            )
        } else if (this@ActivityForRecordingTrim.seekBar!!.progress >= durationInMilisec) {
            handler?.removeCallbacks(runnable)
            playSong?.setImageResource(R.drawable.new_play)
            mediaPlayer?.seekTo(max)
            this@ActivityForRecordingTrim.seekBar?.progress = max
            return
        } else {
            mediaPlayer?.let { seekBar.progress = it.currentPosition }

            handler?.postDelayed(
                runnable,
                (50).toLong()
            )
        }
    }
    /**
     * One trim-mode tick. Once the player position reaches the end marker's whole percent,
     * playback pauses, rewinds to min and polling stops. Otherwise the bar follows the player and
     * the next tick is posted with no delay.
     */
    private fun upDateSeekBarInTrimMode() {
        checkClickable()
        val endPercent = audioWaveFormView.pxToSeconds(mEndMarker?.left!!) * 100 / audioWaveFormView.width
        if (mediaPlayer!!.currentPosition * 100 / durationInMilisec >= endPercent) {
            seekBar.progress = min
            mediaPlayer?.seekTo(seekBar.progress)
            mediaPlayer?.pause()
            handler?.removeCallbacks(runnable)
            playSong?.setImageResource(R.drawable.new_play)
        } else {
            mediaPlayer?.let { seekBar.progress = it.currentPosition }

            handler?.postDelayed(
                runnable,
                (0).toLong()
            )
        }
    }

    /**
     * Dispatches to the mode's layout update. Both update methods read mStartPos and
     * lastUpdatedMarker, so callers set these first.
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
     * The start marker gets fresh params with a left margin. The end marker keeps its parent-end
     * anchored params and only its right margin changes.
     */
    private fun updateDisplayInCutMode() {
        if (lastUpdatedMarker === mStartMarker) {
            val layoutParams = RelativeLayout.LayoutParams(
                WRAP_CONTENT,
                UnitConverter.dpToPx(200, this@ActivityForRecordingTrim)
            )
            mEndPos = mStartMarker.top
            layoutParams.setMargins(mStartPos, mEndPos, 0, 0)
            mStartMarker.layoutParams = layoutParams
        }
        if (lastUpdatedMarker === mEndMarker) {
            val layoutParams = mEndMarker.layoutParams as RelativeLayout.LayoutParams
            layoutParams.rightMargin = mStartPos
            mEndMarker.layoutParams = layoutParams
        }

    }

    /**
     * Both markers are placed by left margin, and the shading view on the moved side is resized to
     * follow the marker.
     */
    private fun updateDisplayInTrimMode() {
        val layoutParams = RelativeLayout.LayoutParams(
            WRAP_CONTENT,
            UnitConverter.dpToPx(200, this@ActivityForRecordingTrim)
        )
        if (lastUpdatedMarker === mStartMarker) {
            mEndPos = mStartMarker.top
            layoutParams.setMargins(mStartPos, mEndPos, 0, 0)
            mStartMarker.layoutParams = layoutParams
            val x = mStartPos - (audioWaveFormView.left - mStartMarker.width / 4)
            val layoutParams =
                leftView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = x
            layoutParams.height = audioWaveFormView.height
            leftView.layoutParams = layoutParams
        }
        if (lastUpdatedMarker === mEndMarker) {
            mEndPos = mEndMarker.top
            layoutParams.setMargins(mStartPos, mEndPos, 0, 0)
            mEndMarker.layoutParams = layoutParams
            val layoutParams =
                rightView.layoutParams as RelativeLayout.LayoutParams
            val w = mEndMarker.width / 4
            layoutParams.width =
                audioWaveFormView.right - mStartPos - w
            layoutParams.height = audioWaveFormView.height
            rightView.layoutParams = layoutParams
        }
    }

    override fun markerFocus(markerView: MarkerView?) {

    }

    override fun markerLeft(markerView: MarkerView?, i: Int) {

    }

    override fun markerRight(markerView: MarkerView?, i: Int) {

    }

    override fun markerEnter(markerView: MarkerView?) {

    }

    override fun markerKeyUp() {

    }

    override fun markerDraw() {

    }

    override fun markerTouchStart(markerView: MarkerView?, f: Float) {

    }
    /**
     * Routes a drag by whether the view is the start marker, so any other marker view is treated
     * as the end marker. The output length is then refreshed for the current mode.
     */
    override fun markerTouchMove(markerView: MarkerView?, f: Float) {
        if (isInTrimMode) {
            if (markerView == mStartMarker) {
                moveLeftMarkerInTrimMode(f)
            } else {
                moveRightMarkerInTrimMode(f)
            }
            setOutputDurationInTrimMode()
        } else {
            if (markerView == mStartMarker) {
                moveLeftMarkerInCutMode(f)
            } else {
                moveRightMarkerInCutMode(f)
            }
            setOutputDurationInCutMode()
        }
    }
    override fun markerTouchEnd(markerView: MarkerView?) {
        if (isInTrimMode) {
            markerTouchEndInTrimMode()
        } else {
            markerTouchEndInCutMode()
        }
    }

    /**
     * Once flag is set, leaving asks for confirmation. The exit button stops any playback before
     * finishing, while the clear and cancel buttons only close the dialog.
     */
    @SuppressLint("ResourceAsColor")
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.exit_dialog_layout, null)
        builder.setView(view)
        builder.setCancelable(false)
        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.round_corner_image,
                null
            )
        )
        view.findViewById<ImageView>(R.id.img_clear_dialog)?.setOnClickListener {

            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {

            alertDialog.dismiss()
        }

        view.findViewById<TextView>(R.id.tv_exit)?.setOnClickListener {
            if (mediaPlayer?.isPlaying!!) {
                mediaPlayer?.stop()
            }
            finish()
        }
        if (flag) {
            alertDialog.show()
        } else {
            finish()
        }
    }


    /**
     * The play button toggles playback, creating the player again if it is null. Done opens the
     * trim dialog, and play-from-left starts from the mode's start point. A file marked corrupted
     * gets a snackbar instead.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.playSong ->
                if (!isCorrupted) {
                    if (mediaPlayer == null) {
                        try {
                            mediaPlayer = MediaPlayer()
                            mediaPlayer?.setDataSource(selectedFile!!.path)
                            mediaPlayer?.prepare()
                            mediaPlayer?.isLooping = false
                        } catch (ignored: IOException) {
                        }
                    }
                    if (mediaPlayer?.isPlaying == false) {
                        mediaPlayer?.start()
                        playSong?.setImageResource(R.drawable.new_pause)
                        startSeekBarUpdates()
                    } else {
                        mediaPlayer?.pause()
                        handler?.removeCallbacks(runnable)
                        playSong?.setImageResource(R.drawable.new_play)
                    }
                } else {
                    showSnackbar()
                }


            // Compares the displayed start and end texts, not min and max.
            R.id.done -> if (!(durationLeft==durationRight)) {
                if (!isCorrupted) {
                    val trimRingtoneDialog =
                        DialogForTrim(this)
                    trimRingtoneDialog.window?.setBackgroundDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.round_corner_image,
                            null
                        )
                    )
                    trimRingtoneDialog.show()
                } else {
                    showSnackbar()
                }
            } else Toast.makeText(this, "start and end time must not be same", Toast.LENGTH_LONG)
                .show()

            R.id.playFromLeft ->
                if (!isCorrupted) {
                    if (isInTrimMode) {
                        playFromLeftInTrimMode()
                    } else  playFromLeftInCutMode()
                } else {
                    showSnackbar()
                }
        }
    }

    /**
     * Applies the theme colours, sets the title when opened from the ringtone cutter, wires the
     * markers and buttons, and then starts preparing the file named in the extras.
     */
    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_for_recording_trim)
        when (this.themeType) {
            1 -> {
                toolbar_for_audio_cutter.setBackgroundColor(
                    ResourcesCompat.getColor(resources, R.color.recorder_toolbar_color, null)
                )
                done.background = ResourcesCompat.getDrawable(resources, R.drawable.background_for_btn_trim,null)
            }
            else -> {
                toolbar_for_audio_cutter.setBackgroundColor(
                    ResourcesCompat.getColor(resources, R.color.holo_red_light_2, null)
                )
                done.background = ResourcesCompat.getDrawable(resources, R.drawable.background_for_btn_convert_2,null)
            }
        }
        toolbar_for_audio_cutter?.run {
            setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
            setNavigationOnClickListener {
                // Calls the superclass back handling directly, so the toolbar arrow leaves without
                // this class's confirmation dialog.
                super.onBackPressed()
            }
        }
        if (intent.hasExtra("FROM_RINGTONE_CUTTER") &&
            intent.getBooleanExtra("FROM_RINGTONE_CUTTER", false)
        ) {
            fromRingtoneCutter = true
        }

        if (fromRingtoneCutter) {
            tv_title?.text = getString(R.string.ringtone_cutter)
        }

            mStartMarker.setListener(this)
            mEndMarker.setListener(this)
            playSong.setOnClickListener(this@ActivityForRecordingTrim)
            playFromLeft.setOnClickListener(this@ActivityForRecordingTrim)
            done.setOnClickListener(this@ActivityForRecordingTrim)
            audioWaveFormView.setFromTrim(true)

        intent.extras?.run {
            // Bundle.getInt returns 0 when "duration" is absent, which makes the prepared callback
            // fill the duration in from the player.
            this@ActivityForRecordingTrim.durationInMilisec = this.getInt("duration")

            // A missing "item" extra throws here, before the try block below.
            val fileName: String = this.getString("item")!!
            selectedFile = File(fileName)


            try {
                wasPlaying = false
                mediaPlayer = MediaPlayer()
                // Acts only when no duration came with the intent. If the player reports no
                // positive duration either, the screen closes with a toast.
                mediaPlayer?.setOnPreparedListener { player ->
                    if (durationInMilisec <= 0) {
                        durationInMilisec = player.duration
                        if (durationInMilisec > 0) {
                            initializeView()
                        } else {
                            Toast.makeText(this@ActivityForRecordingTrim, "Can't convert this file", Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    }
                }
                mediaPlayer?.setDataSource(selectedFile?.path)
                // Prepares off the UI thread, which is why the prepared listener is registered
                // before this call.
                mediaPlayer?.prepareAsync()
                mediaPlayer?.isLooping = false
            } catch (e: Exception) {
                showSnackbar()
                isCorrupted = true
            }
        }
    }


    /**
     * Remembers whether audio was playing so that onResume can restart it, and clears the
     * waveform's drawn state so that onResume starts the worker thread again.
     */
    override fun onPause() {
        var z = false
        if (mediaPlayer != null && mediaPlayer?.isPlaying!!) {
            mediaPlayer?.pause()
            handler?.removeCallbacks(runnable)
            z = true
        }
        wasPlaying = z
        audioWaveFormView.setWaveDrawn(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!audioWaveFormView.isWaveDrawn) {
            // run only launches a coroutine, so the real work happens in the MainScope.
            Thread(this).start()
        }
        if (wasPlaying) {
            mediaPlayer?.start()
            startSeekBarUpdates()
        }
    }

    override fun onStart() {
        super.onStart()

        // onStart runs after onCreate and on every return to the screen; initializeView runs only
        // the first time a duration is known.
        if (this.durationInMilisec > 0 && !viewInitialized) {
            initializeView()
        }

    }

    /**
     * Pending ticks are removed before the player is released, so no tick touches a released
     * player. The coroutine scope is then cancelled.
     */
    override fun onDestroy() {
        handler?.removeCallbacks(runnable)
        mediaPlayer?.release()
        mediaPlayer = null
        cancel()
        super.onDestroy()
    }

    /**
     * Runs runOperation on the IO dispatcher through async, waits for it, and passes the holder to
     * updateUi on the main dispatcher.
     */
    override fun run() {
        launch {
            val result = Ref.ObjectRef<Any>()
            val job = async(Dispatchers.IO) {
                result.element = runOperation()
            }
            job.await()
            withContext(Dispatchers.Main) {
                updateUi(result)
            }
        }
    }
    private suspend fun runOperation() {

    }
    private fun updateUi(result: Ref.ObjectRef<Any>) {

    }

}

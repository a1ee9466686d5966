/*
 * Lets the user choose a time range of one audio file, either to keep (trim mode) or to drop (cut
 * mode). The user can drag two markers over the waveform, tap ±1 s buttons or scrub a seek bar.
 * The selection is held both as min and max in milliseconds and as marker pixel positions. Each
 * input path turns one form into the other through the waveform's width and left edge, at
 * whole-percent precision, then calls updateDisplay to move a marker and setOutputDuration* to
 * show the resulting length. Playback runs on a MediaPlayer, and a Handler reposts runnable to
 * move the bar and to skip or stop at the bounds. initializeView needs the duration first, taken
 * from the intent in onStart or from the prepared player.
 */
package com.tormedor.recording

import dalvoto.videotomp3.ringtonemaker.AudioWaveForm
import dalvoto.videotomp3.ringtonemaker.MarkerView
import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.snackbar.Snackbar

import java.io.File
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runnable lets onResume hand this activity to a Thread, whose run only launches the waveform
 * load; the MainScope that backs launch is cancelled in onDestroy.
 */
class ActivityForAudioFormat : AppCompatActivity(), Runnable, MarkerView.MarkerListener, View.OnClickListener,
    CoroutineScope by MainScope() {
    /**
     * Length of the resulting audio in milliseconds: max minus min in trim mode, or the track with
     * the min..max span removed in cut mode.
     */
    var differ: Int = 0
    /**
     * End of the selected span in milliseconds; initializeView sets it to the full duration, so
     * the first selection covers the whole file.
     */
    var max: Int = 0
    /**
     * One tick of the playback loop: each mode's update method reposts this same runnable through
     * handler, so removeCallbacks(runnable) stops the loop from outside.
     */
    private val runnable = Runnable {
        if (isInTrimMode)
            upDateSeekBarInTrimMode()
        else
            upDateSeekBarInCutMode()
    }
    /**
     * Set by the editing paths; onBackPressed shows the exit dialog only when it is true.
     */
    private var flag: Boolean = false
    /**
     * A pixel margin for the marker named by lastUpdatedMarker: the left margin of the start
     * marker, or of the end marker in trim mode, but the right margin of the end marker in cut
     * mode, where it is aligned to the parent's end.
     */
    private var mStartPos = 0
    /**
     * Holds the top of the marker being moved, read just before its layout params are rebuilt so
     * the marker keeps its vertical place.
     */
    private var mEndPos = 0
    /**
     * Start of the selected span in milliseconds; minusLeft floors it at 0, and minusRight and
     * plusLeft refuse a step that would leave 2000 ms or less between min and max.
     */
    var min: Int = 0
    /**
     * True when btn_slide is checked; most handlers branch on it to pick the trim or cut version.
     */
    var isInTrimMode: Boolean = false
    private var width: Int = 0
    /**
     * Display width in pixels, used to turn an end-marker x position into a right margin in cut
     * mode.
     */
    private var screenWidth: Int = 0
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Created lazily on the calling thread's Looper by startSeekBarUpdates, so it stays null until
     * that first runs; the ?. calls before then do nothing.
     */
    private var handler: Handler? = null
    /**
     * Set by trap and trapRight when they clamp a position; the marker movers read it right after
     * and clear it.
     */
    private var trapped = false
    /**
     * Records whether onPause stopped running playback, so onResume restarts it.
     */
    private var wasPlaying = false
    /**
     * Track length in milliseconds and the divisor of each time-to-pixel ratio; several handlers
     * check it is positive first, and onCreate fills it from the intent or from the prepared
     * player.
     */
    private var durationInMilisec = 0
    /**
     * Label texts for start and end; onClick compares them to reject a selection whose ends read
     * the same.
     */
    var durationLeft: String? = null
    var durationRight: String? = null
    /**
     * The marker that updateDisplay repositions with mStartPos; it is compared by identity there,
     * so a null value moves nothing.
     */
    private var lastUpdatedMarker: MarkerView? = null
    var selectedFile: File? = null
    var fromRingtoneCutter = false
    /**
     * Set when onCreate fails to open the file; play, play-from-left and done then only show a
     * snackbar.
     */
    private var isCorrupted = false
    /**
     * Guards initializeView so its listeners and ranges are set up once per activity instance.
     */
    private var isViewInitialized = false
    /**
     * Value 1 picks the recorder toolbar colour and trim button background in onCreate; any other
     * value, null included, picks the other style.
     */
    var themeType:Int?=null

    /**
     * Shows max on the end label and keeps durationRight in step with it, which the done button
     * compares against durationLeft.
     */
    private fun changeMaximumTime() {
        durationRight =
            Utils.TimeConversionInMinsec(max)
        findViewById<TextView>(R.id.endTimeTextView).text = durationRight

    }

    /**
     * Counterpart of changeMaximumTime for min and the start label.
     */
    private fun changeMinimumTime() {
        durationLeft =
            Utils.TimeConversionInMinsec(min)
        findViewById<TextView>(R.id.startTimeTextView).text = durationLeft
    }

    /**
     * Restores clicks on the seek bar after the progress and marker handlers disable it for an
     * out-of-range position; each playback tick calls it.
     */
    private fun checkClickable() {
        if (!findViewById<SeekBar>(R.id.seekBar).isClickable) {
            findViewById<SeekBar>(R.id.seekBar).isClickable = true
        }
    }

    /**
     * Sets the whole file as the selection and wires every control; needs durationInMilisec above
     * 0 and a non-null mediaPlayer, as its listeners divide by the one and it reads the other's
     * duration.
     */
    private fun initializeView() {
        isViewInitialized = true
        durationLeft = "00:00"
        findViewById<TextView>(R.id.endTimeTextView).text = Utils.TimeConversionInMinsec(durationInMilisec)
        // min is still its default 0 here, so the starting selection runs from 0 to the whole
        // duration.
        max = durationInMilisec
        differ = durationInMilisec
        durationRight = Utils.TimeConversionInMinsec(durationInMilisec)
        findViewById<TextView>(R.id.startTimeTextView).text = "00:00"
        findViewById<SeekBar>(R.id.seekBar).max = durationInMilisec
        // The middle label takes the player's own duration, which can differ from the duration
        // extra used for max.
        val dur = mediaPlayer!!.duration
        findViewById<TextView>(R.id.differenceTimeTextView).text =
            Utils.TimeConversionInMinsec(dur)

        // Steps the start back one second, floored at 0, and moves the start marker to match.
        findViewById<TextView>(R.id.minusLeft).setOnClickListener {
            if (min > 0) {
                min = maxOf(0, min - 1000)
                // Time to pixels via a whole percent: with min 10000 and duration 60000, a is 16;
                // on an 800 px wave that is 128, plus a left edge of 40 gives 168, and the marker
                // width is taken off so its right edge sits on the time.
                var a = min * 100 / durationInMilisec
                a = findViewById<AudioWaveForm>(R.id.audioWaveFormView).width * a / 100
                a += (findViewById<AudioWaveForm>(R.id.audioWaveFormView).left)
                mStartPos = trap(a - (findViewById<MarkerView>(R.id.mStartMarker).width))
                changeMinimumTime()
                if (isInTrimMode)
                    setOutputDurationInTrimMode()
                else
                    setOutputDurationInCutMode()
                lastUpdatedMarker = findViewById<MarkerView>(R.id.mStartMarker)
                updateDisplay()
                flag = true
            }
        }

        findViewById<TextView>(R.id.plusLeft).setOnClickListener {
            // Keeps more than 2000 ms between min and max after the step: with max 20000 the start
            // can go up only while it is under 17000.
            if (min < (max - 3000)) {
                min += 1000
                var a = min * 100 / durationInMilisec
                a = findViewById<AudioWaveForm>(R.id.audioWaveFormView).width * a / 100
                a += (findViewById<AudioWaveForm>(R.id.audioWaveFormView).left)
                mStartPos = trap(a - (findViewById<MarkerView>(R.id.mStartMarker).width))
                changeMinimumTime()
                if (isInTrimMode)
                    setOutputDurationInTrimMode()
                else
                    setOutputDurationInCutMode()
                lastUpdatedMarker = findViewById<MarkerView>(R.id.mStartMarker)
                updateDisplay()
                // If playback lies before the new start, it is moved to the start so it stays
                // inside the selection.
                if (findViewById<SeekBar>(R.id.seekBar).progress < min) {
                    findViewById<SeekBar>(R.id.seekBar).progress = min
                    mediaPlayer?.seekTo(findViewById<SeekBar>(R.id.seekBar).progress)
                }
                flag = true
            }
        }
        // The end-side buttons differ by mode, as the end marker is placed by left margin in trim
        // mode but by right margin in cut mode.
        findViewById<TextView>(R.id.minusRight).setOnClickListener {
            if (isInTrimMode)
                minusRightInTrimMode()
            else
                minusRightInCutMode()
        }

        findViewById<TextView>(R.id.plusRight).setOnClickListener {
            if (isInTrimMode)
                plusRightInTrimMode()
            else
                plusRightInCutMode()
        }

        // Touching the left overlay puts the start marker at the touch x and resizes the overlay
        // to it; returning false leaves the event unconsumed.
        findViewById<View>(R.id.leftView).setOnTouchListener(View.OnTouchListener { v, event ->
            val x = event.x.toInt()
            val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Keeps the marker's current top so only its horizontal place changes.
            mEndPos = findViewById<MarkerView>(R.id.mStartMarker).top
            params.setMargins(x, mEndPos, 0, 0)
            findViewById<MarkerView>(R.id.mStartMarker).layoutParams = params
            val leftViewParams = findViewById<View>(R.id.leftView).layoutParams as RelativeLayout.LayoutParams
            leftViewParams.width = x
            leftViewParams.height = findViewById<AudioWaveForm>(R.id.audioWaveFormView).height
            // Pixels to time, again via a whole percent: x 170 plus a 30 px marker is 200,
            // 200*100/800 is 25, and 25% of 60000 gives min 15000.
            min = (x + findViewById<MarkerView>(R.id.mStartMarker).width) * 100 / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width *
                    durationInMilisec / 100
            changeMinimumTime()
            // The left overlay is visible only in trim mode, so the trim-mode length is shown.
            setOutputDurationInTrimMode()
            flag = true
            false
        })

        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // In cut mode only user moves are checked, as the playback loop itself sets the
            // progress in and around the cut span.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                if (isInTrimMode)
                    onProgressChangedInTrimMode()
                else {
                    if (fromUser)
                        onProgressChangedInCutMode()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Returns early so the percentage maths below never divides by zero before the
                // length is known.
                if (durationInMilisec <= 0)
                    return

                if (isInTrimMode)
                    onStopTrackingInTrimMode()
                else {
                    onProgressChangedInCutMode()
                    checkClickable()
                }

            }

            // In cut mode min..max is the span to drop; a seek into it snaps the bar back to the
            // player's position and stops it taking clicks, while a seek outside moves the player
            // there.
            fun onProgressChangedInCutMode() {
                if (findViewById<AudioWaveForm>(R.id.audioWaveFormView).width > 0 && durationInMilisec > 0) {
                    val progress = findViewById<SeekBar>(R.id.seekBar).progress
                    if (min <= progress && progress <= max) {
                        findViewById<SeekBar>(R.id.seekBar).progress = mediaPlayer?.currentPosition ?: 0
                        findViewById<SeekBar>(R.id.seekBar).isClickable = false
                    } else {
                        mediaPlayer?.let {
                            it.seekTo(findViewById<SeekBar>(R.id.seekBar)?.progress ?: 0)
                        }
                    }
                }
            }

        })

        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels

        // The mode starts from the radio group's checked button, and each later change re-lays out
        // the markers and overlays through setViewsAsPerRadioButton.
        isInTrimMode = findViewById<RadioGroup>(R.id.radio_group).checkedRadioButtonId == R.id.btn_slide

        findViewById<RadioGroup>(R.id.radio_group)?.setOnCheckedChangeListener { group, checkedId ->
            isInTrimMode = checkedId == R.id.btn_slide
            setViewsAsPerRadioButton()
        }
        // Called once here too, so the first layout matches the initial mode.
        setViewsAsPerRadioButton()
    }

    /**
     * After a drag in cut mode, playback inside the dropped span, between the start marker's right
     * edge and the end marker's left edge as whole percents of the wave width, is moved to min.
     */
    private fun markerTouchEndInCutMode() {

        if (findViewById<AudioWaveForm>(R.id.audioWaveFormView).width > 0 && durationInMilisec > 0) {
            val lowerBoundOfAmplitude = (findViewById<MarkerView>(R.id.mStartMarker).right * 100) / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width
            val upperBoundOfAmplitude = (findViewById<MarkerView>(R.id.mEndMarker).left * 100) / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width
            // Seek bar position as a whole percent of the track, so it can be compared with the
            // marker percentages.
            val seekbar = findViewById<SeekBar>(R.id.seekBar).progress * 100 / durationInMilisec
            if (lowerBoundOfAmplitude <= seekbar && seekbar <= upperBoundOfAmplitude) {
                findViewById<SeekBar>(R.id.seekBar).progress = min
                mediaPlayer?.let {
                    it.seekTo(findViewById<SeekBar>(R.id.seekBar).progress)
                }
            }
            checkClickable()
            flag = true
        }
    }

    /**
     * After a drag in trim mode, playback before the start marker, or at or past the end marker,
     * is moved back to min, the start of the kept span.
     */
    private fun markerTouchEndInTrimMode() {

        val lowerBoundOfAmplitude = (findViewById<MarkerView>(R.id.mStartMarker).right * 100) / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width
        // Unlike the cut-mode version there is no positive-size check, so durationInMilisec and
        // the wave width must be above zero here.
        if (findViewById<SeekBar>(R.id.seekBar).progress * 100 / durationInMilisec < lowerBoundOfAmplitude) {
            findViewById<SeekBar>(R.id.seekBar).progress = min
            mediaPlayer!!.seekTo(findViewById<SeekBar>(R.id.seekBar).progress)
        }

        val upperBoundOfAmplitude = (findViewById<MarkerView>(R.id.mEndMarker).left * 100) / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width

        if (findViewById<SeekBar>(R.id.seekBar).progress * 100 / durationInMilisec >= upperBoundOfAmplitude) {
            findViewById<SeekBar>(R.id.seekBar).progress = min
            mediaPlayer?.let {
                it.seekTo(findViewById<SeekBar>(R.id.seekBar).progress)
            }
        }
        checkClickable()
        flag = true
    }

    /**
     * Steps the end back one second in cut mode, keeping more than 2000 ms after min, and turns
     * the new time into the end marker's right margin.
     */
    private fun minusRightInCutMode() {
        if (max > min + 3000) {
            max -= 1000
            var a = max * 100 / durationInMilisec
            a = findViewById<AudioWaveForm>(R.id.audioWaveFormView).width * a / 100
            a += (findViewById<AudioWaveForm>(R.id.audioWaveFormView).left)
            // Adds the marker width so its left edge lands on the time, clamps to the wave, then
            // measures from the screen's right: x 500 and width 30 give 530, so on a 1080 px
            // screen the right margin is 550.
            a = trapRight(a + findViewById<MarkerView>(R.id.mEndMarker).width)
            mStartPos = screenWidth - a
            changeMaximumTime()
            setOutputDurationInCutMode()
            lastUpdatedMarker = findViewById<MarkerView>(R.id.mEndMarker)
            updateDisplay()
            // Playback past the new end is sent back to min.
            if (findViewById<SeekBar>(R.id.seekBar).progress > max) {
                findViewById<SeekBar>(R.id.seekBar).progress = min
                mediaPlayer?.let {
                    it.seekTo(findViewById<SeekBar>(R.id.seekBar).progress)
                }
            }
            flag = true
        }
    }

    /**
     * Trim-mode twin of minusRightInCutMode; here the end marker's left edge is placed straight on
     * the time as a left margin.
     */
    private fun minusRightInTrimMode() {
        if (max > min + 3000) {
            max -= 1000
            var a = max * 100 / durationInMilisec
            a = findViewById<AudioWaveForm>(R.id.audioWaveFormView).width * a / 100
            a += (findViewById<AudioWaveForm>(R.id.audioWaveFormView).left)
            mStartPos = trapRight(a)
            changeMaximumTime()
            setOutputDurationInTrimMode()
            lastUpdatedMarker = findViewById<MarkerView>(R.id.mEndMarker)
            updateDisplay()
            if (findViewById<SeekBar>(R.id.seekBar).progress > max) {
                findViewById<SeekBar>(R.id.seekBar).progress = min
                mediaPlayer?.let {
                    it.seekTo(findViewById<SeekBar>(R.id.seekBar).progress)
                }
            }
            flag = true
        }
    }

    /**
     * Drag of the start marker in cut mode: f is the wanted left edge, kept before the end marker
     * and within the wave by trap, then turned into min.
     */
    private fun moveLeftMarkerInCutMode(f: Float) {

        // While playback sits at or before min, the seek bar stops taking clicks until
        // checkClickable runs again.
        if (mediaPlayer?.isPlaying == true && mediaPlayer?.currentPosition ?: 0 <= min)
            findViewById<SeekBar>(R.id.seekBar).isClickable = false
        lastUpdatedMarker = findViewById<MarkerView>(R.id.mStartMarker)
        mStartPos = f.toInt()
        if (mStartPos >= findViewById<MarkerView>(R.id.mEndMarker).left)
            mStartPos = findViewById<MarkerView>(R.id.mEndMarker).left - findViewById<MarkerView>(R.id.mStartMarker).width
        mStartPos = trap(mStartPos)
        updateDisplay()

        // min comes from the start marker's right edge as a whole percent of the wave width times
        // the duration, and is capped at max.
        min = (findViewById<MarkerView>(R.id.mStartMarker).right * 100) / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width *
                durationInMilisec / 100
        if (min > max)
            min = max

        // Any clamp in trap, at either edge, sets min to 0 here.
        if (trapped) {
            min = 0.toInt()
            trapped = false
        }

        durationLeft =
            Utils.TimeConversionInMinsec(min)
        durationRight =
            Utils.TimeConversionInMinsec(max)
        findViewById<TextView>(R.id.startTimeTextView).text = durationLeft
        findViewById<TextView>(R.id.endTimeTextView).text = durationRight
        flag = true
    }

    /**
     * Trim-mode drag of the start marker; unlike cut mode, a start at or past max pushes max to
     * min + 2000 rather than capping min.
     */
    private fun moveLeftMarkerInTrimMode(f: Float) {

        if (mediaPlayer!!.isPlaying) findViewById<SeekBar>(R.id.seekBar).isClickable = false

        lastUpdatedMarker = findViewById<MarkerView>(R.id.mStartMarker)
        mStartPos = f.toInt()
        // The start marker may go no further than one marker width before the end marker's left
        // edge.
        if (mStartPos >= findViewById<MarkerView>(R.id.mEndMarker).left - findViewById<MarkerView>(R.id.mStartMarker).width) {
            mStartPos = findViewById<MarkerView>(R.id.mEndMarker).left - findViewById<MarkerView>(R.id.mStartMarker).width
        }
        mStartPos = trap(mStartPos)

        updateDisplay()

        min = (findViewById<MarkerView>(R.id.mStartMarker).right * 100) / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width *
                durationInMilisec / 100

        if (min >= max) {
            max = min + 2000
        }
        if (trapped) {
            min = 0.toInt()
            trapped = false
        }

        durationLeft =
            Utils.TimeConversionInMinsec(min)
        durationRight =
            Utils.TimeConversionInMinsec(max)
        findViewById<TextView>(R.id.startTimeTextView).text = durationLeft
        findViewById<TextView>(R.id.endTimeTextView).text = durationRight
        flag = true
    }

    /**
     * Drag of the end marker in cut mode: f is kept at or after the start marker's right edge,
     * clamped to the wave, and turned into a right margin from the screen edge before the layout
     * update.
     */
    private fun moveRightMarkerInCutMode(f: Float) {

        lastUpdatedMarker = (findViewById<MarkerView>(R.id.mEndMarker))
        mStartPos = f.toInt()

        if (mStartPos <= (findViewById<MarkerView>(R.id.mStartMarker).right))
            mStartPos = (findViewById<MarkerView>(R.id.mStartMarker).right)

        mStartPos = trapRight(mStartPos)
        mStartPos = mStartPos + (findViewById<MarkerView>(R.id.mEndMarker).width)
        mStartPos = screenWidth - mStartPos

        updateDisplay()

        // With the end marker's left at 440 on an 800 px wave, maxAmplitude is 55, and max on a
        // 60000 ms track is 33000.
        val maxAmplitude = (findViewById<MarkerView>(R.id.mEndMarker).left * 100) / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width
        max = durationInMilisec * maxAmplitude / 100
        Log.d("maxValue", "$maxAmplitude $max")


        durationRight =
            Utils.TimeConversionInMinsec(max)
        findViewById<TextView>(R.id.endTimeTextView).text = durationRight
    }

    /**
     * Trim-mode drag of the end marker: f becomes its left margin, and max comes from its left
     * edge, pushed to min + 2000 if it would not be above min.
     */
    private fun moveRightMarkerInTrimMode(f: Float) {
        lastUpdatedMarker = findViewById<MarkerView>(R.id.mEndMarker)
        mStartPos = f.toInt()

        if (mStartPos <= (findViewById<MarkerView>(R.id.mStartMarker).right))
            mStartPos = findViewById<MarkerView>(R.id.mStartMarker).right

        mStartPos = trapRight(mStartPos)
        updateDisplay()
        max = (findViewById<MarkerView>(R.id.mEndMarker).left * 100) / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width *
                durationInMilisec / 100

        if (max <= min) max = min + 2000

        durationRight =
            Utils.TimeConversionInMinsec(max)
        findViewById<TextView>(R.id.endTimeTextView).text = durationRight
    }

    /**
     * Makes the seek bar unclickable while its progress lies outside the kept span; both checks
     * compare whole percents of the track and of the wave width.
     */
    private fun onProgressChangedInTrimMode() {
        if (findViewById<AudioWaveForm>(R.id.audioWaveFormView).width > 0 && durationInMilisec > 0) {
            val upperBoundOfAmplitude = (findViewById<MarkerView>(R.id.mEndMarker).left * 100) / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width
            if (findViewById<SeekBar>(R.id.seekBar).progress * 100 / durationInMilisec >= upperBoundOfAmplitude) {
                findViewById<SeekBar>(R.id.seekBar).isClickable = false
            }
            val lowerBoundOfAmplitude = (findViewById<MarkerView>(R.id.mStartMarker).right * 100) / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width
            if (findViewById<SeekBar>(R.id.seekBar).progress * 100 / durationInMilisec < lowerBoundOfAmplitude)
                findViewById<SeekBar>(R.id.seekBar).isClickable = false
        }
    }

    /**
     * When a scrub ends outside the kept span, the nearer marker moves to the scrub point,
     * widening the selection, and the bar returns to the player's position, so the drag edits the
     * span and leaves playback in place.
     */
    private fun onStopTrackingInTrimMode() {
        val lowerBoundOfAmplitude = (findViewById<MarkerView>(R.id.mStartMarker).right * 100) / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width
        val seekBarProgress = findViewById<SeekBar>(R.id.seekBar).progress * 100 / durationInMilisec
        if (seekBarProgress < lowerBoundOfAmplitude) {

            lastUpdatedMarker = (findViewById<MarkerView>(R.id.mStartMarker))
            // Puts the start marker's right edge on the scrub percent: 25% of 800 px is 200, plus
            // a left of 40 minus a 30 px marker gives 210.
            mStartPos = (findViewById<AudioWaveForm>(R.id.audioWaveFormView).width) * seekBarProgress / 100 +
                    findViewById<AudioWaveForm>(R.id.audioWaveFormView).left -
                    (findViewById<MarkerView>(R.id.mStartMarker).width)
            mStartPos = trap(mStartPos)

            findViewById<SeekBar>(R.id.seekBar).progress = mediaPlayer!!.currentPosition
            // Inverse of the placement above: 210 minus (40 - 30) is 200, 200*100/800 is 25, and
            // 25% of 60000 gives min 15000.
            min =
                (mStartPos - (findViewById<AudioWaveForm>(R.id.audioWaveFormView).left -
                        findViewById<MarkerView>(R.id.mStartMarker).width)) * 100 /
                        findViewById<AudioWaveForm>(R.id.audioWaveFormView).width *
                        durationInMilisec / 100
            if (trapped) {
                min = 0
                trapped = false
            }
            changeMinimumTime()
            setOutputDurationInTrimMode()
            updateDisplay()
            mediaPlayer!!.seekTo(findViewById<SeekBar>(R.id.seekBar).progress)
        }
        val upperBoundOfAmplitude = (findViewById<MarkerView>(R.id.mEndMarker).left * 100) / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width
        val seekBarProgressPercentage = findViewById<SeekBar>(R.id.seekBar).progress * 100 / durationInMilisec
        if (seekBarProgressPercentage >= upperBoundOfAmplitude) {

            findViewById<SeekBar>(R.id.seekBar).progress = mediaPlayer!!.currentPosition
            lastUpdatedMarker = (findViewById<MarkerView>(R.id.mEndMarker))

            // The end marker's left edge goes on the scrub percent, and max is that percent of the
            // track.
            mStartPos =
                (findViewById<AudioWaveForm>(R.id.audioWaveFormView).width) * seekBarProgressPercentage / 100 +
                        findViewById<AudioWaveForm>(R.id.audioWaveFormView).left
            mStartPos = trapRight(mStartPos)
            max =
                (seekBarProgressPercentage * durationInMilisec / 100)
            mediaPlayer?.let {
                it.seekTo(findViewById<SeekBar>(R.id.seekBar).progress)
            }
            changeMaximumTime()
            setOutputDurationInTrimMode()
            updateDisplay()
        }

        checkClickable()

        // Whichever branch ran, the player is moved to the bar's current progress.
        mediaPlayer?.let {

            if (it != null) it.seekTo(findViewById<SeekBar>(R.id.seekBar).progress)
        }
    }

    /**
     * Plays from the track start when the bar is at or before min, else from max, the two parts
     * kept in cut mode; builds and prepares a player first if none exists, and an IOException
     * leaves it unprepared.
     */
    private fun playFromLeftInCutMode() {

        if (mediaPlayer == null) {
            try {
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource(selectedFile?.getPath())
                mediaPlayer?.let {
                    it.prepare()
                }
                mediaPlayer?.let {
                    it.isLooping = false
                }
            } catch (e: IOException) {

            }
        }

        if (findViewById<SeekBar>(R.id.seekBar).progress <= min) {
            findViewById<SeekBar>(R.id.seekBar).progress = 0
            mediaPlayer?.let {
                it.seekTo(0.toInt())
            }
        } else {
            findViewById<SeekBar>(R.id.seekBar).progress = max
            mediaPlayer?.let {
                it.seekTo(max)
            }
        }

        mediaPlayer?.let {
            it.start()
        }
        startSeekBarUpdates()
        findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.new_pause)
    }

    /**
     * Trim mode always plays from min, the start of the kept span, building a player first if none
     * exists.
     */
    private fun playFromLeftInTrimMode() {
        if (mediaPlayer == null) {
            try {
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource(selectedFile?.getPath())
                mediaPlayer?.let {
                    it.prepare()
                }
                mediaPlayer?.let {
                    it.isLooping = false
                }
            } catch (e: IOException) {
            }
        }

        findViewById<SeekBar>(R.id.seekBar).progress = min
        mediaPlayer?.let {
            it.seekTo(min)
        }
        mediaPlayer?.let {
            it.start()
        }
        startSeekBarUpdates()
        findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.new_pause)
    }

    /**
     * Steps the end forward one second while the end's whole second is below the track's last
     * whole second, capped at the length: with duration 60500, max 59800 passes, becomes 60800 and
     * is cut to 60500.
     */
    private fun plusRightInCutMode() {
        if (max / 1000 <= (durationInMilisec / 1000) - 1) {
            max += 1000
            if (max > durationInMilisec)
                max = durationInMilisec
            var a = max * 100 / durationInMilisec
            a = findViewById<AudioWaveForm>(R.id.audioWaveFormView).width * a / 100
            a += (findViewById<AudioWaveForm>(R.id.audioWaveFormView).left)
            // Right margin from the screen edge, as in minusRightInCutMode, but without the wave
            // clamp.
            mStartPos = a + findViewById<MarkerView>(R.id.mEndMarker).width
            mStartPos = screenWidth - mStartPos
            lastUpdatedMarker = findViewById<MarkerView>(R.id.mEndMarker)
            updateDisplay()
            changeMaximumTime()
            setOutputDurationInCutMode()
            flag = true
        }
    }

    /**
     * Trim-mode version; when trapRight clamps the marker to a wave edge, max is taken down by one
     * millisecond.
     */
    private fun plusRightInTrimMode() {


        if (max / 1000 <= (durationInMilisec / 1000) - 1) {
            max += 1000
            if (max > durationInMilisec)
                max = durationInMilisec
            var a = max * 100 / durationInMilisec

            a = findViewById<AudioWaveForm>(R.id.audioWaveFormView).width * a / 100
            a += (findViewById<AudioWaveForm>(R.id.audioWaveFormView).left)
            mStartPos = trapRight(a)
            lastUpdatedMarker = findViewById<MarkerView>(R.id.mEndMarker)
            updateDisplay()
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
     * Sizes the left overlay from the wave's left edge, less a quarter marker width, up to the
     * start marker's left: marker left 120, wave left 40 and width 32 give 120 - (40 - 8) = 88 px,
     * as tall as the wave.
     */
    private fun setLeftView() {
        val param = findViewById<View>(R.id.leftView).layoutParams as RelativeLayout.LayoutParams
        param.width =
            findViewById<MarkerView>(R.id.mStartMarker).left - (findViewById<AudioWaveForm>(R.id.audioWaveFormView).left -
                    (findViewById<MarkerView>(R.id.mStartMarker).width / 4))
        param.height = findViewById<AudioWaveForm>(R.id.audioWaveFormView).height
        findViewById<View>(R.id.leftView).layoutParams = param
    }

    /**
     * Cut mode keeps the parts before min and after max: min 10000 and max 50000 on a 60000 ms
     * track give 10000 + 60000 - 50000 = 20000 ms.
     */
    private fun setOutputDurationInCutMode() {
        differ = min + durationInMilisec - max
        findViewById<TextView>(R.id.differenceTimeTextView).text =
            Utils.TimeConversionInMinsec(differ)
        flag = true
    }

    /**
     * Trim mode keeps min..max: with 10000 and 50000 that is 40000 ms.
     */
    private fun setOutputDurationInTrimMode() {
        differ = max - min
        findViewById<TextView>(R.id.differenceTimeTextView).text =
            Utils.TimeConversionInMinsec(differ)
        flag = true
    }

    /**
     * Mirror of setLeftView: the right overlay spans from the end marker's left plus a quarter of
     * its width to the wave's right edge.
     */
    private fun setRightView() {
        val param = findViewById<View>(R.id.rightView).layoutParams as RelativeLayout.LayoutParams
        param.width = findViewById<AudioWaveForm>(R.id.audioWaveFormView).right -
                findViewById<MarkerView>(R.id.mEndMarker).left -
                (findViewById<MarkerView>(R.id.mEndMarker).width / 4)
        param.height = findViewById<AudioWaveForm>(R.id.audioWaveFormView).height
        findViewById<View>(R.id.rightView).layoutParams = param
    }

    /**
     * Switches overlays and the end marker's anchoring for the mode, then rewinds player and bar
     * to min and refreshes the length label.
     */
    private fun setViewsAsPerRadioButton() {

        if (isInTrimMode) {

            findViewById<View>(R.id.middleView)?.visibility = View.GONE

            findViewById<View>(R.id.leftView)?.visibility = View.VISIBLE

            findViewById<View>(R.id.rightView)?.visibility = View.VISIBLE

            setLeftView()
            setRightView()
            mediaPlayer?.let {
                it.seekTo(min)
            }
            findViewById<SeekBar>(R.id.seekBar)?.progress = min
            setOutputDurationInTrimMode()

        } else {

            findViewById<View>(R.id.middleView)?.visibility = View.VISIBLE

            findViewById<View>(R.id.leftView)?.visibility = View.GONE

            findViewById<View>(R.id.rightView)?.visibility = View.GONE

            // The end marker is re-anchored to the parent's end with a right margin that keeps its
            // present on-screen x, because cut-mode updates move it by rightMargin.
            val marginRight = screenWidth - (findViewById<MarkerView>(R.id.mEndMarker).left +
                    findViewById<MarkerView>(R.id.mEndMarker).width)
            val marginTop = findViewById<MarkerView>(R.id.mEndMarker).top

            val lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, UnitConverter.dpToPx(200, this)
            )
            lp.addRule(RelativeLayout.ALIGN_PARENT_END, 1)
            lp.topMargin = marginTop
            lp.rightMargin = marginRight
            findViewById<MarkerView>(R.id.mEndMarker).layoutParams = lp

            mediaPlayer?.let {
                it.seekTo(min)
            }
            findViewById<SeekBar>(R.id.seekBar)?.progress = min
            setOutputDurationInCutMode()
        }
    }

    /**
     * Shown by each path that finds isCorrupted set, and by onCreate when opening the file fails.
     */
    private fun showSnackbar() {
        val snackbar = Snackbar.make(
            findViewById<RelativeLayout>(R.id.root_layout_for_trimming),
            "Something went wrong with this file", Snackbar.LENGTH_LONG
        )
        snackbar.show()
    }

    /**
     * Creates the handler once on the current thread's Looper and runs one update tick at once;
     * that tick posts the next.
     */
    private fun startSeekBarUpdates() {
        if (handler == null) {
            Looper.myLooper()?.let {
                handler = Handler(it)
            }
        }

        if (isInTrimMode)
            upDateSeekBarInTrimMode()
        else
            upDateSeekBarInCutMode()
    }

    /**
     * Clamps a start-marker left edge to the range from waveform.left minus the start marker's
     * width up to waveform.right minus the end marker's width. Any clamp, at either end, sets
     * trapped; it is cleared first, so it tells only of this call.
     */
    private fun trap(i: Int): Int {
        var a: Int
        trapped = false
        when {
            // With a wave left of 40 and a 30 px start marker, any i under 10 comes back as 10.
            i < findViewById<AudioWaveForm>(R.id.audioWaveFormView).left - findViewById<MarkerView>(R.id.mStartMarker).width -> {
                trapped = true
                a = findViewById<AudioWaveForm>(R.id.audioWaveFormView).left
                return a - findViewById<MarkerView>(R.id.mStartMarker).width
            }

            else -> {
                width = findViewById<AudioWaveForm>(R.id.audioWaveFormView).width
                if (i <= findViewById<AudioWaveForm>(R.id.audioWaveFormView).right - findViewById<MarkerView>(R.id.mEndMarker).width) {
                    return i
                }
                trapped = true
                a = findViewById<AudioWaveForm>(R.id.audioWaveFormView).right
            }
        }
        return a - findViewById<MarkerView>(R.id.mEndMarker).width
    }

    private fun trap2(max: Int): Int {
        var max = max
        if (max > findViewById<AudioWaveForm>(R.id.audioWaveFormView).width) {
            max = findViewById<AudioWaveForm>(R.id.audioWaveFormView).width
        }
        return max
    }

    /**
     * Clamps an x to the wave's left and right edges: with left 40 and right 840, 900 becomes 840.
     * It sets trapped on a clamp but never clears it, so callers reset it after reading.
     */
    private fun trapRight(max: Int): Int {
        var max = max
        when {
            max < (findViewById<AudioWaveForm>(R.id.audioWaveFormView).left) -> {
                trapped = true
                return findViewById<AudioWaveForm>(R.id.audioWaveFormView).left
            }
        }
        width = findViewById<AudioWaveForm>(R.id.audioWaveFormView).width
        if (max > findViewById<AudioWaveForm>(R.id.audioWaveFormView).right) {
            trapped = true
            max = findViewById<AudioWaveForm>(R.id.audioWaveFormView).right
        }

        return max
    }

    /**
     * Cut-mode tick: outside min..max the bar follows the player every 50 ms, and at or past the
     * track end the loop stops with player and bar left at max; inside min..max both jump to max
     * so the dropped span is skipped.
     */
    private fun upDateSeekBarInCutMode() {

        checkClickable()

        Log.d(
            "seekbarProgress",
            "${findViewById<SeekBar>(R.id.seekBar).progress} $min $max"
        )
        when {
            findViewById<SeekBar>(R.id.seekBar).progress <= min || findViewById<SeekBar>(R.id.seekBar).progress >= max -> {
                if (findViewById<SeekBar>(R.id.seekBar).progress >= durationInMilisec) {
                    handler?.removeCallbacks(runnable)
                    findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.new_play)
                    mediaPlayer?.let {
                        it.seekTo(max)
                    }
                    findViewById<SeekBar>(R.id.seekBar)?.let {
                        it.progress = max
                    }
                    return
                } else {
                    mediaPlayer?.let {
                        findViewById<SeekBar>(R.id.seekBar).progress = it.currentPosition
                    }
                    handler?.let {
                        it.postDelayed(runnable, 50)
                    }
                }

            }
            else -> {
                findViewById<SeekBar>(R.id.seekBar).progress = max
                mediaPlayer?.let {
                    it.seekTo(findViewById<SeekBar>(R.id.seekBar).progress)
                }
                handler?.let {
                    it.postDelayed(runnable, 0)
                }
            }
        }

    }

    /**
     * Trim-mode tick: once the player reaches the end marker's percent it is rewound to min and
     * paused, and the loop ends; until then the bar follows the player and the tick is reposted
     * with no delay.
     */
    private fun upDateSeekBarInTrimMode() {

        checkClickable()

        val upperBoundOfAmplitude = (findViewById<MarkerView>(R.id.mEndMarker).left * 100) / findViewById<AudioWaveForm>(R.id.audioWaveFormView).width
        if (mediaPlayer!!.currentPosition * 100 / durationInMilisec >= upperBoundOfAmplitude) {
            findViewById<SeekBar>(R.id.seekBar).progress = min
            mediaPlayer?.let {
                it.seekTo(findViewById<SeekBar>(R.id.seekBar).progress)
            }
            mediaPlayer?.let {
                it.pause()
            }
            handler?.removeCallbacks(runnable)
            findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.new_play)

        } else {
            mediaPlayer?.let {
                findViewById<SeekBar>(R.id.seekBar).progress = mediaPlayer!!.currentPosition
            }
            handler?.let {
                it.postDelayed(runnable, 0)
            }
        }
    }

    @Synchronized
    private fun updateDisplay() {
        if (isInTrimMode)
            updateDisplayInTrimMode()
        else
            updateDisplayInCutMode()
    }

    /**
     * Cut mode rebuilds the start marker's params with a left margin but only changes the end
     * marker's right margin, keeping the end alignment set in setViewsAsPerRadioButton.
     */
    private fun updateDisplayInCutMode() {

        if (lastUpdatedMarker === findViewById<MarkerView>(R.id.mStartMarker)) {
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, UnitConverter.dpToPx(200, this)
            )
            mEndPos = findViewById<MarkerView>(R.id.mStartMarker).top

            params.setMargins(mStartPos, mEndPos, 0, 0)
            findViewById<MarkerView>(R.id.mStartMarker).layoutParams = params
        }

        if (lastUpdatedMarker === findViewById<MarkerView>(R.id.mEndMarker)) {
            val lp = findViewById<MarkerView>(R.id.mEndMarker).layoutParams as RelativeLayout.LayoutParams
            lp.rightMargin = mStartPos
            findViewById<MarkerView>(R.id.mEndMarker).layoutParams = lp
        }
    }

    /**
     * Trim mode gives either marker fresh params with mStartPos as left margin, and resizes the
     * matching overlay by the same quarter-width rule as setLeftView and setRightView.
     */
    private fun updateDisplayInTrimMode() {

        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, UnitConverter.dpToPx(200, this)
        )

        if (lastUpdatedMarker === findViewById<MarkerView>(R.id.mStartMarker)) {
            mEndPos = findViewById<MarkerView>(R.id.mStartMarker).top

            params.setMargins(mStartPos, mEndPos, 0, 0)
            findViewById<MarkerView>(R.id.mStartMarker).layoutParams = params
            val width = mStartPos - (findViewById<AudioWaveForm>(R.id.audioWaveFormView).left -
                    (findViewById<MarkerView>(R.id.mStartMarker).width / 4))
            val param = findViewById<View>(R.id.leftView).layoutParams as RelativeLayout.LayoutParams
            param.width = width
            param.height = findViewById<AudioWaveForm>(R.id.audioWaveFormView).height
            findViewById<View>(R.id.leftView).layoutParams = param
        }

        if (lastUpdatedMarker === findViewById<MarkerView>(R.id.mEndMarker)) {
            mEndPos = findViewById<MarkerView>(R.id.mEndMarker).top

            params.setMargins(mStartPos, mEndPos, 0, 0)
            findViewById<MarkerView>(R.id.mEndMarker).layoutParams = params

            val param = findViewById<View>(R.id.rightView).layoutParams as RelativeLayout.LayoutParams
            param.width =
                findViewById<AudioWaveForm>(R.id.audioWaveFormView).right - mStartPos -
                        (findViewById<MarkerView>(R.id.mEndMarker).width / 4)
            param.height = findViewById<AudioWaveForm>(R.id.audioWaveFormView).height
            findViewById<View>(R.id.rightView).layoutParams = param
        }
    }

    /**
     * This and the other empty MarkerListener callbacks do nothing; only markerTouchMove and
     * markerTouchEnd change the selection.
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

    override fun markerTouchEnd(marker: MarkerView?) {
        if (isInTrimMode) {
            markerTouchEndInTrimMode()
        } else {
            markerTouchEndInCutMode()
        }
    }


    /**
     * Routes a drag by identity with mStartMarker, so any other marker is handled as the end one,
     * then refreshes the length label, which also sets flag.
     */
    override fun markerTouchMove(marker: MarkerView?, f: Float) {
        if (isInTrimMode) {

            if (marker == findViewById<MarkerView>(R.id.mStartMarker))
                moveLeftMarkerInTrimMode(f)
            else
                moveRightMarkerInTrimMode(f)

            setOutputDurationInTrimMode()
        } else {

            if (marker == findViewById<MarkerView>(R.id.mStartMarker))
                moveLeftMarkerInCutMode(f)
            else
                moveRightMarkerInCutMode(f)

            setOutputDurationInCutMode()
        }
    }

    override fun markerTouchStart(marker: MarkerView?, xx: Float) {
    }

    /**
     * Asks before leaving only after the selection has been edited; the dialog is not cancellable,
     * so it closes through its close or cancel views, and exit stops running playback first.
     */
    @SuppressLint("ResourceAsColor")
    override fun onBackPressed() {

        val alertDialog = AlertDialog.Builder(this)

        val inflater = getLayoutInflater()

        val dialog_layout = inflater.inflate(R.layout.exit_dialog_layout, null)

        alertDialog.setView(dialog_layout)
        alertDialog.setCancelable(false)

        val dialog = alertDialog.create()

        if (dialog.getWindow() != null){
            dialog.getWindow()?.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.round_corner_image,
                    null
                )
            )
        }

        val data_image = dialog_layout.findViewById<ImageView>(R.id.img_clear_dialog)
        data_image?.let { it.setOnClickListener { dialog.dismiss() } }

        val no_button = dialog_layout.findViewById<TextView>(R.id.tv_cancel)
        no_button?.let { it.setOnClickListener { dialog.dismiss() } }

        val yes_button = dialog_layout.findViewById<TextView>(R.id.tv_exit)
        yes_button?.let {
            it.setOnClickListener {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer?.apply {
                        stop()
                    }
                }
                finish()
            }
        }

        if (flag)
            dialog.show()
        else
            finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.playSong -> {
                if (isCorrupted){
                    showSnackbar()
                    return
                }
                if (mediaPlayer == null) {
                    try {
                        mediaPlayer = MediaPlayer()
                        mediaPlayer?.setDataSource(selectedFile!!.path)
                        mediaPlayer?.let {

                            it.prepare()
                        }
                        mediaPlayer?.let {
                            it.isLooping = false
                        }
                    } catch (e: IOException) {
                    }

                }

                if (mediaPlayer != null && !mediaPlayer!!.isPlaying) {
                    mediaPlayer?.let {
                        it.start()
                    }
                    findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.new_pause)
                    startSeekBarUpdates()
                    return
                }
                mediaPlayer?.let {
                    it.pause()
                }
                handler?.removeCallbacks(runnable)
                findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.new_play)
            }

            // Rejects a span whose start and end labels read the same, then a file that failed to
            // open.
            R.id.done_format -> {
                if (durationLeft.equals(durationRight, false)) {
                    Toast.makeText(
                        this,
                        "start and end time must not be same",
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                if (isCorrupted){
                    showSnackbar()
                    return
                }
            }

            R.id.playFromLeft -> {
                if (isCorrupted){
                    showSnackbar()
                    return
                }
                if (isInTrimMode)
                    playFromLeftInTrimMode()
                else
                    playFromLeftInCutMode()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_for_audio_format)

        if (themeType != null && themeType==1){
            findViewById<Toolbar>(R.id.toolbar_for_audio_cutter).setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.recorder_toolbar_color,
                    null
                )
            )
            findViewById<Button>(R.id.done_format).background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.background_for_btn_trim,
                    null

                )
        }else{
            findViewById<Toolbar>(R.id.toolbar_for_audio_cutter).setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light_2,
                    null
                )
            )
            findViewById<Button>(R.id.done_format).background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.background_for_btn_convert_2,
                    null

                )
        }

        findViewById<Toolbar>(R.id.toolbar_for_audio_cutter)?.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)

        // The toolbar arrow calls the superclass back handling, which skips the exit dialog of
        // onBackPressed.
        findViewById<Toolbar>(R.id.toolbar_for_audio_cutter)?.setNavigationOnClickListener {
            super.onBackPressed()
        }


        intent?.let {
            if (it.hasExtra("FROM_RINGTONE_CUTTER") && it.getBooleanExtra(
                    "FROM_RINGTONE_CUTTER",
                    false
                )
            ) {
                fromRingtoneCutter = true
            }
        }

        fromRingtoneCutter = true


        findViewById<MarkerView>(R.id.mStartMarker).setListener(this)
        findViewById<MarkerView>(R.id.mEndMarker).setListener(this)
        findViewById<ImageView>(R.id.playSong).setOnClickListener(this)
        findViewById<ImageView>(R.id.playFromLeft).setOnClickListener(this)
        findViewById<Button>(R.id.done_format).setOnClickListener(this)
        findViewById<AudioWaveForm>(R.id.audioWaveFormView).setFromTrim(true)

        // A duration extra of 0 or absent leaves the length to the prepared listener, which then
        // builds the views or closes the screen.
        intent?.extras?.let {
            durationInMilisec = (it.getInt("duration"))
            val item = it.getString("item")

            // The item extra is a file path and must be present, as it is read with !!.
            selectedFile = File(item!!)
            try {
                wasPlaying = false
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setOnPreparedListener { player ->
                    if (durationInMilisec <= 0) {
                        durationInMilisec = player.duration

                        if (durationInMilisec > 0)
                            initializeView()
                        else {
                            Toast.makeText(this, "Can't convert this file", Toast.LENGTH_SHORT)
                                .show()
                            finish()
                        }
                    }
                }
                mediaPlayer?.let {
                    it.setDataSource(selectedFile?.path)
                }
                mediaPlayer?.let {
                    it.prepare()
                }
                mediaPlayer?.let {
                    it.isLooping = false
                }
            } catch (e: Exception) {
                showSnackbar()
                isCorrupted = true
            }
        }
        findViewById<TextView>(R.id.fileName).text = selectedFile?.name ?: null
    }

    /**
     * Pauses running playback and stops the loop, remembering that it ran; marking the wave
     * undrawn makes onResume load it again.
     */
    override public fun onPause() {
        this.wasPlaying = false
        if(mediaPlayer!=null&& mediaPlayer?.isPlaying == true) {
            mediaPlayer?.let {
                it.pause()
            }
            handler?.removeCallbacks(runnable)
            this.wasPlaying = true
        }
        findViewById<AudioWaveForm>(R.id.audioWaveFormView).isWaveDrawn = false
        super.onPause()

    }


    /**
     * Reloads the waveform when it is not drawn, and resumes playback that onPause stopped.
     */
    override fun onResume() {
        super.onResume()
        if(!findViewById<AudioWaveForm>(R.id.audioWaveFormView).isWaveDrawn){
            Thread(this).start()
        }
        if (wasPlaying) {
            mediaPlayer?.let{
                it.start()
            }
            startSeekBarUpdates()
        }
    }

    /**
     * This runs on every start, but the views are built only once, so later starts keep min, max,
     * differ and the seek bar range.
     */
    override fun onStart() {
        super.onStart()
        if (durationInMilisec > 0 && !isViewInitialized)
            initializeView()
    }

    /**
     * Cancels the scope, dropping any pending waveform load, before releasing the player;
     * mediaPlayer is null afterwards, and the play paths build a new one.
     */
    override fun onDestroy() {
        cancel()
        handler?.removeCallbacks(runnable)
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    /**
     * Runs on the thread started by onResume but only launches on the main scope: LoadAudio reads
     * the file on the IO dispatcher, and the result is handed over on the main thread.
     */
    override fun run() {
        launch{
            // Assigned inside the async block and read only after await returns.
            lateinit var audioData: AudioData

            val job = async(Dispatchers.IO) {
                audioData = LoadAudio.newOperation(selectedFile, this@ActivityForAudioFormat)
            }
            job.await()

            withContext(Dispatchers.Main) {
                LoadAudio.finishOpeningSong(this@ActivityForAudioFormat,audioData)
            }
        }
    }
}

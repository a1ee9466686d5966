/*
 * Plays a video file on a TextureView and lets the user choose a start and end time, held in min
 * and max as milliseconds, over a strip of seven thumbnail frames. onCreate reads the intent
 * extras, starts a coroutine that decodes the thumbnails and then scales the video view, and waits
 * for the texture surface, where a MediaPlayer is created and prepared. Two draggable markers,
 * plus and minus buttons and a seekbar all edit the same shared state: min, max, the pixel margin
 * mStartPos, lastUpdatedMarker and the trapped clamp flag. Marker pixels and milliseconds are
 * converted through a whole-number percentage of the strip width, which is seven times the width
 * of image1. The trim button either returns the range to the caller or opens a dialog.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import dalvoto.videotomp3.ringtonemaker.Dialog.DialogForVideoCutter
import dalvoto.videotomp3.ringtonemaker.MarkerView
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.Utils

/**
 * Coroutines started from this activity use MainScope, so they run on the main thread unless they
 * switch dispatchers; onDestroy cancels that scope.
 */
@Suppress("KotlinConstantConditions")
class ActivityForVideoCutter : BaseParentActivity(), MarkerView.MarkerListener,
    MediaPlayer.OnSeekCompleteListener, TextureView.SurfaceTextureListener,
    MediaPlayer.OnPreparedListener, CoroutineScope by MainScope() {

    /**
     * When true, the trim button returns the range as a result instead of opening the dialog, and
     * the first layout pass restores min and max from the MIN_EXTRA and MAX_EXTRA intent extras.
     */
    var fromVideoToAudio = false
    /**
     * Taken from the DELETE_ORIGINAL boolean extra; it is false when that extra or the whole
     * bundle is absent.
     */
    var isSavedStatus = false
    var songName: String? = null
    /**
     * Tells updateDisplay which of the two markers gets the new margins.
     */
    private var lastUpdatedMarker: MarkerView? = null
    /**
     * min and max are the selection bounds in milliseconds; initializeViews sets max to the full
     * duration.
     */
    var min = 0
    var max = 0
    var durationLeft: String? = null
    var durationRight: String? = null
    var initialStartMarkerPos = 0
    /**
     * Despite its name, this is the left margin in pixels for whichever marker is being moved,
     * start or end.
     */
    private var mStartPos = 0
    /**
     * Holds the moved marker's current top, reused as its top margin so that only its horizontal
     * position changes.
     */
    private var mEndPos = 0
    /**
     * Selection length in milliseconds, max - min, recomputed whenever either bound changes.
     */
    var differ = 0
    var duration = 0
    /**
     * Set by every marker or button edit; onBackPressed reads it to decide whether to ask before
     * leaving.
     */
    private var selectionChanged = false
    var durationInMinSec: String? = null
    var durationInHHMMSS: String? = null
    private var mediaPlayer: MediaPlayer? = null
    private var mVideoWidth: Int? = 0
    private var mVideoHeight: Int? = 0
    private var currentSongPosition = 0
    var songPath: String? = ""
    /**
     * Comes from the durationInMiliSec extra, where Bundle.getInt gives 0 for a missing key; a
     * value of 0 makes onPrepared take the duration from the player.
     */
    var durationInMiliSec: Int? = 0
    /**
     * Replaced by startSeekBarUpdates each time playback starts; it drives the 200 ms polling in
     * upDateSeekBar.
     */
    private var handler: Handler? = null
    /**
     * Set to true by trapLeft or trapRight when they clamp a position to the strip edge; callers
     * read it and then clear it themselves.
     */
    private var trapped = false
    /**
     * Last right-hand clamp bound that trapLeft or trapRight computed.
     */
    private var width = 0
    /**
     * Marks that a seekbar drag paused playback, so onSeekComplete restores the play controls and
     * the tap on the video.
     */
    private var startAgain = false
    /**
     * Remote-config value read in onCreate; 1 selects ActivityTheme and the red trim styling, and
     * any other value selects the second theme.
     */
    var themeType: Int? = null

    /**
     * Fits the video frame into the TextureView with a transform matrix, because the view
     * otherwise stretches its content to fill its own size.
     */
    private fun adjustAspectRatio(videoWidth: Int, videoHeight: Int) {
        Log.v("resolutions", "$videoWidth $videoHeight")
        val viewWidth = findViewById<TextureView>(R.id.textureView)?.width!!
        val viewHeight = findViewById<TextureView>(R.id.textureView)?.height!!

        // Computed as height over width in floating point, so that integer division does not
        // truncate it to 0 or 1.
        val aspectRatio = videoHeight / videoWidth.toDouble()

        val newWidth: Int
        // This is the height the video would have if it were scaled to the full view width;
        // comparing it with viewHeight chooses the branch. For example, a 1280x720 video in a
        // 1080x1200 view gives ratio 0.5625 and newHeight 607, which takes the first branch with
        // yOffset (1200-607)/2 = 296.
        var newHeight = (viewWidth * aspectRatio).toInt()

        val xOffset: Float
        val yOffset: Float

        if (viewHeight > newHeight) {
            // fit the view width, leaving space above and below
            Log.v("resolutions", "781 $videoWidth $videoHeight")

            newWidth = viewWidth
            xOffset = ((viewWidth - newWidth) / 2).toFloat()
            yOffset = ((viewHeight - newHeight) / 2).toFloat()
        } else {
            // For landscape video wider than 1200 px, the video is scaled to the full view height.
            // For example, 1920x1080 in a 1080x600 view gives newWidth1 = 600 / 1.777 = 337 and
            // xOffset1 = (1080-337)/2 = 371.
            if (videoWidth > videoHeight && videoWidth > 1200) {
                Log.v("resolutions", "787 $videoWidth $videoHeight")

                val newWidth1 = (viewHeight / (videoWidth / videoHeight.toDouble())).toInt()
                val newHeight1 = viewHeight

                val xOffset1 = ((viewWidth - newWidth1) / 2).toFloat()
                val yOffset1 = ((viewHeight - newHeight1) / 2).toFloat()

                val txform = Matrix()
                findViewById<TextureView>(R.id.textureView)?.getTransform(txform)
                // The vertical factor is newHeight1 divided by itself, so only the x axis is
                // scaled in this branch.
                txform.setScale(
                    newWidth1 / viewWidth.toFloat(),
                    newHeight1 / newHeight1.toFloat()
                )
                // The translation is applied after the scale, so the offsets are in view pixels
                // and centre the scaled frame.
                txform.postTranslate(xOffset1, yOffset1)
                findViewById<TextureView>(R.id.textureView)?.setTransform(txform)

                return
            } else {
                Log.v("resolutions", "809 $videoWidth $videoHeight")
                // Fit to height. For a 720x1280 portrait video in a 1080x600 view, the ratio is
                // 1.777, newWidth is 600/1.777 = 337 and xOffset is 371. When newWidth exceeds the
                // view width, xOffset turns negative and both sides are cropped evenly.
                newWidth = (viewHeight / aspectRatio).toInt()
                newHeight = viewHeight
                yOffset = ((viewHeight - newHeight) / 2).toFloat()
                xOffset = ((viewWidth - newWidth) / 2).toFloat()
            }
        }


        Log.v(
            "resolutions",
            "video=" + videoWidth + "x" + videoHeight +
                    " view=" + viewWidth + "x" + viewHeight +
                    " newView=" + newWidth + "x" + newHeight +
                    " off=" + xOffset + "," + yOffset
        )

        val txform = Matrix()
        findViewById<TextureView>(R.id.textureView)?.getTransform(txform)
        // The scale factors are relative to the view size, because setTransform acts on content
        // that already fills the view.
        txform.setScale(newWidth / viewWidth.toFloat(), newHeight / viewHeight.toFloat())
        txform.postTranslate(xOffset, yOffset)
        findViewById<TextureView>(R.id.textureView)?.setTransform(txform)
    }

    /**
     * Refreshes the end label and the length label after max changes. It must follow any write to
     * max that should show on screen.
     */
    private fun changeMaximumTime() {

        durationRight = Utils.timeConversionInHHMMSS(max.toLong())
        findViewById<TextView>(R.id.endTimeTextView)
            .setText(durationRight)

        differ = max - min
        findViewById<TextView>(R.id.differenceTimeTextView)
            .setText(Utils.timeConversionInHHMMSS(differ.toLong()))
    }

    /**
     * Refreshes the start label and the length label after min changes. Like changeMaximumTime, it
     * also recomputes differ.
     */
    private fun changeMinimumTime() {

        durationLeft = Utils.timeConversionInHHMMSS(min.toLong())
        findViewById<TextView>(R.id.startTimeTextView)
            .setText(durationLeft)

        differ = max - min
        findViewById<TextView>(R.id.differenceTimeTextView)
            .setText(Utils.timeConversionInHHMMSS(differ.toLong()))

    }

    /**
     * Re-enables the seekbar after markerTouchMove has made it unclickable; upDateSeekBar and
     * markerTouchEnd call it.
     */
    private fun checkClickable() {
        if (!findViewById<SeekBar>(R.id.seekBarVideoCutter).isClickable) {
            findViewById<SeekBar>(R.id.seekBarVideoCutter)
                .isClickable = true
            findViewById<SeekBar>(R.id.seekBarVideoCutter)
                .alpha = 1f
        }
    }

    /**
     * Needs durationInMiliSec to be non-null. It runs from onCreate when the extra is positive, or
     * from onPrepared when the duration had to come from the player. It makes the selection cover
     * the whole video and then attaches every control listener.
     */
    private fun initializeViews() {
        findViewById<TextView>(R.id.differenceTimeTextView)?.text = durationInHHMMSS
        findViewById<TextView>(R.id.endTimeTextView)?.text = durationInHHMMSS
        max = durationInMiliSec!!
        durationLeft = Utils.timeConversionInHHMMSS(min.toLong())
        durationRight = Utils.timeConversionInHHMMSS(max.toLong())
        differ = max - min
        val seekBar = findViewById<SeekBar>(R.id.seekBarVideoCutter)
        findViewById<TextView>(R.id.startTimeTextView)?.text = "00:00:00"
        // The seekbar range is in milliseconds, so its progress maps directly to player positions.
        seekBar?.max = durationInMiliSec!!
        findViewById<MarkerView>(R.id.mStartMarker)?.setListener(this)
        findViewById<MarkerView>(R.id.mEndMarker)?.setListener(this)
        setListeners()
    }

    /**
     * Decodes eight frames off the main thread on Dispatchers.Default. A failing frame is logged,
     * reported to Crashlytics and skipped, so the list can hold fewer than eight entries.
     */
    private suspend fun loadBitmap(): ArrayList<Bitmap> {
        return withContext(Dispatchers.Default) {
            val list = ArrayList<Bitmap>()
            // Frame k is taken at (k*100/8)% of the duration using integer division: 12, 25, 37,
            // 50, 62, 75, 87 and 100. For 60000 ms, k=1 gives 12 * 60000 * 1000 / 100 = 7,200,000
            // µs, which is 7.2 s. The multiplication is done in Long, since microseconds overflow
            // an Int quickly.
            for (k in 1..8) {
                try {
                    // A new retriever is created for each frame and released in the finally block,
                    // even when decoding throws.
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(songPath)
                        val bitmapData =
                            retriever.getFrameAtTime(
                                (k * 100 / 8)
                                    .toLong() * durationInMiliSec!!.toLong() * 1000 / 100,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                            )
                        list.add(bitmapData)
                    } finally {
                        retriever.release()
                    }
                } catch (e: Exception) {
                    Log.i("MyDebugCode", "MediaMetadataRetriever got exception:$e")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            return@withContext list
        }
    }


    /**
     * type 0 toggles play and pause. Any other value starts from min, but only when paused, and
     * does nothing while playing. Both need mediaPlayer to exist because of the !!.
     */
    private fun playVideo(type: Int) {
        if (type == 0) {
            if (mediaPlayer?.isPlaying!!.not()) {
                Log.d(
                    "progress",
                    "${mediaPlayer?.currentPosition!!} ${findViewById<SeekBar>(R.id.seekBarVideoCutter)?.progress}"
                )
                mediaPlayer?.start()
                findViewById<ImageView>(R.id.btn_for_playingVideo).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_for_playingVideo).isEnabled = false
                findViewById<ImageView>(R.id.playFromLeft).isEnabled = false
                findViewById<ImageView>(R.id.playFromLeft).visibility = View.GONE
                startSeekBarUpdates()
            } else {
                mediaPlayer?.pause()
                findViewById<ImageView>(R.id.btn_for_playingVideo).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.playFromLeft).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_for_playingVideo).isEnabled = true
                findViewById<ImageView>(R.id.playFromLeft).isEnabled = true
            }

        } else {
            if (mediaPlayer?.isPlaying!!.not()) {
                findViewById<SeekBar>(R.id.seekBarVideoCutter)?.progress = min
                seekMediaPlayer(min.toLong())
                mediaPlayer?.start()
                startSeekBarUpdates()
                findViewById<ImageView>(R.id.btn_for_playingVideo).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_for_playingVideo).isEnabled = false
                findViewById<ImageView>(R.id.playFromLeft).isEnabled = false
                findViewById<ImageView>(R.id.playFromLeft).visibility = View.GONE
            }

        }
    }

    /**
     * On API 26 and later, SEEK_CLOSEST lands on the exact frame. Older versions use seekTo(Int)
     * with its default seek mode.
     */
    private fun seekMediaPlayer(value: Long) {
        mediaPlayer?.let { mp ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mp.seekTo(value, MediaPlayer.SEEK_CLOSEST)
            } else {
                mp.seekTo(value.toInt())
            }
        }

    }

    /**
     * Returns the index of the first video track, or -1 when there is none.
     */
    private fun selectTrack(extractor: MediaExtractor?): Int {
        val numTrack = extractor?.trackCount!!
        for (i in 0 until numTrack) {
            val format = extractor.getTrackFormat(i)
            if (format.getString(MediaFormat.KEY_MIME)?.startsWith("video/")!!) {
                return i
            }
        }
        return -1
    }

    private suspend fun setImages(
        image1: ImageView,
        image2: ImageView,
        image3: ImageView,
        image4: ImageView,
        image5: ImageView,
        image6: ImageView,
        image7: ImageView
    ) {
        val list = loadBitmap()
        withContext(Dispatchers.Main) {
            // A short list, when any frame failed, shows the placeholder drawable in all seven
            // slots.
            if (list.size >= 8) {
                // The seven slots show the frames taken at 25% through 100% of the duration.
                image1.setImageBitmap(list[1])
                image2.setImageBitmap(list[2])
                image3.setImageBitmap(list[3])
                image4.setImageBitmap(list[4])
                image5.setImageBitmap(list[5])
                image6.setImageBitmap(list[6])
                image7.setImageBitmap(list[7])
            } else {
                image1.setImageResource(R.drawable.upload_file)
                image2.setImageResource(R.drawable.upload_file)
                image3.setImageResource(R.drawable.upload_file)
                image4.setImageResource(R.drawable.upload_file)
                image5.setImageResource(R.drawable.upload_file)
                image6.setImageResource(R.drawable.upload_file)
                image7.setImageResource(R.drawable.upload_file)
            }
        }
    }

    private fun setListeners() {
        // The check compares the formatted labels, not the millisecond values, so two bounds that
        // format the same are rejected.
        findViewById<Button>(R.id.trimVideo)?.setOnClickListener {
            if (durationLeft.equals(durationRight)) {
                Toast.makeText(
                    this,
                    "start and end time must not be same",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // Returns the labels and the raw min and max in milliseconds to the calling
                // activity, then closes.
                if (fromVideoToAudio) {
                    val intent = Intent().apply {
                        putExtra(
                            "DURATION_LEFT_EXTRA",
                            durationLeft
                        )
                        putExtra(
                            "DURATION_RIGHT_EXTRA",
                            durationRight
                        )
                        putExtra("MIN_EXTRA", min)
                        putExtra("MAX_EXTRA", max)
                    }
                    setResult(RESULT_OK, intent)
                    finish()

                } else {
                    // The dialog is shown only while the activity is not finishing.
                    if (!isFinishing) {

                        val dialog = DialogForVideoCutter(
                            this
                        )
                        dialog.window?.setBackgroundDrawable(
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.round_corner_image,
                                null
                            )
                        )
                        dialog.show()
                    }
                }
            }
        }
        // Tapping the video works like the play button and toggles play and pause; playFromLeft
        // instead restarts playback from min.
        findViewById<TextureView>(R.id.textureView)?.setOnClickListener {
            playVideo(0)
        }
        findViewById<ImageView>(R.id.btn_for_playingVideo)?.setOnClickListener {
            playVideo(0)
        }
        findViewById<ImageView>(R.id.playFromLeft)?.setOnClickListener {
            playVideo(1)
        }

        // Steps the start back by one second, clamped at 0; for example, min 500 becomes 0.
        findViewById<TextView>(R.id.minusLeftVideo)?.setOnClickListener {
            if (min > 0) {
                min = maxOf(0, min - 1000)
                updateLeftMarker()
                selectionChanged = true
            }
        }
        findViewById<TextView>(R.id.plusLeftVideo)?.setOnClickListener {
            // Allows the step only while the gap is over 3000 ms, so after it the gap stays above
            // 2000 ms. For example, with max 10000, min 6999 becomes 7999.
            if (min < max - 3000) {
                min += 1000
                updateLeftMarker()
                // If the playhead now lies before the new start, the seekbar and the player jump
                // to min, and playback is paused with polling stopped.
                if (findViewById<SeekBar>(R.id.seekBarVideoCutter)?.progress!! < min) {
                    findViewById<SeekBar>(R.id.seekBarVideoCutter)
                        ?.progress = min
                    seekMediaPlayer(min.toLong())
                    if (mediaPlayer?.isPlaying!!) {
                        mediaPlayer?.pause()
                        findViewById<ImageView>(R.id.playFromLeft).setVisibility(View.VISIBLE)
                        findViewById<ImageView>(R.id.btn_for_playingVideo)?.setVisibility(
                            View.VISIBLE
                        )
                        findViewById<ImageView>(R.id.playFromLeft)?.isEnabled = true
                        findViewById<ImageView>(R.id.btn_for_playingVideo)?.isEnabled = true
                        handler?.removeCallbacks(runnable)
                    }
                }
                selectionChanged = true
            }

        }

        findViewById<TextView>(R.id.minusRightVideo)?.setOnClickListener {
            // Shrinks the end by one second under the same 3000 ms gap rule. A playhead past the
            // new end is sent back to min, not to max.
            if (max > min + 3000) {
                max -= 1000
                updateRightMarker()
                if (findViewById<SeekBar>(R.id.seekBarVideoCutter)?.progress!! > max) {
                    seekMediaPlayer(min.toLong())
                    findViewById<SeekBar>(R.id.seekBarVideoCutter)?.progress = min
                    if (mediaPlayer?.isPlaying!!) {
                        mediaPlayer?.pause()
                        findViewById<ImageView>(R.id.playFromLeft).setVisibility(View.VISIBLE)
                        findViewById<ImageView>(R.id.btn_for_playingVideo).setVisibility(
                            View.VISIBLE
                        )
                        findViewById<ImageView>(R.id.playFromLeft).isEnabled = true
                        findViewById<ImageView>(R.id.btn_for_playingVideo).isEnabled = true
                        handler?.removeCallbacks(runnable)
                    }
                }
                selectionChanged = true
            }
        }

        findViewById<TextView>(R.id.plusRightVideo)?.setOnClickListener {
            // Extends the end by one second, capped at the full duration.
            if (max < durationInMiliSec!!) {
                max = minOf(durationInMiliSec!!, max + 1000)
                updateRightMarker()
                // updateRightMarker may have clamped the end marker at the strip edge. In that
                // case max is lowered by 1 ms, and changeMaximumTime runs again to show the
                // adjusted value.
                if (trapped) {
                    max--
                    trapped = false
                }
                changeMaximumTime()
                selectionChanged = true
            }

        }
        findViewById<SeekBar>(R.id.seekBarVideoCutter)
            .setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Only user drags seek the player, so progress set by code does not trigger a
                    // seek.
                    if (fromUser) {
                        seekMediaPlayer(progress.toLong())
                    }
                }

                // Polling is removed from both the handler and the seekbar's own queue before
                // pausing. startAgain and the disabled video tap last until onSeekComplete.
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    if (mediaPlayer != null && mediaPlayer?.isPlaying!!) {
                        handler?.removeCallbacks(runnable)
                        findViewById<SeekBar>(R.id.seekBarVideoCutter)
                            ?.removeCallbacks(runnable)
                        mediaPlayer?.pause()
                        startAgain = true
                        findViewById<TextureView>(R.id.textureView)?.isClickable = false
                    }
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // move a marker when the thumb is released outside the selected range
                    durationInMiliSec?.let {
                        if (it > 0) {
                            // per is the start marker's right edge as a whole percentage of the
                            // strip. For example, strip x 40, image width 100 (strip 700 px) and
                            // right edge 180 give per (180-40)*100/700 = 20.
                            val positionEnd =
                                findViewById<MarkerView>(R.id.mStartMarker)?.right
                            val per =
                                ((positionEnd!! - findViewById<LinearLayout>(
                                    R.id.thumbnails
                                )?.x?.toInt()!!) * 100) / ((findViewById<ImageView>(
                                    R.id.image1
                                )?.width)!! * 7)
                            ((findViewById<SeekBar>(R.id.seekBarVideoCutter)?.progress!! * 100) / durationInMiliSec!!).let {
                                // A playhead percentage below per pulls the start marker to the
                                // playhead. Continuing the example with a 60000 ms video and
                                // progress 6000: it = 10, mStartPos = 700*10/100 + 40 - 30 = 80
                                // for a 30 px marker, and min = 10*60000/100 = 6000.
                                if (it < per) {
                                    lastUpdatedMarker =
                                        findViewById(R.id.mStartMarker)
                                    mStartPos =
                                        trapLeft(
                                            (findViewById<ImageView>(R.id.image1)?.width!! * 7) * it / 100 + (findViewById<LinearLayout>(
                                                R.id.thumbnails
                                            )?.x?.toInt()!!)
                                                    - findViewById<MarkerView>(R.id.mStartMarker)?.width!!
                                        )
                                    min = it * durationInMiliSec!! / 100
                                    // A clamped position means the marker hit the strip edge, so
                                    // the start is forced to 0.
                                    if (trapped) {
                                        min = 0
                                        trapped = false
                                    }
                                    changeMinimumTime()
                                    updateDisplay()
                                }
                            }
                            // perLeft is the end marker's left edge as a percentage. A playhead at
                            // or beyond it moves the end marker there; a playhead inside the range
                            // leaves both markers alone.
                            val positionBtnProgress =
                                findViewById<MarkerView>(R.id.mEndMarker)?.left
                            val perLeft =
                                (positionBtnProgress!! - findViewById<LinearLayout>(
                                    R.id.thumbnails
                                )?.x?.toInt()!!) * 100 / ((findViewById<ImageView>(
                                    R.id.image1
                                )?.width)!! * 7)
                            ((findViewById<SeekBar>(R.id.seekBarVideoCutter)?.progress!! * 100) / durationInMiliSec!!).let {
                                if (it >= perLeft) {
                                    findViewById<SeekBar>(R.id.seekBarVideoCutter)
                                        ?.progress = mediaPlayer?.currentPosition!!
                                    // trapRight keeps the end marker inside the strip.
                                    // lastUpdatedMarker must be set before updateDisplay runs,
                                    // because that call reads it.
                                    mStartPos =
                                        trapRight(((findViewById<ImageView>(R.id.image1)?.width!! * 7) * it / 100 + (findViewById<LinearLayout>(
                                            R.id.thumbnails
                                        )?.x?.toInt()!!)))
                                    lastUpdatedMarker =
                                        findViewById(R.id.mEndMarker)
                                    // Like min above, max here is limited to whole-percent steps
                                    // of the duration.
                                    max = it * durationInMiliSec!! / 100
                                    changeMaximumTime()
                                    updateDisplay()
                                }
                            }
                            checkClickable()
                        }
                    }

                }
            })
    }

    /**
     * Starts the periodic seekbar updates while the video plays.
     */
    private fun startSeekBarUpdates() {
        // Handler() binds to the calling thread's looper, which is the main thread here; the first
        // poll runs at once.
        handler = Handler()
        upDateSeekBar()
    }

    /**
     * Clamps the start marker's left margin so its right edge stays on the strip. With strip x 40,
     * right 740 and a 30 px marker, the bounds are 10 to 710: 5 becomes 10 and 800 becomes 710,
     * both setting trapped. trapped is cleared first, so it reflects only this call.
     */
    private fun trapLeft(pos: Int): Int {
        trapped = false
        return if (pos < (findViewById<LinearLayout>(R.id.thumbnails)
                ?.x?.toInt()!!) - findViewById<MarkerView>(R.id.mStartMarker)?.width!!
        ) {
            trapped = true
            (findViewById<LinearLayout>(R.id.thumbnails)?.x?.toInt()!!) - findViewById<MarkerView>(
                R.id.mStartMarker
            )?.width!!
        } else {
            width = (findViewById<LinearLayout>(R.id.thumbnails)
                ?.right!!) - findViewById<MarkerView>(R.id.mStartMarker)?.width!!
            if (pos > width) {
                trapped = true
                width
            } else {
                pos
            }
        }
    }

    /**
     * Clamps the end marker's left edge to strip x through strip right, with no marker-width
     * offset. Unlike trapLeft it never clears trapped, so callers must reset it themselves.
     */
    private fun trapRight(pos: Int): Int {
        return if (pos < (findViewById<LinearLayout>(R.id.thumbnails)?.x?.toInt()!!)) {
            trapped = true
            (findViewById<LinearLayout>(R.id.thumbnails)?.x?.toInt()!!)
        } else {
            width = findViewById<LinearLayout>(R.id.thumbnails)?.right!!
            if (pos > width) {
                trapped = true
                width
            } else {
                pos
            }
        }
    }

    /**
     * Moves the seekbar with the player position and stops playback at the end marker.
     */

    private fun upDateSeekBar() {
        // Runs every 200 ms through runnable. Reaching max rewinds to min, pauses, shows the play
        // buttons and stops polling; otherwise it mirrors the player position and posts itself
        // again.
        checkClickable()

        // Needs a live player, which is why onDestroy and onPause remove the callback first.
        if (mediaPlayer?.currentPosition!! >= max
        ) {
            Log.d(
                "positionOfMediaPlayer", "$min ${mediaPlayer?.currentPosition} $max"
            )
            findViewById<SeekBar>(R.id.seekBarVideoCutter).progress = min
            seekMediaPlayer(min.toLong())

            mediaPlayer?.pause()

            findViewById<ImageView>(R.id.playFromLeft).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.btn_for_playingVideo).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.playFromLeft).isEnabled = true
            findViewById<ImageView>(R.id.btn_for_playingVideo).isEnabled = true
            handler?.removeCallbacks(runnable)
        } else {
            mediaPlayer?.let { mp ->
                findViewById<SeekBar>(R.id.seekBarVideoCutter)
                    ?.progress = mp.currentPosition
            }

            handler?.postDelayed(runnable, 200)
        }
    }

    /**
     * Posted by upDateSeekBar; onPause, onDestroy and the seek and marker handlers cancel it with
     * removeCallbacks.
     */
    private val runnable = object : Runnable {
        override fun run() {
            upDateSeekBar()
        }
    }

    /**
     * Updates the display.
     */
    @Synchronized
    private fun updateDisplay() {
        // Moves only the marker named in lastUpdatedMarker, using mStartPos as its left margin and
        // its current top as its top margin. The size is taken from the start marker for both
        // markers.
        val markStartLayoutParams = RelativeLayout.LayoutParams(
            findViewById<MarkerView>(R.id.mStartMarker)!!.width,
            findViewById<MarkerView>(R.id.mStartMarker)!!.height
        )
        if (lastUpdatedMarker == findViewById<MarkerView>(R.id.mStartMarker)) {
            mEndPos = findViewById<MarkerView>(R.id.mStartMarker)!!.top
            markStartLayoutParams.setMargins(mStartPos, mEndPos, 0, 0)
            findViewById<MarkerView>(R.id.mStartMarker).layoutParams = markStartLayoutParams
        }
        if (lastUpdatedMarker == findViewById<MarkerView>(R.id.mEndMarker)) {
            mEndPos = findViewById<MarkerView>(R.id.mEndMarker)!!.top
            Log.d("positions", "$mEndPos $mStartPos")
            markStartLayoutParams.setMargins(mStartPos, mEndPos, 0, 0)
            findViewById<MarkerView>(R.id.mEndMarker).layoutParams = markStartLayoutParams
        }
    }

    /**
     * Restores the controls after a seek that followed a paused drag, but does not resume
     * playback.
     */
    override fun onSeekComplete(mp: MediaPlayer?) {
        if (startAgain) {
            findViewById<TextureView>(R.id.textureView)?.isClickable = true
            findViewById<ImageView>(R.id.playFromLeft).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btn_for_playingVideo).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.playFromLeft).isEnabled = true
            findViewById<ImageView>(R.id.btn_for_playingVideo).isEnabled = true
            startAgain = false
        }
    }

    /**
     * Only touch move and touch end drive the markers; this and the other empty MarkerListener
     * callbacks do nothing.
     */
    override fun markerFocus(marker: MarkerView?) {
    }

    override fun markerDraw() {
    }

    override fun markerTouchStart(marker: MarkerView?, pos: Float) {
    }


    /**
     ** Marker left button's working
     */

    private fun updateLeftMarker() {
        // Milliseconds to pixels through a whole percentage: min 6000 of 60000 gives 10, times a
        // 700 px strip gives 70 px, and 40 + 70 - 30 = 80 for strip x 40 and a 30 px marker. In
        // Int arithmetic, min * 100 stays in range only up to 21,474,836 ms.
        val position =
            (min) * 100 / durationInMiliSec!!
        val per = ((findViewById<ImageView>(R.id.image1)?.width)!! * 7) * position / 100
        mStartPos = trapLeft(
            ((findViewById<LinearLayout>(R.id.thumbnails)
                ?.x?.toInt()!!)) + per - (findViewById<MarkerView>(R.id.mEndMarker)?.width!!)
        )


        changeMinimumTime()
        lastUpdatedMarker = findViewById(R.id.mStartMarker)
        updateDisplay()
    }

    /**
     ** MarkerRight button's working
     */

    private fun updateRightMarker() {
        // Same conversion with no width offset, so the end marker's left edge lands on the
        // percentage point. For example, max 36000 of 60000 gives 60%, 420 px, and a margin of
        // 460.
        val position =
            (max) * 100 / durationInMiliSec!!
        val per = ((findViewById<ImageView>(R.id.image1)?.width)!! * 7) * position / 100
        mStartPos = trapRight(per + (findViewById<LinearLayout>(R.id.thumbnails)?.x?.toInt()!!))
        changeMaximumTime()
        lastUpdatedMarker = findViewById(R.id.mEndMarker)
        updateDisplay()
    }

    override fun markerRight(marker: MarkerView?, keyCode: Int) {
    }

    override fun markerLeft(marker: MarkerView?, velocity: Int) {
    }

    override fun markerEnter(marker: MarkerView?) {
    }

    override fun markerKeyUp() {

    }

    /**
     * pos is used directly as the dragged marker's left margin. A start drag pauses playback and
     * locks the seekbar until markerTouchEnd.
     */
    override fun markerTouchMove(marker: MarkerView?, pos: Float) {
        selectionChanged = true
        if (marker == findViewById<MarkerView>(R.id.mStartMarker)) {
            if (mediaPlayer != null && mediaPlayer?.isPlaying!!) {
                mediaPlayer?.pause()
                findViewById<SeekBar>(R.id.seekBarVideoCutter).isClickable = false
                findViewById<SeekBar>(R.id.seekBarVideoCutter).alpha = 1f
            }
            lastUpdatedMarker = findViewById(R.id.mStartMarker)
            mStartPos = pos.toInt()
            // Stops the start marker's right edge from passing the end marker's left edge.
            val startLimit = findViewById<MarkerView>(R.id.mEndMarker).left - (findViewById<MarkerView>(
                R.id.mStartMarker
            )?.width ?: 0)
            if (mStartPos >= startLimit) {
                mStartPos = startLimit
            }

            mStartPos = trapLeft(mStartPos)
            val markerEnd = mStartPos + findViewById<MarkerView>(R.id.mStartMarker).width
            // The start time comes from the marker's right edge. Margin 80 with a 30 px marker
            // gives edge 110; (110-40)*100/700 = 10%, and 10*60000/100 = 6000 ms.
            min = (markerEnd - (findViewById<LinearLayout>(R.id.thumbnails)?.x?.toInt()
                ?: 0)) * 100 / ((findViewById<ImageView>(R.id.image1)?.width)!! * 7) * (durationInMiliSec
                ?: 0) / 100

            // A clamped drag means the marker hit the strip edge, so the start snaps to 0.
            if (trapped) {
                min = 0
                trapped = false
            }
            updateDisplay()

            durationLeft = Utils.timeConversionInHHMMSS(min.toLong())
            durationRight = Utils.timeConversionInHHMMSS(max.toLong())
            findViewById<TextView>(R.id.startTimeTextView).text = durationLeft
            findViewById<TextView>(R.id.endTimeTextView).text = durationRight
            selectionChanged = true
        } else {
            //Right Marker
            lastUpdatedMarker = findViewById(R.id.mEndMarker)
            // The end marker is clamped to the strip, then kept at or right of the start marker's
            // right edge. This branch does not pause playback.
            mStartPos = trapRight(pos.toInt())
            val startMarkerRight = findViewById<MarkerView>(R.id.mStartMarker).right
            if (mStartPos <= startMarkerRight) {
                mStartPos = trapRight(startMarkerRight)
            }
            // The end time comes from the left edge: margin 460 gives (460-40)*100/700 = 60%,
            // which is 36000 ms of 60000.
            max = (mStartPos - (findViewById<LinearLayout>(R.id.thumbnails)?.x?.toInt() ?: 0)) * 100 / ((findViewById<ImageView>(
                R.id.image1
            )?.width)!! * 7) * (durationInMiliSec ?: 0) / 100
            updateDisplay()
            durationRight = Utils.timeConversionInHHMMSS(max.toLong())
            findViewById<TextView>(R.id.endTimeTextView).text = durationRight
        }
        differ = max - min
        findViewById<TextView>(R.id.differenceTimeTextView).text =
            Utils.timeConversionInHHMMSS(differ.toLong())
        selectionChanged = true
    }

    /**
     * Ending a start drag rewinds the preview to min and shows the play buttons. Ending an end
     * drag seeks to max, so the last selected frame is visible.
     */
    override fun markerTouchEnd(marker: MarkerView?) {
        when (marker) {
            findViewById<MarkerView>(R.id.mStartMarker) -> {
                findViewById<SeekBar>(R.id.seekBarVideoCutter)?.progress = min
                seekMediaPlayer(min.toLong())
                findViewById<ImageView>(R.id.playFromLeft).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_for_playingVideo).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_for_playingVideo).isEnabled = true
                findViewById<ImageView>(R.id.playFromLeft).isEnabled = true

            }
            findViewById<MarkerView>(R.id.mEndMarker) -> {
                findViewById<SeekBar>(R.id.seekBarVideoCutter)?.progress = max
                seekMediaPlayer(max.toLong())
            }
        }
        // Unlocks the seekbar that markerTouchMove disabled.
        checkClickable()

        selectionChanged = true
    }

    override fun onBackPressed() {
        // Any exception while building or showing the dialog is swallowed, and the activity then
        // stays open.
        try {
            val builder = AlertDialog.Builder(this)
            val view = layoutInflater.inflate(
                R.layout.exit_dialog_layout,
                null
            )

            builder.setView(view)
            // Not cancelable, so only the three buttons close the dialog: clear and cancel dismiss
            // it, and exit finishes the activity.
            builder.setCancelable(false)
            val alert = builder.create()
            alert.window?.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.round_corner_image,
                    null
                )
            )

            view.findViewById<ImageView>(R.id.img_clear_dialog)?.setOnClickListener {
                alert.dismiss()
            }
            view.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
                alert.dismiss()
            }
            view.findViewById<TextView>(R.id.tv_exit)?.setOnClickListener {
                finish()
            }

            // selectionChanged is set by every marker or button edit. Only then does back ask for
            // confirmation; otherwise it finishes at once.
            if (selectionChanged) {
                alert.show()
            } else {
                finish()
            }
        } catch (ex: Exception) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeType = RemotConfigUtils.getThemeType(this)
        // The theme is applied before setContentView, so the inflated layout uses it.
        if (themeType == 1) {
            setTheme(R.style.ActivityTheme)
        } else {
            setTheme(R.style.ActivityTheme2)
        }
        setContentView(R.layout.activity_for_video_cutter)

        if (themeType == 1) {
            findViewById<Button>(R.id.trimVideo)?.background =
                ResourcesCompat.getDrawable(resources, R.drawable.background_for_btn_trim, null)
            findViewById<Toolbar>(R.id.toolbar_for_video_cutter)?.setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light,
                    null
                )
            )
        } else {
            findViewById<Button>(R.id.trimVideo)?.background =
                ResourcesCompat.getDrawable(resources, R.drawable.background_for_btn_convert_2, null)
            findViewById<Toolbar>(R.id.toolbar_for_video_cutter)?.setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light_2,
                    null
                )
            )

        }

        findViewById<SeekBar>(R.id.seekBarVideoCutter)?.setPadding(0, 0, 0, 0)
        findViewById<Toolbar>(R.id.toolbar_for_video_cutter)?.setNavigationIcon(
            R.drawable.arrow_back_white_24dp
        )
        findViewById<Toolbar>(R.id.toolbar_for_video_cutter)?.setNavigationOnClickListener {
            onBackPressed()
        }
        loadBannerAd()

        initialStartMarkerPos = findViewById<MarkerView>(R.id.mStartMarker)?.left!!
        val extras = intent.extras
        songName = extras?.getString("songName")
        // When the extras bundle is null, this is null and the !! on durationInMiliSec below
        // throws.
        durationInMiliSec = extras?.getInt("durationInMiliSec")
        // Comparing with true turns a missing bundle into false.
        isSavedStatus = extras?.getBoolean("DELETE_ORIGINAL") == true
        if (intent.hasExtra("FROM_VIDEO_TO_AUDIO")) {
            fromVideoToAudio = intent.getBooleanExtra(
                "FROM_VIDEO_TO_AUDIO",
                false
            )
        }

        durationInMinSec = extras?.getString("durationInMinSec")
        durationInHHMMSS = Utils.timeConversionInHHMMSS(
            durationInMiliSec!!.toLong()
        )
        songPath = extras?.getString("songPath")

        // The player is created only once the surface exists, in onSurfaceTextureAvailable.
        findViewById<TextureView>(R.id.textureView)?.surfaceTextureListener =
            this@ActivityForVideoCutter

        // The coroutine waits for thumbnail decoding on Dispatchers.Default, then runs
        // setAspectRatio back on the main thread.
        launch {
            setImages(
                findViewById(R.id.image1),
                findViewById(R.id.image2),
                findViewById(R.id.image3),
                findViewById(R.id.image4),
                findViewById(R.id.image5),
                findViewById(R.id.image6),
                findViewById(R.id.image7)
            )
            setAspectRatio()
        }

        // With a zero duration, initializeViews is deferred to onPrepared, which reads the
        // duration from the player.
        if (durationInMiliSec != null && durationInMiliSec!! > 0) {
            this.initializeViews()
        }
        findViewById<RelativeLayout>(R.id.rl_video_cutter)?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // Runs once, after the first layout, because the marker conversions need the real
                // thumbnail widths and strip position. Both marker updates divide by
                // durationInMiliSec, so it must be nonzero by then.
                override fun onGlobalLayout() {
                    //now height and width are nonzero
                    findViewById<RelativeLayout>(R.id.rl_video_cutter)?.viewTreeObserver?.removeGlobalOnLayoutListener(
                        this
                    )
                    if (fromVideoToAudio) {
                        min = intent.getIntExtra("MIN_EXTRA", 0)
                        max = intent.getIntExtra("MAX_EXTRA", 0)
                        durationLeft = Utils.timeConversionInHHMMSS(min.toLong())
                        durationRight =
                            Utils.timeConversionInHHMMSS(max.toLong())

                        updateLeftMarker()

                        updateRightMarker()
                    }
                }
            })

        Utils.loadConversionInterstitialAd(this)
    }

    /**
     * Polling stops before the player is released, since upDateSeekBar dereferences mediaPlayer
     * with !!. cancel() then stops any thumbnail job that is still running.
     */
    override fun onDestroy() {
        handler?.removeCallbacks(runnable)
        mediaPlayer?.release()
        mediaPlayer = null
        cancel()
        super.onDestroy()
    }

    /**
     * Pauses playback and stops polling when the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (mediaPlayer != null && mediaPlayer?.isPlaying!!) {
            mediaPlayer?.pause()
            handler?.removeCallbacks(runnable)

        }
    }

    /**
     * With no duration extra, the player's duration is used; a null or non-positive value closes
     * the activity with a toast.
     */
    override fun onPrepared(player: MediaPlayer?) {
        if (durationInMiliSec == 0) {
            durationInMiliSec = mediaPlayer?.duration
            if (durationInMiliSec == null || durationInMiliSec!! <= 0) {
                Toast.makeText(this, "Can't convert this file", Toast.LENGTH_SHORT)
                    .show()

                finish()
            } else {
                durationInMinSec = Utils.TimeConversionInMinsec(
                    durationInMiliSec!!
                )
                durationInHHMMSS =
                    Utils.timeConversionInHHMMSS(
                        durationInMiliSec!!.toLong()
                    )
                this.initializeViews()
            }
        }
        // The seek-complete listener is attached only here, so onSeekComplete fires only for a
        // player that has been prepared.
        player?.setOnSeekCompleteListener(this)
    }

    /**
     * Each time a surface becomes available, any previous player is released and a new one is
     * bound to it. With a null or empty path, no player is created.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, surfaceWidth: Int, surfaceHeight: Int) {
        val surface1 = Surface(surface)
        try {
            if (!TextUtils.isEmpty(songPath)) {
                mediaPlayer?.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource(songPath)
                mediaPlayer?.setSurface(surface1)
                // Scales the video to fill the surface and crops whatever falls outside.
                mediaPlayer?.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                mediaPlayer?.setOnPreparedListener(this)
                // Synchronous prepare on the calling thread. A failure is printed and the
                // activity closes.
                mediaPlayer?.prepare()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Can't convert this file", Toast.LENGTH_SHORT)
                .show()
            finish()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, surfaceWidth: Int, surfaceHeight: Int) {
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    /**
     * Reads the width and height of the first video track and passes them to adjustAspectRatio.
     * Any failure, including a file with no video track where selectTrack gives -1, is reported to
     * Crashlytics, and the extractor is always released.
     */
    fun setAspectRatio() {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(songPath!!)
            // The first track whose MIME type starts with "video/" is used; a track without a MIME
            // string throws inside selectTrack.
            val trackIndex = selectTrack(extractor)
            val trackFormat = extractor.getTrackFormat(trackIndex)
            mVideoWidth = trackFormat?.getInteger(
                MediaFormat.KEY_WIDTH
            )
            mVideoHeight = trackFormat?.getInteger(
                MediaFormat.KEY_HEIGHT
            )
            Log.v(
                "check123",
                "714 width: " + mVideoWidth + "  hieght: " + mVideoHeight
            )

            adjustAspectRatio(
                mVideoWidth!!, mVideoHeight!!
            )
        } catch (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        } finally {
            extractor.release()
        }
    }


}

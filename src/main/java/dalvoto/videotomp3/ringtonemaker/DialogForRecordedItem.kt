/*
 * Dialog for one recorded audio file that offers share, delete, rename and playback, and can show
 * an ad. setUpMediaPlayer stores the path and prepares a MediaPlayer whose duration becomes the
 * seek bar's maximum. Play/pause starts or pauses the player and drives a handler loop that copies
 * the position into the seek bar, and resetMediaPlayer stops that loop and releases the player.
 * The two ad methods switch which of two containers is visible and move the given ad view into it.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Dialog
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.gms.ads.nativead.NativeAdView
import dalvoto.videotomp3.ringtonemaker.Activity.RecorderActivity
import java.io.File

class DialogForRecordedItem(var activity: RecorderActivity) : Dialog(activity) {

    /**
     * This is created lazily on the first play, from the current thread's looper, and stays null
     * until then, so the remove calls made before any play do nothing.
     */
    var handler: Handler? = null

    var path: String? = null

    // Keeps the seek bar in step with playback while playing
    val runnable = Runnable { updateSeekBar() }

    fun changePauseImageResource() {
        if (findViewById<ImageView>(R.id.img_play_pause) != null) {
            findViewById<ImageView>(R.id.img_play_pause)
                .setImageResource(R.drawable.new_play)
        }
    }

    /**
     * Copies the player's position into the seek bar and reposts itself with zero delay while the
     * position is below the duration. With no player both values read 0, so the loop stops at
     * once. Pause, completion and resetMediaPlayer remove the pending post.
     */
    private fun updateSeekBar() {
        var delayMillis = 0
        var currentPosition = mediaPlayer?.currentPosition ?: 0
        if (findViewById<View>(R.id.sb_play_recording) != null) {
            findViewById<SeekBar>(R.id.sb_play_recording).setProgress(currentPosition)
        }
        val duration = mediaPlayer?.duration ?: 0
        if (currentPosition < duration) {
            handler?.postDelayed(runnable, delayMillis.toLong())
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.recorder_dialog_layout)
        val loShare: LinearLayout? = findViewById(R.id.ll_share)
        val loDelete: LinearLayout? = findViewById(R.id.ll_delete)
        val imgCross: ImageView? = findViewById(R.id.img_cross)
        val loRename: LinearLayout? = findViewById(R.id.ll_rename)
        val loPlayPause: LinearLayout? = findViewById(R.id.ll_play_pause)

        loShare?.setOnClickListener {
            Utils.shareFile(activity, path, "audio/*")
        }
        loDelete?.setOnClickListener {
            // path is set only by setUpMediaPlayer, so delete and rename throw if they are used
            // before it.
            activity.delete(path!!)
        }
        imgCross?.setOnClickListener {
            dismiss()
        }
        loRename?.setOnClickListener {
            activity.renameFile(path!!)
        }
        loPlayPause?.setOnClickListener {
            val mMediaPlayer = mediaPlayer
            val isPlaying = mMediaPlayer != null && mMediaPlayer.isPlaying
            if (isPlaying) {
                mediaPlayer?.pause()
                findViewById<ImageView>(R.id.img_play_pause)
                    ?.setImageResource(R.drawable.new_play)
                val mHandler = handler
                val runnable = runnable
                mHandler?.removeCallbacks(runnable)
            } else {
                mediaPlayer?.start()

                findViewById<ImageView>(R.id.img_play_pause)
                    ?.setImageResource(R.drawable.new_pause)

                if (handler == null) {
                    handler = Handler(Looper.myLooper()!!)
                }
                handler?.postDelayed(runnable, 0)
            }
        }

        findViewById<SeekBar>(R.id.sb_play_recording)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    i: Int,
                    z: Boolean
                ) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                // Seeking happens only when the drag ends, not on each progress change. The max is
                // the duration in milliseconds, so releasing at the middle of a 30000 max seeks to
                // 15000.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    mediaPlayer?.seekTo(seekBar?.progress ?: 0)
                }
            })
    }

    var mediaPlayer: MediaPlayer? = null

    /**
     * The seek loop is stopped only when the player is playing, since a paused player has no
     * pending post. Reset and release then free the player and the field is cleared. Any exception
     * is swallowed.
     */
    fun resetMediaPlayer() {
        var wasPlaying = false
        try {
            val player = mediaPlayer
            if (player != null && player.isPlaying) {
                wasPlaying = true
            }
            if (wasPlaying) {
                handler?.removeCallbacks(runnable)
                mediaPlayer?.stop()
            }
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (e: Exception) {
        }
    }

    /**
     * The name and seek bar are filled only if their views exist, which needs setContentView to
     * have run. If setDataSource or prepare throws, the error is swallowed, mediaPlayer stays the
     * new unprepared player, and the seek bar max keeps its old value.
     */
    fun setUpMediaPlayer(path: String) {
        this.path = path
        if (findViewById<View>(R.id.tv_name) != null) {
            findViewById<TextView>(R.id.tv_name).text = File(path).name
        }
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setDataSource(path)
            mediaPlayer?.prepare()
            mediaPlayer?.setOnCompletionListener {
                if (findViewById<ImageView>(R.id.img_play_pause) != null) {
                    findViewById<ImageView>(R.id.img_play_pause)
                        .setImageResource(R.drawable.new_play)
                }
                handler?.removeCallbacks(runnable)
            }
            if (findViewById<View>(R.id.sb_play_recording) != null) {
                findViewById<SeekBar>(R.id.sb_play_recording)
                    .max = mediaPlayer?.duration ?: 0
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Shows the frame holder and hides the card container, the reverse of
     * setVisibilityForNativeAd.
     */
    fun setVisibilityForHomeAd(adView: View) {
        if (findViewById<View>(R.id.adViewContainer) != null) {
            findViewById<CardView>(R.id.adViewContainer).visibility = View.GONE
        }
        if (findViewById<View>(R.id.home_ad_holder) != null) {
            findViewById<FrameLayout>(R.id.home_ad_holder).visibility = View.VISIBLE
        }
        // A view can have only one parent, so an adView still inside a FrameLayout is detached by
        // clearing that parent before it is added to the holder.
        val adParent = adView.parent as? FrameLayout
        if (adParent != null) {
            adParent.removeAllViews()
        }
        if (findViewById<View>(R.id.home_ad_holder) != null) {
            findViewById<FrameLayout>(R.id.home_ad_holder).addView(adView)
        }
    }


    fun setVisibilityForNativeAd(adView: NativeAdView) {
        if (findViewById<View>(R.id.adViewContainer) != null) {
            findViewById<CardView>(R.id.adViewContainer).visibility = View.VISIBLE
        }
        if (findViewById<View>(R.id.home_ad_holder) != null) {
            findViewById<FrameLayout>(R.id.home_ad_holder).visibility = View.GONE
        }

        (adView.parent as? CardView)?.run { removeAllViews() }

        // Clearing the card first leaves the given native ad as its only child.
        if (findViewById<View>(R.id.adViewContainer) != null) {
            findViewById<CardView>(R.id.adViewContainer).removeAllViews()
            findViewById<CardView>(R.id.adViewContainer).addView(adView)
        }
    }

}

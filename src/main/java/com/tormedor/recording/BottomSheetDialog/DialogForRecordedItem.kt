/*
 * Plays one audio recording from a file path inside a dialog, with a play/pause button, a seek bar
 * that follows playback, a share action and a slot that shows one of two kinds of ad view.
 * setUpMediaPlayer fills views that exist only once onCreate has set the layout, so it belongs
 * after the dialog is shown. Playback and the seek-bar loop share mediaPlayer, handler and
 * runnable: starting posts the runnable, while pausing, completion and resetMediaPlayer remove it.
 */
package com.tormedor.recording.BottomSheetDialog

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
import com.tormedor.recording.NewRecorderActivity
import com.tormedor.recording.R
import com.tormedor.recording.Utils
import java.io.File

class DialogForRecordedItem(var activity: NewRecorderActivity) :
    Dialog(activity) {

    var mediaPlayer: MediaPlayer? = null
    var handler: Handler? = null
    var path: String? = null

    /**
     * updateSeekBar reposts this same runnable, so one post keeps the bar moving until playback
     * ends.
     */
    val runnable: Runnable = Runnable { updateSeekBar() }
    private fun updateSeekBar() {
        // With no player, position and duration both read 0, so 0 < 0 fails and the loop stops.
        val currentPosition: Int = mediaPlayer?.currentPosition ?: 0
        findViewById<SeekBar>(R.id.sb_play_recording)?.progress = currentPosition

        if (currentPosition < (mediaPlayer?.duration ?: 0)) {
            // Keep updating the SeekBar until playback reaches the end
            handler?.postDelayed(runnable, 0)
        }
    }
    /**
     * Only swaps the icon; it neither pauses the player nor removes the seek-bar runnable.
     */
    fun changePauseImageResource(){
        findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recorder_dialog_layout)

        findViewById<LinearLayout>(R.id.ll_share)?.setOnClickListener { shareRecording() }
        findViewById<LinearLayout>(R.id.ll_delete)?.setOnClickListener { }
        findViewById<ImageView>(R.id.img_cross)?.setOnClickListener { dismiss() }
        findViewById<LinearLayout>(R.id.ll_rename)?.setOnClickListener { }
        findViewById<LinearLayout>(R.id.ll_play_pause)?.setOnClickListener { togglePlayPause() }
        findViewById<SeekBar>(R.id.sb_play_recording)?.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // Progress changes during a drag are ignored, and the seek happens on release;
                    // progress is in milliseconds because max is set to the duration.
                    mediaPlayer?.seekTo(seekBar?.progress ?: 0)
                }


            })
    }

    private fun togglePlayPause() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
            findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
            handler?.removeCallbacks(runnable)
        } else {
            mediaPlayer?.start()
            findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_pause)
            // The handler is created once, on the calling thread's looper; the !! throws if that
            // thread has no looper.
            if (handler == null) {
                handler = Handler(Looper.myLooper()!!)
            }
            handler?.postDelayed(runnable, 0)
        }
    }

    fun resetMediaPlayer() {
        try {
            // stop runs only while playing, but reset and release run either way; any exception is
            // ignored.
            if (mediaPlayer?.isPlaying == true) {
                handler?.removeCallbacks(runnable)
                mediaPlayer?.stop()
            }
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (e: Exception) {
        }
    }

    fun setUpMediaPlayer(path: String) {
        this.path = path
        findViewById<TextView>(R.id.tv_name)?.text = File(path).name
        try {
            // prepare is synchronous; if any step fails, the player is released and left null, so
            // play/pause and seeking do nothing.
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setDataSource(path)
            mediaPlayer?.prepare()

            // After completion, a later start from togglePlayPause plays again from the beginning.
            mediaPlayer?.setOnCompletionListener { mp ->
                findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
                handler?.removeCallbacks(runnable)
            }
            // For a 65-second file, max becomes 65000, matching the units of currentPosition.
            findViewById<SeekBar>(R.id.sb_play_recording)?.max = mediaPlayer?.duration ?: 0

        } catch (e: Exception) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    private fun shareRecording() {
        // path is null if setUpMediaPlayer was never called.
        Utils.shareFile(activity, path, "audio/*")
    }
    /**
     * The two ad slots are shown one at a time. The ad is first detached from any FrameLayout
     * parent, because a view can have only one parent.
     */
    fun setVisibilityForHomeAd(adView: View){
        findViewById<CardView>(R.id.adViewContainer)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.home_ad_holder)?.visibility = View.VISIBLE
        (adView.parent as? FrameLayout)?.removeAllViews()
        findViewById<FrameLayout>(R.id.home_ad_holder)?.addView(adView)
    }
    fun setVisibilityForNativeAd(adView: NativeAdView) {
        findViewById<CardView>(R.id.adViewContainer)?.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.home_ad_holder)?.visibility = View.GONE
        (adView.parent as? CardView)?.removeAllViews()
        // Clears any ad left in the card before adding the new one.
        findViewById<CardView>(R.id.adViewContainer)?.removeAllViews()
        findViewById<CardView>(R.id.adViewContainer)?.addView(adView)
    }
}

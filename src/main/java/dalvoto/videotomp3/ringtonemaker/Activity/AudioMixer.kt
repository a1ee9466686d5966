/*
 * Plays two chosen audio files together so their levels can be balanced, with one shared position
 * slider. onCreate reads a two-item list from the intent, ranks the items by duration, and
 * prepares mediaPlayer1 with the longer file and mediaPlayer2 with the shorter; the first_song and
 * second_song panels show and control those two players in that order. The slider runs from 0 to
 * 100 as a percent of the longer duration. User drags seek the players, while a Handler loop
 * driven by runnable copies mediaPlayer1's position back into the slider. In shortest mode the
 * slider is capped at percentDifference and playback resets once the loop passes it; in largest
 * mode it resets only at 100.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.tormedor.recording.DataClass.AudioDataClass

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.ArrayList

import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Slider
import dalvoto.videotomp3.ringtonemaker.Utils

class AudioMixer : AppCompatActivity() {
    /**
     * Filled from the intent in onCreate; every index lookup uses 0 or 1, so the list must hold at
     * least two items.
     */
    lateinit var sng: ArrayList<AudioDataClass>
    /**
     * Non-null only while the position loop runs; runnable reposts through it, so removeCallbacks
     * plus setting it null ends the loop.
     */
    private var handler: Handler? = null
    private var menuHome: MenuItem? = null
    private lateinit var audioManager:AudioManager
    /**
     * Holds sng[largestValueIndex], the longer file, whose position drives the slider.
     */
    var mediaPlayer1: MediaPlayer? = null
    /**
     * Holds sng[shortestValueIndex], the shorter file, so it reaches its end first.
     */
    var mediaPlayer2: MediaPlayer? = null

    /**
     * True caps the slider at percentDifference; the two mode buttons set it.
     */
    var isShortestSelected = true
    var shortestValueIndex = 0
    var largestValueIndex = 0
    /**
     * Divisor for every conversion between slider percent and milliseconds.
     */
    private var longestDuration = 0
    var shortestDuration = 0
    var seekbarwidth=0
    private var maxVolume=0

    /**
     * Gains last applied by the two volume bars; in this class only the action_start menu item
     * reads them.
     */
    var volumeFirst = 1f
    var volumeSecond = 1f
    /**
     * Each run sets the slider from mediaPlayer1 and posts itself again through handler.
     */
    private val runnable = Runnable { upDateSeekBar() }

    /**
     * Shorter duration as a whole percent of the longer one, e.g. 30000 ms and 120000 ms give 25:
     * the slider value where the shorter file ends.
     */
    var percentDifference = 0
    /**
     * Prepares both players synchronously, so they are ready before any button can start them.
     * setIndexes must run first, because the index fields choose which file goes to which player.
     */
    private fun initializePlayer() {


        try {
            mediaPlayer1 = MediaPlayer()
            mediaPlayer2 = MediaPlayer()

            mediaPlayer1?.setDataSource(sng[largestValueIndex].filePath)
            mediaPlayer1?.prepare()

            mediaPlayer2?.setDataSource(sng[shortestValueIndex].filePath)
            mediaPlayer2?.prepare()
        }
        catch (e: Exception) {
            Log.d("exception", e.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
            // Unprepared players can't be started or sought, so the mixer closes.
            Toast.makeText(this, "Unable to play this file", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Ties put index 1 in the shortest slot, so two equal durations give percentDifference 100 and
     * no cap below the end.
     */
    private fun setIndexes() {
        if (sng[0].durationInMilisec < sng[1].durationInMilisec) {
            shortestValueIndex = 0
            largestValueIndex = 1
        } else {
            shortestValueIndex = 1
            largestValueIndex = 0
        }
    }
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_mixer)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_back_white_24dp)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Slider units are percent of the longer file, matching percentDifference.
        findViewById<Slider>(R.id.seekBar_for_two_audios).max = 100
        seekbarwidth= findViewById<Slider>(R.id.seekBar_for_two_audios).width

        // Indexes 0 and 1 of this list are what shortestValueIndex and largestValueIndex refer to.
        sng = intent.extras?.get("selectedList") as ArrayList<AudioDataClass>
        setIndexes()
        longestDuration = sng[largestValueIndex].durationInMilisec
        shortestDuration = sng[shortestValueIndex].durationInMilisec
        percentDifference = shortestDuration * 100/ longestDuration
        // Volume bars span the music stream's step count and start at the top, which the listeners
        // map to full player gain.
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        Log.d("max",maxVolume.toString())
        findViewById<View>(R.id.second_song).findViewById<SeekBar>(R.id.volumeSeekbar).max=maxVolume
        findViewById<View>(R.id.first_song).findViewById<SeekBar>(R.id.volumeSeekbar).max=maxVolume
        findViewById<View>(R.id.first_song).findViewById<SeekBar>(R.id.volumeSeekbar).progress=maxVolume
        findViewById<View>(R.id.second_song).findViewById<SeekBar>(R.id.volumeSeekbar).progress=maxVolume
        // Both target bars span the longer file; their progress, set below to the shorter
        // duration, marks where the shorter file ends.
        findViewById<View>(R.id.first_song).findViewById<ProgressBar>(R.id.targetted_duration).max =
            longestDuration
        findViewById<View>(R.id.second_song).findViewById<ProgressBar>(R.id.targetted_duration).max =
            longestDuration
        findViewById<View>(R.id.first_song).findViewById<TextView>(R.id.name).text =sng[largestValueIndex].name
        findViewById<View>(R.id.second_song).findViewById<TextView>(R.id.name).text =sng[shortestValueIndex].name
        // first_duration shows the shorter file's length and second_duration the longer's; the
        // thumb label is clamped between these two views.
        findViewById<TextView>(R.id.first_duration).text = sng[shortestValueIndex].duration
        findViewById<TextView>(R.id.second_duration).text=sng[largestValueIndex].duration
        initializePlayer()
        findViewById<View>(R.id.first_song).findViewById<ProgressBar>(R.id.targetted_duration).progress =
            shortestDuration
        findViewById<View>(R.id.second_song).findViewById<ProgressBar>(R.id.targetted_duration).progress=shortestDuration
        // Listeners are attached after the players exist, since every handler dereferences them.
        setListeners()
    }

    private fun setListeners() {
        findViewById<Button>(R.id.btn_shortest).setOnClickListener { onShortestButtonClick(this, it) }
        findViewById<Button>(R.id.btn_largest).setOnClickListener { onLargestButtonClick(this, it) }
        findViewById<View>(R.id.first_song).findViewById<SeekBar>(R.id.volumeSeekbar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Maps the bar logarithmically to gain. With max 15: progress 15 gives ln(1)/ln(15) =
            // 0, so gain 1; progress 10 gives ln(5)/ln(15) ≈ 0.59, so gain ≈ 0.41; progress 0
            // gives gain 0. Progress 14 also yields gain 1, since max minus progress is 1.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Integer percent of the bar, e.g. 10 of 15 shows 66%.
                findViewById<View>(R.id.first_song).findViewById<TextView>(R.id.volume_percent).text = "${(seekBar?.progress!! * 100)/seekBar.max}%"
                val volume: Float = (Math.log(maxOf(seekBar.max - progress, 1).toDouble()) / Math.log(seekBar.max.toDouble())).toFloat()
                mediaPlayer1?.setVolume(1-volume, 1-volume)
                volumeFirst=1-volume
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
        findViewById<ImageView>(R.id.playFromLeft).setOnClickListener { onPlayFromLeftClick(this, it) }
        findViewById<ImageView>(R.id.playSong).setOnClickListener { onPlayPauseButtonClick(this, it) }
        findViewById<View>(R.id.second_song).findViewById<SeekBar>(R.id.volumeSeekbar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Same mapping as the first bar, applied to mediaPlayer2 and volumeSecond.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<View>(R.id.second_song).findViewById<TextView>(R.id.volume_percent).text = "${(seekBar?.progress!! * 100)/seekBar.max}%"
                val volume: Float = (Math.log(maxOf(seekBar.max - progress, 1).toDouble()) / Math.log(seekBar.max.toDouble())).toFloat()
                mediaPlayer2?.setVolume(1-volume, 1-volume)
                volumeSecond=1-volume
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        // setProgress calls inside this listener re-enter it with fromUser false, so every branch
        // must also handle its own resets.
        findViewById<Slider>(R.id.seekBar_for_two_audios).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                         // Reaching 100 means the longer file ended, so both players rewind and
                         // the slider and thumb label go back to the start.
                         if(seekBar != null && progress==seekBar.getMax()){
                             mediaPlayer1?.seekTo(0)
                             mediaPlayer2?.seekTo(0)
                             findViewById<Slider>(R.id.seekBar_for_two_audios).setProgress(0)
                             findViewById<TextView>(R.id.thumb_text).setX(findViewById<TextView>(R.id.zero_duration).getX())
                             findViewById<TextView>(R.id.thumb_text).setY(findViewById<Slider>(R.id.seekBar_for_two_audios).getTop().toFloat())
                             // Both pause only if the longer file still plays, and only then is
                             // the play icon restored; otherwise just mediaPlayer2 is paused.
                             if (mediaPlayer1!!.isPlaying) {
                                 mediaPlayer1!!.pause()
                                 mediaPlayer2?.pause()
                                 findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.play)
                             } else {
                                 mediaPlayer2?.pause()
                             }
                         }else {
                             // In shortest mode nothing past the shorter file's end is allowed, so
                             // the thumb is pulled back to percentDifference.
                             if (isShortestSelected && progress > percentDifference) {
                                 findViewById<Slider>(R.id.seekBar_for_two_audios).setProgress(percentDifference)
                                 Log.d("#cmp", progress.toString() + " " + percentDifference)
                                 // fromUser false means the loop moved past the shorter file's
                                 // end, so playback stops, rewinds and the loop ends. A drag past
                                 // the cap only clamps: the nested setProgress re-enters with
                                 // progress equal to percentDifference and fromUser false, which
                                 // seeks nothing.
                                 if (!fromUser) {
                                     findViewById<Slider>(R.id.seekBar_for_two_audios).setProgress(0)
                                     mediaPlayer1?.pause()
                                     mediaPlayer2?.pause()
                                     mediaPlayer1?.seekTo(0)
                                     mediaPlayer2?.seekTo(0)
                                     findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.play)
                                     handler?.removeCallbacks(runnable)
                                     handler = null
                                 }
                             } else {
                                 if (fromUser) {
                                     // Percent back to milliseconds, e.g. 120000 ms at progress 30
                                     // seeks to 36000.
                                     mediaPlayer1?.seekTo(longestDuration * findViewById<Slider>(R.id.seekBar_for_two_audios).progress / 100)
                                     // Below percentDifference the shorter file still has audio at
                                     // that time, so it follows; if it had already ended while the
                                     // longer one plays, it restarts.
                                     if (progress < percentDifference) {
                                         mediaPlayer2?.seekTo(longestDuration * findViewById<Slider>(R.id.seekBar_for_two_audios).progress / 100)
                                         if (mediaPlayer1!!.isPlaying && !mediaPlayer2!!.isPlaying) {
                                             mediaPlayer2!!.start()
                                         }
                                     }
                                 }
                                 Log.d("#cmp", progress.toString() + " " + percentDifference)
                                 // Label time comes from slider progress, not from a player
                                 // position.
                                 findViewById<TextView>(R.id.thumb_text).setText(Utils.TimeConversionInMinsec(longestDuration * seekBar!!.progress / 100))
                                 // At 0 the x is left where the reset paths put it, at
                                 // zero_duration.
                                 if(seekBar.progress!=0) {
                                     // width / max is integer division, e.g. width 1000 and max
                                     // 100 give 10 per step, so progress 30 places the label at
                                     // 280.
                                     val pos = ((seekBar.progress * (seekBar.width / seekBar.max)) -20).toFloat()
                                     // Keeps the label between the zero_duration and
                                     // second_duration views.
                                     if (pos > findViewById<TextView>(R.id.second_duration).x)
                                         findViewById<TextView>(R.id.thumb_text).x =
                                             findViewById<TextView>(R.id.second_duration).x
                                     else if (pos < findViewById<TextView>(R.id.zero_duration).x)
                                         findViewById<TextView>(R.id.thumb_text).x =
                                             findViewById<TextView>(R.id.zero_duration).x
                                     else
                                         findViewById<TextView>(R.id.thumb_text).x =pos
                                 }
                                 findViewById<TextView>(R.id.thumb_text).y=seekBar.top.toFloat()
                                 Log.d("Pos","${findViewById<TextView>(R.id.thumb_text).x}: "+seekBar.width+":"+seekBar.x)
                             }

                         }
                }
                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }

        })
    }

    /**
     * Builds a fresh Handler because the stopping code sets the field to null.
     */
    private fun startSeekBarUpdates() {
        handler = Handler()
        upDateSeekBar()
    }

    private fun upDateSeekBar() {
        // Player position as percent, e.g. 36000 of 120000 ms gives 30. This runs the slider
        // listener with fromUser false, which applies the cap and end-of-file resets.
        findViewById<Slider>(R.id.seekBar_for_two_audios).setProgress(mediaPlayer1!!.currentPosition*100 / longestDuration)

        // Reposts with no delay, so the slider refreshes each time the main queue reaches it
        // again, until the callbacks are removed.
        handler?.postDelayed(runnable, 0)
    }

    /**
     * Stops whichever players are still playing after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if(mediaPlayer1!!.isPlaying)
        mediaPlayer1!!.stop()
        if (mediaPlayer2!!.isPlaying)
        mediaPlayer2!!.stop()
    }


    /**
     * Click handlers reach the activity's players, handler and views through the instance passed
     * to them.
     */
    private companion object {

        /**
         * Enters shortest mode: stops the loop and rewinds any playing player so the new cap
         * applies from the start.
         */
        fun onShortestButtonClick(mInstance: AudioMixer, v: View?) {
            mInstance.isShortestSelected = true
            // The first panel's bar now marks the shorter file's end, where playback will stop.
            mInstance.findViewById<View>(R.id.first_song).findViewById<ProgressBar>(R.id.targetted_duration).progress = mInstance.shortestDuration
            v?.setBackground(ContextCompat.getDrawable(mInstance, R.drawable.background_for_btn_convert))
            mInstance.findViewById<Button>(R.id.btn_largest).setBackground(ContextCompat.getDrawable(mInstance,R.drawable.disabled_state_background))
            mInstance.findViewById<View>(R.id.second_song).findViewById<ProgressBar>(R.id.targetted_duration).setBackgroundColor(ContextCompat.getColor(mInstance, R.color.transparent))
            // Stops the update loop. Nulling handler makes startSeekBarUpdates() build a new Handler on the next
            // play.
            mInstance.handler?.removeCallbacks(mInstance.runnable)
            mInstance.handler = null
            // Only a player that is playing is paused and rewound.
            if (mInstance.mediaPlayer1!!.isPlaying) {
                mInstance.mediaPlayer1!!.pause()
                mInstance.mediaPlayer1?.seekTo(0)
                mInstance.findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.play)
            }
            if (mInstance.mediaPlayer2!!.isPlaying) {
                mInstance.mediaPlayer2!!.pause()
                mInstance.mediaPlayer2?.seekTo(0)
            }
            mInstance.findViewById<Slider>(R.id.seekBar_for_two_audios).setProgress(0)
            mInstance.findViewById<TextView>(R.id.thumb_text).setX(mInstance.findViewById<TextView>(R.id.zero_duration).getX())
            mInstance.findViewById<TextView>(R.id.thumb_text).setY(mInstance.findViewById<Slider>(R.id.seekBar_for_two_audios).getTop().toFloat())

        }

        /**
         * mediaPlayer1's state alone decides the toggle. Pausing leaves the loop posted, and it
         * keeps setting the same progress.
         */
        fun onPlayPauseButtonClick(mInstance: AudioMixer, v: View?) {
            if (!mInstance.mediaPlayer1!!.isPlaying) {
                mInstance.mediaPlayer1!!.start()
                mInstance.mediaPlayer2?.start()
                mInstance.startSeekBarUpdates()
                mInstance.findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.stop)
            } else {
                mInstance.mediaPlayer1!!.pause()
                mInstance.mediaPlayer2?.pause()
                mInstance.findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.play)
            }
        }

        /**
         * Enters largest mode, so playback runs to the longer file's end. Both players stop and
         * rewind here as in shortest mode.
         */
        fun onLargestButtonClick(mInstance: AudioMixer, v: View?) {
            mInstance.isShortestSelected = false
            // A full bar shows that the whole longer file will play.
            mInstance.findViewById<View>(R.id.first_song).findViewById<ProgressBar>(R.id.targetted_duration).progress = mInstance.findViewById<View>(R.id.first_song).findViewById<ProgressBar>(R.id.targetted_duration).max
            v?.setBackground(ContextCompat.getDrawable(mInstance, R.drawable.background_for_btn_convert))
            mInstance.findViewById<Button>(R.id.btn_shortest).setBackground(ContextCompat.getDrawable(mInstance,R.drawable.disabled_state_background))
            mInstance.handler?.removeCallbacks(mInstance.runnable)
            mInstance.handler = null
            if (mInstance.mediaPlayer1!!.isPlaying) {
                mInstance.mediaPlayer1!!.pause()
                mInstance.mediaPlayer1?.seekTo(0)
                mInstance.findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.play)
            }
            if (mInstance.mediaPlayer2!!.isPlaying) {
                mInstance.mediaPlayer2!!.pause()
                mInstance.mediaPlayer2?.seekTo(0)
                mInstance.findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.play)
            }

            mInstance.findViewById<Slider>(R.id.seekBar_for_two_audios).setProgress(0)
            mInstance.findViewById<TextView>(R.id.thumb_text).setX(mInstance.findViewById<TextView>(R.id.zero_duration).getX())
            mInstance.findViewById<TextView>(R.id.thumb_text).setY(mInstance.findViewById<Slider>(R.id.seekBar_for_two_audios).getTop().toFloat())

        }
        /**
         * Rewinds both players, then starts them and the loop only if they were stopped; if
         * already playing they just continue from 0.
         */
        fun onPlayFromLeftClick(mInstance: AudioMixer, v: View?) {
            mInstance.mediaPlayer1?.seekTo(0)
            mInstance.mediaPlayer2?.seekTo(0)
            if (!mInstance.mediaPlayer1!!.isPlaying) {
                mInstance.mediaPlayer1!!.start()
                mInstance.mediaPlayer2?.start()
                mInstance.startSeekBarUpdates()
                mInstance.findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.stop)
            }

        }
    }

    /**
     * Shows the action_start item handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu, menu)

        menuHome = menu?.findItem(R.id.action_start)
        menuHome?.isVisible = true

        return super.onCreateOptionsMenu(menu)
    }
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            // Up navigation opens ActivityForAudioMerger with the sender tag, then closes this
            // screen.
            android.R.id.home ->
            {
                val i = Intent(this, ActivityForAudioMerger::class.java)
                i.putExtra("sendingactivity","audio_mixer")
                startActivity(i)
                finish()
            }
            // After one press, in both index cases volumeFirst holds the gain of sng[1]'s player
            // and volumeSecond that of sng[0]'s. When shortestValueIndex is 1, a second press
            // swaps them back.
            R.id.action_start->{
                if(shortestValueIndex!=0)
            {
                    val temp=volumeFirst
                    volumeFirst=volumeSecond
                    volumeSecond=temp
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pauses without rewinding, so returning and pressing play resumes from the same point.
     */
    override fun onPause() {
        super.onPause()
        if (mediaPlayer1!!.isPlaying) {
            mediaPlayer1!!.pause()
            findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.play)
        }
        if (mediaPlayer2!!.isPlaying) {
            mediaPlayer2!!.pause()
            findViewById<ImageView>(R.id.playSong).setImageResource(R.drawable.play)

        }
    }

    /**
     * Callbacks are removed before the players are released and nulled, because runnable
     * dereferences mediaPlayer1.
     */
    override fun onDestroy() {
        handler?.removeCallbacks(runnable)
        handler = null
        mediaPlayer1?.release()
        mediaPlayer1 = null
        mediaPlayer2?.release()
        mediaPlayer2 = null
        super.onDestroy()
    }
}

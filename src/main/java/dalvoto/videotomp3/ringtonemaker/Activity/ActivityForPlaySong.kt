/*
 * Tracks one queued conversion task, identified by its output file, then offers playback and
 * sharing of that file. onCreate reads the extras, sends the four buttons through
 * onPlayerViewClick, registers a local receiver for service messages, and starts BackgroundService
 * when the head of ConversionDataHolder.tasksQueue is not running. The receiver shows progress
 * only while this task heads the queue. It acts on success, failure or cancel only once the task
 * has left the queue, and finishedTask makes the first such outcome final. setUpMediaPlayer,
 * playOrPause and seekBarUpdater share mediaPlayer and handler, and onDestroy unregisters the
 * receiver and releases both.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tormedor.recording.DataClass.ConversionDataHolder
import dalvoto.videotomp3.ringtonemaker.BackgroundService
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.SelectedContactListDataHolder
import dalvoto.videotomp3.ringtonemaker.Utils
import java.io.File

/**
 * Shows the progress of the task its caller queued, then plays and shares the result.
 * "activityName" tells which screen queued it: VideoToAudio, Trim, Merge or TrimVideo.
 */
class ActivityForPlaySong : AppCompatActivity() {
    /**
     * Compared by equality with each queued task's outputLocation, so this screen's task is
     * recognised by its output file alone.
     */
    var outputLocation: File? = null
    var songname: String? = null
    var sendingActivity: String? = null
    var difference = 0
    private var fromsetLocalMusicFragment = false
    private var fromAllContactSet = false
    /**
     * Set by the first handled success, failure or cancel; from then on the receiver drops every
     * broadcast, so a late message cannot show a second dialog or finish again.
     */
    private var finishedTask = false
    private var mediaPlayer: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity starts. On return from the settings screen the permission is checked again, and
     * nothing happens if it is still missing.
     */
    private val writeSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (Utils.checkSystemWritePermission(this)) setAsRingtone()
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (finishedTask || intent == null) return
            // True while any queued task still writes to this screen's file; a null queue counts
            // as false. Outcome broadcasts that arrive while it is true are taken to belong to
            // another task.
            val ownTaskQueued = ConversionDataHolder.tasksQueue?.any { it.outputLocation == outputLocation } == true
            when (intent.getStringExtra(ActivityForPlaySongKt.PURPOSE_EXTRA)) {
                // A progress broadcast carries only a percentage, so it is applied only when the
                // head task is ours. With the queue [A, B] and this screen tracking B, progress
                // for A is ignored.
                ActivityForPlaySongKt.PURPOSE_PROGRESS -> if (ConversionDataHolder.tasksQueue?.firstOrNull()?.outputLocation == outputLocation) {
                    val progress = intent.getIntExtra(ActivityForPlaySongKt.PROGRESS_EXTRA, 0)
                    findViewById<ProgressBar>(R.id.progressPlaySong).progress = progress
                    findViewById<TextView>(R.id.progressPercentPlaySong).text = "$progress%"
                }
                ActivityForPlaySongKt.PURPOSE_SUCCESS -> if (!ownTaskQueued) {
                    // A missing file extra returns before finishedTask is set, so a later success
                    // broadcast can still be handled.
                    val file = intent.getSerializableExtra(ActivityForPlaySongKt.OUTPUT_FILE_EXTRA) as File? ?: return
                    finishedTask = true
                    SongLocationListener(this@ActivityForPlaySong).invoke(file.absolutePath)
                    onSuccessChangeViews()
                }
                ActivityForPlaySongKt.PURPOSE_FAILURE -> if (!ownTaskQueued) {
                    finishedTask = true
                    showFailedToConvertDialog()
                }
                ActivityForPlaySongKt.PURPOSE_CANCEL -> if (!ownTaskQueued) {
                    finishedTask = true
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_for_play_song)
        sendingActivity = intent.getStringExtra("activityName")
        outputLocation = intent.getSerializableExtra("outputfile") as File?
        difference = intent.getIntExtra("difference", 0)
        fromsetLocalMusicFragment = intent.getBooleanExtra("fromsetLocalMusicFragment", false)
        fromAllContactSet = intent.getBooleanExtra("FROM_ALL_CONTACT_SET", false)
        songname = outputLocation?.name
        findViewById<TextView>(R.id.convertFileName).text = songname
        // All four buttons route through the companion dispatcher, keyed by view id.
        for (id in intArrayOf(R.id.openOutputFolder, R.id.shareSong, R.id.convertToAudio, R.id.playPauseSong)) {
            findViewById<View>(id).setOnClickListener { onPlayerViewClick(this, it) }
        }
        // Registered here and unregistered only in onDestroy, so progress and outcomes still
        // arrive while the screen is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter(ActivityForPlaySongKt.SERVICE_MESSAGE))
        val head = ConversionDataHolder.tasksQueue?.firstOrNull()
        // The service is started only for a waiting head task; a null or empty queue, or a head
        // task that is already running, starts nothing.
        if (head != null && !head.isRunning) startService(Intent(this, BackgroundService::class.java))
    }

    /** Swaps the progress views for the result actions; a tone made from the set-ringtone screen is set here. */
    fun changeViewsOnSuccess() {
        findViewById<View>(R.id.progressPlaySong).visibility = View.GONE
        findViewById<View>(R.id.progressPercentPlaySong).visibility = View.GONE
        findViewById<View>(R.id.shareSong).visibility = View.VISIBLE
        // Only a TrimVideo result is a video, so only then is the convert-to-audio action offered.
        if (sendingActivity == "TrimVideo") findViewById<View>(R.id.convertToAudio).visibility = View.VISIBLE
        if (!fromsetLocalMusicFragment) return
        val contacts = SelectedContactListDataHolder.getNewValues()
        // With a contact selection made outside the all-contacts flow, the tone goes to those
        // contacts, using the output file's content Uri, or null without an output file. Otherwise
        // it becomes the device ringtone: directly if write permission is held, or after the
        // settings dialog through writeSettingLauncher.
        if (!fromAllContactSet && contacts != null) {
            changeViewsSetContactRingtone(contacts, outputLocation?.let { Utils.getAudioContentUri(this, it) })
            changeViewsShowSetRingtoneDialog(contacts)
        } else if (Utils.checkSystemWritePermission(this)) setAsRingtone()
        else Utils.showWriteSettingDialog(this, writeSettingLauncher)
    }

    private fun setAsRingtone() {
        Utils.showSetRingtoneDialog(RingtoneManager.TYPE_RINGTONE, songname, outputLocation?.absolutePath, this, null, false, null)
    }

    /**
     * Stores the ringtone Uri as text in the contact's CUSTOM_RINGTONE column; a null ringtoneUri
     * stores null there.
     */
    fun setContactRingtone(contactUri: Uri, contactName: String?, ringtoneUri: Uri?, toneName: String?) {
        val values = ContentValues()
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri?.toString())
        contentResolver.update(contactUri, values, null, null)
    }

    /**
     * Releases any earlier player before building a new one. prepare() runs synchronously on the
     * calling thread; if setDataSource or prepare throws, the new player is released and the
     * method returns before the player views are shown.
     */
    fun setUpMediaPlayer() {
        val path = outputLocation?.absolutePath ?: return
        mediaPlayer?.release()
        val player = MediaPlayer()
        mediaPlayer = try {
            player.apply {
                setDataSource(path)
                prepare()
                setOnCompletionListener { findViewById<ImageView>(R.id.playPauseSong).setImageResource(R.drawable.new_play) }
            }
        } catch (e: Exception) {
            player.release()
            null
        } ?: return
        findViewById<View>(R.id.playerPlaySong).visibility = View.VISIBLE
        val seekBar = findViewById<SeekBar>(R.id.seekBarPlaySong)
        // Seek bar units are milliseconds: a 90-second file gives max 90000, so progress maps
        // straight to seekTo positions.
        seekBar.max = mediaPlayer!!.duration
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek; seekBarUpdater sets progress from code, and seeking on
                // those updates would feed back into playback.
                if (fromUser) mediaPlayer?.seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /**
     * Polls the position every 200 ms and reschedules itself only while playing, so it stops on
     * its own after pause or completion until playOrPause posts it again.
     */
    private val seekBarUpdater = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            findViewById<SeekBar>(R.id.seekBarPlaySong).progress = player.currentPosition
            if (player.isPlaying) handler.postDelayed(this, 200)
        }
    }

    private fun playOrPause() {
        val player = mediaPlayer ?: return
        if (player.isPlaying) {
            player.pause()
            findViewById<ImageView>(R.id.playPauseSong).setImageResource(R.drawable.new_play)
        } else {
            player.start()
            findViewById<ImageView>(R.id.playPauseSong).setImageResource(R.drawable.new_pause)
            handler.post(seekBarUpdater)
        }
    }

    companion object {
        /**
         * path is null when there is no output file. Sharing uses a video MIME type for TrimVideo
         * results and an audio MIME type otherwise.
         */
        fun onPlayerViewClick(activity: ActivityForPlaySong, view: View) {
            val path = activity.outputLocation?.absolutePath
            when (view.id) {
                R.id.openOutputFolder -> activity.startActivity(Intent(activity, ActivityForOutputFolder::class.java))
                R.id.shareSong -> Utils.shareFile(activity, path, if (activity.sendingActivity == "TrimVideo") "video/*" else "audio/*")
                R.id.convertToAudio -> Utils.isVideoHaveAudioTrack(path, ConvertedSongCallback(activity))
                R.id.playPauseSong -> activity.playOrPause()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses through playOrPause so the play icon is restored as well.
        if (mediaPlayer?.isPlaying == true) playOrPause()
    }

    override fun onDestroy() {
        // The receiver and the pending updater are removed before the player is released, so no
        // queued callback touches a released player.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        handler.removeCallbacks(seekBarUpdater)
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }
}

/*
 * The screen builds its views in code and reaches the player only through
 * PlayerServiceHolder.service, which the binding connection fills in. While the screen is started,
 * a loop reposted every 500 ms on the title view refreshes the song name, seek bar and time from
 * the service's MediaPlayer. A user drag on the seek bar seeks that player. The buttons call the
 * service directly. When the screen opens on a song, the list position is stored before the
 * service is started, so the service plays from that index.
 */
package com.ixrovel.addownplayer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.format.DateUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import dalvoto.videotomp3.ringtonemaker.dataHolder.SongsDataHolder
import player.PlayerServiceHolder

/**
 * Full player screen over RocksPlayerService: the current song's name and progress with previous,
 * play/pause and next. Opened on a song (not from the mini player) it starts the queue there.
 */
class PlayerActivity : AppCompatActivity() {
    private lateinit var title: TextView
    private lateinit var progress: SeekBar
    private lateinit var time: TextView

    /**
     * With no service bound, the loop only reschedules itself. Position and duration are in
     * milliseconds, and dividing by 1000 gives seconds for formatElapsedTime: 83000 ms shows as
     * 01:23.
     */
    private val tick = object : Runnable {
        override fun run() {
            PlayerServiceHolder.service?.let { service ->
                title.text = service.songName
                service.mediaPlayer?.let {
                    progress.max = it.duration
                    progress.progress = it.currentPosition
                    time.text = DateUtils.formatElapsedTime(it.currentPosition / 1000L) + " / " + DateUtils.formatElapsedTime(it.duration / 1000L)
                }
            }
            title.postDelayed(this, 500)
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // Puts the bound service in the shared holder so the buttons, the seek bar and the
            // tick loop all reach it.
            PlayerServiceHolder.service = (binder as RocksPlayerService.LocalBinder).service
            title.text = PlayerServiceHolder.service?.songName
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = TextView(this).apply { textSize = 22f; setPadding(48, 48, 48, 24) }
        progress = SeekBar(this).apply {
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar, value: Int, fromUser: Boolean) {
                    // Only drags by the user seek. Without the fromUser check, the tick's own
                    // progress updates would seek the song every 500 ms.
                    if (fromUser) PlayerServiceHolder.service?.mediaPlayer?.seekTo(value)
                }
                override fun onStartTrackingTouch(bar: SeekBar) {}
                override fun onStopTrackingTouch(bar: SeekBar) {}
            })
        }
        time = TextView(this).apply { setPadding(48, 0, 48, 24) }
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(title); addView(progress); addView(time) }
        // Each button runs its action on the current service and then refreshes the title, because
        // previous and next change songName at once. With no service bound, a click does nothing.
        fun button(text: String, action: (RocksPlayerService) -> Unit) = root.addView(Button(this).apply {
            this.text = text
            setOnClickListener { PlayerServiceHolder.service?.let { action(it); title.text = it.songName } }
        })
        button("Previous") { it.playPrevious() }
        button("Play/Pause") { it.togglePlayPause() }
        button("Next") { it.playNext(false) }
        setContentView(root)
        // Opened from the mini player, the current queue is kept. Otherwise the chosen position
        // must be stored first, because the service reads SongsDataHolder.position when it handles
        // ACTION_SET_PLAYER.
        if (!intent.getBooleanExtra("fromBottomView", false)) {
            SongsDataHolder.position = intent.getIntExtra("POSITION_IN_LIST", 0)
            startService(Intent(this, RocksPlayerService::class.java).setAction("ACTION_SET_PLAYER"))
        }
        bindService(Intent(this, RocksPlayerService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    override fun onStart() {
        super.onStart()
        // The refresh loop runs only between onStart and onStop, where it is removed again.
        title.post(tick)
    }

    override fun onStop() {
        title.removeCallbacks(tick)
        super.onStop()
    }

    override fun onDestroy() {
        // Matches the bindService call in onCreate.
        unbindService(connection)
        super.onDestroy()
    }
}

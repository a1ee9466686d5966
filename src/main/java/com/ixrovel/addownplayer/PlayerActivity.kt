package com.ixrovel.addownplayer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import dalvoto.videotomp3.ringtonemaker.dataHolder.SongsDataHolder
import player.AppLauncher

/**
 * Full player screen over RocksPlayerService: the current song's name with previous,
 * play/pause and next. Opened on a song (not from the mini player) it starts the queue there.
 */
class PlayerActivity : AppCompatActivity() {
    private lateinit var title: TextView

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            AppLauncher.service = (binder as RocksPlayerService.LocalBinder).service
            title.text = AppLauncher.service?.songName
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = TextView(this)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(title) }
        fun button(text: String, action: (RocksPlayerService) -> Unit) = root.addView(Button(this).apply {
            this.text = text
            setOnClickListener { AppLauncher.service?.let { action(it); title.text = it.songName } }
        })
        button("Previous") { it.playPrevious() }
        button("Play/Pause") { it.togglePlayPause() }
        button("Next") { it.playNext(false) }
        setContentView(root)
        if (!intent.getBooleanExtra("fromBottomView", false)) {
            SongsDataHolder.position = intent.getIntExtra("POSITION_IN_LIST", 0)
            startService(Intent(this, RocksPlayerService::class.java).setAction("ACTION_SET_PLAYER"))
        }
        bindService(Intent(this, RocksPlayerService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        unbindService(connection)
        super.onDestroy()
    }
}

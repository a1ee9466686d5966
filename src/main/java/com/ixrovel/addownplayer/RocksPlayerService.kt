/*
 * The service holds one MediaPlayer at a time over a list of file paths, with currentPosition as
 * the index. play releases the old player before it creates a new one. Clients get the instance
 * through LocalBinder and call next, previous and play/pause directly. When activity implements
 * PlayerStatusListener, it hears play, pause, error and hide events. START_NOT_STICKY keeps the
 * system from recreating the service after it is killed.
 */
package com.ixrovel.addownplayer

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import dalvoto.videotomp3.ringtonemaker.dataHolder.SongsDataHolder
import player.PlayQueue
import player.PlayerStatusListener
import java.io.File

/**
 * Music player service: ACTION_SET_PLAYER plays the queue (PlayQueue.songPaths, else the
 * "PATH_LIST" extra) from SongsDataHolder.position; "STOP_SERVICE" stops it.
 */
class RocksPlayerService : Service() {
    inner class LocalBinder : Binder() {
        val service: RocksPlayerService get() = this@RocksPlayerService
    }

    private val binder = LocalBinder()
    var pathList: List<String> = emptyList()
    var currentPosition = 0
    var mediaPlayer: MediaPlayer? = null
    var shuffleEnabled = false
    var activity: Activity? = null
    var songName: String? = null

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "ACTION_SET_PLAYER" -> {
                // The PlayQueue list wins over the intent extra. With neither, the list is empty
                // and play does nothing.
                pathList = PlayQueue.songPaths ?: intent.getStringArrayListExtra("PATH_LIST") ?: arrayListOf()
                play(SongsDataHolder.position ?: 0)
            }
            "STOP_SERVICE" -> stopPlayer(true)
        }
        return START_NOT_STICKY
    }

    private fun play(index: Int) {
        // Any index out of range, including every index into an empty list, is ignored and leaves
        // the current player running.
        if (index !in pathList.indices) return
        currentPosition = index
        release()
        // songName is set before setup, so the title still changes when the file then fails to
        // load.
        songName = File(pathList[index]).nameWithoutExtension
        mediaPlayer = MediaPlayer().apply {
            try {
                setDataSource(pathList[index])
                // A completion passes fromCompletion true, so playback stops after the last song
                // instead of wrapping.
                setOnCompletionListener { playNext(true) }
                // prepare() is synchronous and blocks the calling thread. A failure in any step is
                // reported through onErrorInData.
                prepare()
                start()
                (activity as? PlayerStatusListener)?.onPlay()
            } catch (e: Exception) {
                (activity as? PlayerStatusListener)?.onErrorInData()
            }
        }
    }

    private fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun stopPlayer(stopService: Boolean) {
        release()
        (activity as? PlayerStatusListener)?.hideMiniPlayer()
        if (stopService) stopSelf()
    }

    fun getPosition(): Int = currentPosition

    /**
     * Reads the picture embedded in the current file's metadata. A bad index, a file without a
     * picture, or an unreadable file all give null, and the retriever is released in every case.
     */
    fun getThumbnailUrl(): Bitmap? = pathList.getOrNull(currentPosition)?.let { path ->
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            retriever.embeddedPicture?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }

    fun playNext(fromCompletion: Boolean) {
        if (pathList.isEmpty()) return
        // Shuffle can pick the same song again. Without shuffle, with 5 songs at index 4, a
        // completion stops there while a user Next wraps to 0.
        if (shuffleEnabled) play(pathList.indices.random())
        else if (currentPosition < pathList.size - 1) play(currentPosition + 1)
        else if (!fromCompletion) play(0)
    }

    fun playPrevious() {
        // Wraps backward: from index 0 with 5 songs it plays index 4.
        if (pathList.isNotEmpty()) play(if (currentPosition > 0) currentPosition - 1 else pathList.size - 1)
    }

    fun togglePlayPause() {
        // Does nothing when no player exists, as after stopPlayer.
        val player = mediaPlayer ?: return
        if (player.isPlaying) {
            player.pause()
            (activity as? PlayerStatusListener)?.onPaused()
        } else {
            player.start()
            (activity as? PlayerStatusListener)?.onPlay()
        }
    }

    override fun onDestroy() {
        release()
        super.onDestroy()
    }
}

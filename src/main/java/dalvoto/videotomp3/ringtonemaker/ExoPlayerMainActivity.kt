/*
 * Converts the received list to Uris once and keeps the current index in position. Every move goes
 * through play, which ignores indices that are out of range. Queue taps arrive through the
 * PlayerListener callbacks, which first rebuild the Uris from PlayerDataHolder. Items that uriOf
 * cannot convert are dropped, so indices can shift against the source list.
 */
package dalvoto.videotomp3.ringtonemaker

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.tormedor.recording.DataClass.AudioDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import java.io.File

/**
 * Plays the list it is started with ("IDLIST" or "urlList" extras, else PlayerDataHolder) from
 * position "pos"; next and previous move through the list. A list given as an extra becomes
 * PlayerDataHolder's list, which the Queue button lists (PlaylistBottomSheet); a tapped row plays
 * on from that list.
 */
class ExoPlayerMainActivity : AppCompatActivity(), PlayerListener {
    private var uris: List<Uri> = emptyList()
    private var position = 0
    private lateinit var videoView: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An extra that is not a List becomes null through as?, so the holder's data is used
        // instead.
        val given = (intent.getSerializableExtra("IDLIST") ?: intent.getSerializableExtra("urlList")) as? List<*>
        if (given != null) {
            // Any item that is not a VideoDataClass is wrapped in one, using its file name and its
            // string form. Clearing the audio list makes the video list the one that playQueued
            // reads.
            PlayerDataHolder.setVideoData(ArrayList(given.map { it as? VideoDataClass ?: File(it.toString()).let { f -> VideoDataClass(null, f.name, null, null, 0, it.toString(), false, false, null) } }))
            PlayerDataHolder.setAudioData(null)
        }
        val list = given ?: PlayerDataHolder.getVideoData() ?: PlayerDataHolder.getAudioData() ?: emptyList<Any>()
        uris = list.mapNotNull(::uriOf)
        // The index is clamped to the list. For example, pos 5 with 3 Uris becomes 2, and an empty
        // list gives 0.
        position = intent.getIntExtra("pos", 0).coerceIn(0, (uris.size - 1).coerceAtLeast(0))
        videoView = VideoView(this)
        val queue = Button(this)
        queue.setText(R.string.player_queue)
        queue.setOnClickListener { PlaylistBottomSheet.show(this, this) }
        setContentView(FrameLayout(this).apply {
            addView(videoView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
            addView(queue, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        })
        val controller = MediaController(this)
        // The first lambda is next and the second is previous. Steps past either end are ignored
        // by play.
        controller.setPrevNextListeners({ play(position + 1) }, { play(position - 1) })
        videoView.setMediaController(controller)
        // Auto-advance stops after the last item instead of wrapping.
        videoView.setOnCompletionListener { if (position < uris.size - 1) play(position + 1) }
        play(position)
    }

    /**
     * A VideoDataClass without a uri falls back to its data, resolved again through uriOf. A
     * string containing "://" is parsed as a URI, while "/sdcard/a.mp4" becomes a file Uri.
     */
    private fun uriOf(item: Any?): Uri? = when (item) {
        is VideoDataClass -> item.uri ?: item.data?.let(::uriOf)
        is AudioDataClass -> item.songUri ?: Uri.fromFile(File(item.filePath))
        is String -> if (item.contains("://")) Uri.parse(item) else Uri.fromFile(File(item))
        else -> null
    }

    override fun playVideoAtIndex(videoData: VideoDataClass, index: Int) = playQueued(index)

    override fun playAudioAtIndex(videoData: AudioDataClass, index: Int) = playQueued(index)

    private fun playQueued(index: Int) {
        uris = (PlayerDataHolder.getVideoData() ?: PlayerDataHolder.getAudioData()).orEmpty().mapNotNull(::uriOf)
        play(index)
    }

    private fun play(index: Int) {
        // An invalid index leaves both position and playback unchanged.
        if (index !in uris.indices) return
        position = index
        videoView.setVideoURI(uris[index])
        videoView.start()
    }
}

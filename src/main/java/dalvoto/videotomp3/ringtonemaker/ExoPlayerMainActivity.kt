package dalvoto.videotomp3.ringtonemaker

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.tormedor.recording.DataClass.AudioDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import java.io.File

/**
 * Plays the list it is started with ("IDLIST" or "urlList" extras, else PlayerDataHolder) from
 * position "pos"; next and previous move through the list.
 */
class ExoPlayerMainActivity : AppCompatActivity() {
    private var uris: List<Uri> = emptyList()
    private var position = 0
    private lateinit var videoView: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = (intent.getSerializableExtra("IDLIST") ?: intent.getSerializableExtra("urlList")) as? List<*>
            ?: PlayerDataHolder.getVideoData() ?: PlayerDataHolder.getAudioData() ?: emptyList<Any>()
        uris = list.mapNotNull {
            when (it) {
                is VideoDataClass -> it.uri ?: it.data?.let { p -> Uri.fromFile(File(p)) }
                is AudioDataClass -> it.songUri ?: Uri.fromFile(File(it.filePath))
                is String -> if (it.contains("://")) Uri.parse(it) else Uri.fromFile(File(it))
                else -> null
            }
        }
        position = intent.getIntExtra("pos", 0).coerceIn(0, (uris.size - 1).coerceAtLeast(0))
        videoView = VideoView(this)
        setContentView(FrameLayout(this).apply {
            addView(videoView, FrameLayout.LayoutParams(-1, -1, Gravity.CENTER))
        })
        val controller = MediaController(this)
        controller.setPrevNextListeners({ play(position + 1) }, { play(position - 1) })
        videoView.setMediaController(controller)
        videoView.setOnCompletionListener { if (position < uris.size - 1) play(position + 1) }
        play(position)
    }

    private fun play(index: Int) {
        if (index !in uris.indices) return
        position = index
        videoView.setVideoURI(uris[index])
        videoView.start()
    }
}

/*
 * Opens a full-screen VideoView activity for a URI: the extension passes the URI as a string
 * extra, and onCreate parses it back and plays it.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity

const val SCREEN_PATH = "screenPath"
fun Activity.loadPlayerScree(uri: Uri?) {
    Intent(this, PlayerScreen::class.java).also {
        // Calling toString on a null uri gives the text "null".
        it.putExtra("pathscreen", uri.toString())
        Log.d("pathscreen", "loadPlayerScree: $uri")
        startActivity(it)
    }
}

class PlayerScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoView = VideoView(this)
        setContentView(videoView)
        videoView.setMediaController(MediaController(this).also { it.setAnchorView(videoView) })
        // The key must match the one loadPlayerScree writes; if the extra is missing, the view has
        // no source.
        intent.getStringExtra("pathscreen")?.let { videoView.setVideoURI(Uri.parse(it)) }
        videoView.start()
    }
}

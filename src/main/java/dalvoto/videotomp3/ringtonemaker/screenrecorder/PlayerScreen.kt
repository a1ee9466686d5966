package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log

const val SCREEN_PATH = "screenPath"
fun Activity.loadPlayerScree(uri: Uri?) {
    Intent(this, PlayerScreen::class.java).also {
        // A null uri is stored as the text "null", not left out.
        it.putExtra("pathscreen", uri.toString())
        Log.d("pathscreen", "loadPlayerScree: $uri")
        startActivity(it)
    }
}

/*
 * Shows the screen seen after a recording is saved. On Android M and later it sets light status
 * bar icons and the videosavedblue status bar colour, then inflates the layout and wires the play
 * button to a toast. The helpers load an image into an ImageView with Glide: one from a file path
 * with a low-resolution thumbnail first, and one from a Uri with a note-icon placeholder.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import dalvoto.videotomp3.ringtonemaker.R

class VideoSavedActivity : AppCompatActivity() {
    private var savedFile: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Light status bar icons and Context.getColor(int) both need API 23, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = this.getColor(R.color.videosavedblue)
        }
        setContentView(R.layout.video_saved_activity)

        intent.extras
        Log.d("PATH_EXTRA_SCREEN", "onCreateSHJAHSJA: ${savedFile}")
        findViewById<ImageView>(R.id.playVideo)?.setOnClickListener {
            onPlayClick(this, it)
        }
    }

    fun loadUriPath(view: ImageView?, path: String?) {

        try {
            // A null path makes File throw; the catch below swallows that and any other failure,
            // so the view keeps whatever it showed before.
            val file = File(path)
            if (view != null) {
                // Glide first shows a thumbnail decoded at 4% of the target size, then replaces it
                // with the full center-cropped bitmap; the red colour shows until either is ready.
                val sizeMultiplier: Float = 0.04f

                val requestBuilder = Glide.with(view).asBitmap()
                requestBuilder.centerCrop()
                    .load(Uri.fromFile(file))
                    .thumbnail(sizeMultiplier)
                    .placeholder(R.color.red)
                    .into(view)

            }

        } catch (e: Exception) {
        }
    }

    companion object {
        private fun onPlayClick(activity: VideoSavedActivity, it: View?) {
            try {

                Toast.makeText(activity, "playvideo", Toast.LENGTH_LONG).show()


            } catch (e: Exception) {
            }
        }

        private fun loadUriIntoView(view: ImageView, uri: Uri) {


            // Shows the note drawable until the bitmap loads; dontAnimate turns off any transition
            // when it replaces the placeholder.
            val requestOptions = RequestOptions()
                .placeholder(R.drawable.music_new_notes)
            Glide.with(view.context)
                .asBitmap()
                .centerCrop()
                .load(uri)
                .apply(requestOptions)
                .dontAnimate()
                .into(view)

        }
    }

}

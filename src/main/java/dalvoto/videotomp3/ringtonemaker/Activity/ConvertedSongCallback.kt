/*
 * Acts on the result of an audio-track check. If a track exists, it opens
 * ActivityForVideoConverter with the output file's name, path and uri plus the duration, then
 * closes this screen. If not, it shows an error toast.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.Intent
import android.net.Uri
import java.io.File
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils
import es.dmoral.toasty.Toasty

class ConvertedSongCallback(val song :ActivityForPlaySong) : (Boolean) -> Unit {
    override fun invoke(hasAudioTrack: Boolean) {
        if(hasAudioTrack){
            val intent = Intent(song, ActivityForVideoConverter::class.java)
            intent.putExtra("songName", song.outputLocation?.name)
            intent.putExtra("durationInMiliSec", song.difference)
            // The same difference value is sent twice: raw in milliseconds, and as
            // minutes-and-seconds text from Utils.TimeConversionInMinsec.
            intent.putExtra("durationInMinSec", Utils.TimeConversionInMinsec(song.difference))
            intent.putExtra("songUri", Uri.parse(song.outputLocation?.absolutePath))
            intent.putExtra("songPath", song.outputLocation?.absolutePath)
            song.startActivity(intent)
            // Finishing after startActivity removes this screen, so Back does not return to it.
            song.finish()
        }
        else{
            Toasty.error(song,song.resources.getString(R.string.no_audio_track)).show()
        }

    }
}

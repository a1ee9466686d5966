/*
 * Takes the converted file path, stores it as the activity's output file and song name, and shows
 * the name on screen.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.widget.TextView
import java.io.File
import dalvoto.videotomp3.ringtonemaker.R

class SongLocationListener(val song :ActivityForPlaySong): (String) -> Unit {
    override fun invoke(p1: String) {
        song.outputLocation = File( p1.toString())
        song.songname=
            if(song.outputLocation!=null){
                song.outputLocation!!.name
            }
            else{
                ""
            }
        song.findViewById<TextView>(R.id.convertFileName).text = song.songname
        // The comparison is case-sensitive. A null sendingActivity also counts as not equal, so
        // the player is still set up.
        if(!song.sendingActivity.equals("TrimVideo", false)){
            song.setUpMediaPlayer()
        }
    }
}

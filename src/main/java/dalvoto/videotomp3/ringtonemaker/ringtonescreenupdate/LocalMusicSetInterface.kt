/*
 * A callback for a chosen tune. localMusic passes an AudioDataClass item with its list position
 * and whether it is selected. tweedleMusic passes a RingtoneApiDataClass, which may be null, with
 * its position.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import com.tormedor.recording.DataClass.AudioDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass

interface LocalMusicSetInterface {
    fun localMusic(position: Int, ringtone: AudioDataClass, selected: Boolean)
    fun tweedleMusic(position: Int, radc: RingtoneApiDataClass?)
}

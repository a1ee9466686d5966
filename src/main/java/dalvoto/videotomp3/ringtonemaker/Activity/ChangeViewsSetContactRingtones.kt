/*
 * Saves the song name to private preferences when it is not null, then sets the given uri as the
 * ringtone for each listed contact in order.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.Context
import android.net.Uri

fun ActivityForPlaySong.changeViewsSetContactRingtone(songDataHolder: ArrayList<ContactRingtoneDataClass>,uri : Uri?){
    songname?.let {
        this.getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE).edit()
            .putString("RINGTONE_NAME", it).commit()
    }
    songDataHolder.forEach {
        // An entry with a null lookUpUri throws here, which skips the contacts after it.
        this.setContactRingtone(it.lookUpUri!!, it.name, uri, this.songname)
    }
}

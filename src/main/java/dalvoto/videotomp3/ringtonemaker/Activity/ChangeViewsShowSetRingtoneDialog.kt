/*
 * Opens the set-ringtone dialog for this song, using the list size as its contact count.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import dalvoto.videotomp3.ringtonemaker.Utils

fun ActivityForPlaySong.changeViewsShowSetRingtoneDialog(songDataHolder: ArrayList<ContactRingtoneDataClass>){
    Utils.showSetRingtoneDialog(0, this.songname, this, songDataHolder.size, false)
}

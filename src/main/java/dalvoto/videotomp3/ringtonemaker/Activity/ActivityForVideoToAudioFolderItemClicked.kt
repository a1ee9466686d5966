/*
 * When the adapter is present, refreshes its rows from the activity's recent list, which must then
 * be non-null.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

class ActivityForVideoToAudioFolderItemClicked(private val audio : ActivityForVideoToAudio) {
    fun run() {
        audio.adapter?.updateDataAndNotify(audio.recentList!!)
    }

}

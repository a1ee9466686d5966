/*
 * Sets a local audio file as the ringtone of each selected contact on the IO dispatcher, then
 * switches to the main thread to show the result dialog. run suspends, so it must be called from a
 * coroutine.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import com.tormedor.recording.DataClass.AudioDataClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.Utils

internal class LocalMusicCoroutine(private val songDataHolder: ArrayList<ContactRingtoneDataClass>, private val activity: RingtonesetActivity, private val ringtone: AudioDataClass) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            // Contacts without a lookup URI are skipped here, but they are still counted in the
            // size passed to the dialog.
            songDataHolder.forEachIndexed { _, contactData ->
                contactData.lookUpUri?.let { activity.setContactRingtone(it, contactData.name, ringtone.songUri, ringtone.name) }
            }
        }
        withContext(Dispatchers.Main) {
            Utils.showSetRingtoneDialog(0, ringtone.name, activity, songDataHolder?.size, false)
        }
    }
}

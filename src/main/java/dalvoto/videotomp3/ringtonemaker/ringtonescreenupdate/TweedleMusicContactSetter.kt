/*
 * Assigns a remote ringtone to each selected contact on the calling thread. The URI is parsed from
 * the ringtone's url string, contacts without a lookup URI are skipped, and nothing happens if the
 * ringtone is null.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import android.net.Uri
import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass

internal class TweedleMusicContactSetter (private val songDataHolder: ArrayList<ContactRingtoneDataClass>, private val ringtone: RingtoneApiDataClass?, private val activity: RingtonesetActivity) {
    fun run() {
        songDataHolder.forEachIndexed { _, contactData ->
            contactData.lookUpUri?.let { lookUpUri -> ringtone?.let {  activity.setContactRingtone(lookUpUri,contactData.name,Uri.parse(it.url), it.name) } }
        }
    }
}

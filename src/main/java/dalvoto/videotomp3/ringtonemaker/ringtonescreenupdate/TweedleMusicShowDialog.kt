/*
 * Shows the set-ringtone dialog, passing the ringtone's items field and the contact count. Either
 * value is passed as null when its source is null.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.Utils

internal class TweedleMusicShowDialog (private val ringtone: RingtoneApiDataClass?, private val activity: RingtonesetActivity, private val songDataHolder: ArrayList<ContactRingtoneDataClass>?) {
    fun run() {
        Utils.showSetRingtoneDialog(0, ringtone?.items, activity, songDataHolder?.size, false)
    }
}

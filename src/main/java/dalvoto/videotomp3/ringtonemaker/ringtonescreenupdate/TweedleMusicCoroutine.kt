/*
 * Runs two steps in a fixed order from a coroutine. TweedleMusicContactSetter runs on the IO
 * dispatcher, then TweedleMusicShowDialog runs on the main thread. Both get the same contact list
 * and ringtone.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass

internal suspend fun tweedleMusicCoroutine(songDataHolder: ArrayList<ContactRingtoneDataClass>, ringtone: RingtoneApiDataClass?, activity: RingtonesetActivity) {
    withContext(Dispatchers.IO) { TweedleMusicContactSetter(songDataHolder, ringtone, activity).run() }
    // withContext suspends until its block returns, so the dialog step starts only after the IO
    // step's run() has finished.
    withContext(Dispatchers.Main) { TweedleMusicShowDialog(ringtone, activity, songDataHolder).run() }
}

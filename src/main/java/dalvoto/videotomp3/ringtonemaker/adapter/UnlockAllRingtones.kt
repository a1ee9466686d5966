package dalvoto.videotomp3.ringtonemaker.adapter

import dalvoto.videotomp3.ringtonemaker.BoughtRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.BoughtRingtones

/**
 * The adapter's context must be set first, otherwise the !! call throws. The stored unlocked list
 * is loaded, then the given ringtones are added to it.
 */
fun AdapterForRingtoneItems.addUnlockedRingtones(list: ArrayList<BoughtRingtoneDataClass>) {

    val boughtRingtones =
        BoughtRingtones.load(context!!) //Get list of ringtones that are unlocked

    boughtRingtones.addRingtones(context!!, list) //Add new ringtones and update list


}

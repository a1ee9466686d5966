/*
 * A single callback that reports a select-all flag together with a list of contacts, which may be
 * null.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass

interface SpecialContactInterface {
    fun specialContactCheckBox(isSelectAllSpecialContact: Boolean, specialContact: ArrayList<ContactRingtoneDataClass>?)
}

/*
 * Holds one process-wide, nullable list of contact ringtone selections in a single enum instance.
 * The companion functions set it, read it and report whether it is non-null; an empty list also
 * counts as data.
 */
package dalvoto.videotomp3.ringtonemaker

import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass

 enum class SelectedContactListDataHolder
{
    INSTANCE;

    var mfinalValues : ArrayList<ContactRingtoneDataClass>? = null

    companion object
    {
         fun setNewValues(finalValues: ArrayList<ContactRingtoneDataClass>?){
            INSTANCE.mfinalValues = finalValues
        }

         fun getNewValues(): ArrayList<ContactRingtoneDataClass>?
        {
            return INSTANCE.mfinalValues
        }

         fun hasFinalData():Boolean{
            return INSTANCE.mfinalValues!=null
        }
    }
}

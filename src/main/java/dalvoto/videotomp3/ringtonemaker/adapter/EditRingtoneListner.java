/*
 * Declares a single callback, changeRingtonespecialcontact, that hands one
 * ContactRingtoneDataClass to its implementer.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass;

public interface EditRingtoneListner {
    void changeRingtonespecialcontact(ContactRingtoneDataClass dataClass);
}

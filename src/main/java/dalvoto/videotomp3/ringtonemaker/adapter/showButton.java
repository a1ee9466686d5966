/*
 * Declares one callback that receives two ContactRingtoneDataClass lists: the selected contacts
 * and the special contacts.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import java.util.ArrayList;

import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass;

public interface showButton {
    void showNextButton(ArrayList<ContactRingtoneDataClass> selectedContactRingtoneModels, ArrayList<ContactRingtoneDataClass> specialContactList);
}

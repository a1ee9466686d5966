/*
 * Describes a ringtone entry with its current tone name and flags for default, contact and changed
 * state, and is Serializable.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.net.Uri
import java.io.Serializable

data class ContactRingtoneDataClass(
    val name: String?,
    var currentToneName: String?,
    var isDefault: Boolean?,
    val lookUpUri: Uri?,
    val isContact: Boolean,
    var isChanged: Boolean,
):Serializable{


    /**
     * Builds a copy with the same name and tone, with isDefault false, isContact true and
     * isChanged false; the Uri is parsed again from its string form.
     */
    fun toContactRingtoneDataClass(): ContactRingtoneDataClass {
        return ContactRingtoneDataClass(name,currentToneName,false,Uri.parse(""+lookUpUri),true,false)
    }
}

/*
 * Holds one stored contact-to-ringtone record for Room and Gson, keeping the contact URI as a
 * string that is parsed back into a Uri when the record is converted to a
 * ContactRingtoneDataClass.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import android.net.Uri
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass

/**
 * Rows are keyed by contactName alone, so two contacts sharing a name map to one row.
 */
@Entity
data class ContactDataClass(
    @SerializedName("contactName")
    @PrimaryKey
    @Expose var contactName: String,
    @SerializedName("ringtoneName")
    @Expose var ringtoneName: String,
    @SerializedName("timeStamp")
    @Expose var timeStamp: Long,
    @SerializedName("contactUri")
    @Expose var contactUri: String,
) : Serializable {

    /**
     * UI flags start cleared on each conversion; only isContact is set.
     */
    fun toContactRingtoneDataClass() = ContactRingtoneDataClass(
        name = contactName,
        currentToneName = ringtoneName,
        isDefault = false,
        lookUpUri = Uri.parse(contactUri),
        isContact = true,
        isChanged = false,
    )
}

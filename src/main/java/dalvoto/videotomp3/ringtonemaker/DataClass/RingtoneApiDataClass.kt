/*
 * Describes one ringtone both as a Room table row and as the Gson shape of an API item, and copies
 * it field by field into a RingtoneEntity. Because it is Serializable, whole instances can go
 * wherever java.io serialization is expected.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import dalvoto.videotomp3.ringtonemaker.DataBaseForRingtone.RingtoneEntity

/**
 * Room builds a table named after the class with completeUrl as its primary key, so two items
 * sharing a URL cannot be stored as separate rows; note that the display name lands in the
 * property called items.
 */
@Entity
data class RingtoneApiDataClass(
    @Expose
    @SerializedName("completeUrl")
    @PrimaryKey
    var completeUrl: String,

    @SerializedName("category_id")
    var categoryId: Int?,
    @Expose
    @SerializedName("r_id")
    var id: Int,

    @Expose
    @SerializedName("r_url")
    var url: String,

    @Expose
    @SerializedName("r_provided_by")
    var providedBy: String?,

    @Expose
    @SerializedName("premium")
    var premium: String?,

    @Expose
    @SerializedName("r_duration")
    var duration: Long?,

    @Expose
    @SerializedName("likes")
    var likes: Int?,

    @Expose
    @SerializedName("updated")
    var updated: String?,

    @Expose
    @SerializedName("r_name")
    var name: String?,

    @Expose

    @SerializedName("r_display_name")
    var  items: String?


) : Serializable
{
    // Convert RingtoneApiDataClass to RingtoneEntity
    fun toRingtoneEntity(): RingtoneEntity {
        // Named arguments pair each property with the RingtoneEntity parameter of the same name,
        // so a field added to this class is not carried over until it is added to this call; null
        // values pass through unchanged.
        return RingtoneEntity(
            completeUrl = this.completeUrl,
            categoryId = this.categoryId,
            id = this.id,
            url = this.url,
            providedBy = this.providedBy,
            premium = this.premium,
            duration = this.duration,
            likes = this.likes,
            updated = this.updated,
            name = this.name,
            items = this.items
        )
    }
}

/*
 * Serves both as a Room row and a Gson-parsed API item, with each field's JSON key set by
 * @SerializedName. completeUrl is the primary key, so items sharing a URL map to one row, and
 * Serializable lets an item travel whole.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Entity
class GameApiDataClass(
    @Expose
    @SerializedName("completeUrl")
    @PrimaryKey
    @NonNull
    var completeUrl: String,
    @SerializedName("category_id")
    var categoryId: Int?,
    @Expose
    @SerializedName("g_id")
    var id: Int,
    @Expose
    @SerializedName("g_url")
    var url: String,
    @Expose
    @SerializedName("g_provided_by")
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
    @SerializedName("g_name")
    var name: String?,
    @Expose
    @SerializedName("g_display_name")
    var items: String?,
) : Serializable

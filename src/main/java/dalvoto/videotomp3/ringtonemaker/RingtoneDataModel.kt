/*
 * Maps ringtone JSON fields to properties by their snake_case keys through Gson; @Expose only
 * matters when Gson excludes fields without that annotation. Every property is nullable, so
 * missing keys stay null, and Serializable lets instances travel inside Intents or Bundles.
 */
package dalvoto.videotomp3.ringtonemaker

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RingtoneDataModel(
    @SerializedName("name")
    @Expose()
    var name: String?,

    @SerializedName("duration")
    @Expose()
    var duration: Int?,

    @SerializedName("url")
    @Expose()
    var url: String?,

    @SerializedName("mode")
    @Expose()
    var mode: String?,

    @SerializedName("image_url")
    @Expose()
    var imageUrl: String?,

    @SerializedName("category_id")
    @Expose()
    var category_id: Int?,
    @SerializedName("r_provided_by")
    @Expose()
    var providedBy: Int?


) : Serializable

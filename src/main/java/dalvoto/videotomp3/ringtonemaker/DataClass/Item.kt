/*
 * Holds one ringtone record parsed from JSON, with Gson matching each property to the key in its
 * SerializedName annotation; likes, duration and id stay as text here, unlike the numeric types
 * used in RingtoneApiDataClass.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Item(
    @PrimaryKey
    @Expose
    @SerializedName("completeUrl") var completeUrl: String,
    @SerializedName("category_id") var categoryId: Int?,
    @SerializedName("likes") val likes: String,
    @SerializedName("premium") var premium: String,
    @SerializedName("r_display_name") val displayName: String,
    @SerializedName("r_duration") val rDuration: String,
    @SerializedName("r_id") val rId: String,
    @SerializedName("r_name") val rName: String = "",
    @SerializedName("r_provided_by") val r_provided_by: String,
    @SerializedName("r_url") val rUrl: String,
    @SerializedName("updated") val updated: String
)

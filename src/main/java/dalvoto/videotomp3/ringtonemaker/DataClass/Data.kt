/*
 * Holds one ringtone category parsed by Gson, mapping snake_case JSON keys to banner, id, name and
 * items.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("cat_banner")
    val catBanner: String,
    @SerializedName("cat_id")
    val catId: String,
    @SerializedName("cat_name")
    val catName: String,
    @SerializedName("items")
    val items: List<RingtoneApiDataClass>,
)

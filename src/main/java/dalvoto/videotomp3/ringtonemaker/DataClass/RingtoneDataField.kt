/*
 * Represents one ringtone category from the API, with its id, name, banner and its list of
 * RingtoneApiDataClass items. Every field is nullable, so a key absent from the JSON leaves that
 * field null.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RingtoneDataField(
    @Expose
    @SerializedName("cat_id")
    var category_id: Int?,

    @Expose
    @SerializedName("cat_name")
    var categoryName: String?,
    @Expose
    @SerializedName("cat_banner")
    var categoryBanner: String?,

    @Expose
    @SerializedName("items")
    var items: List<RingtoneApiDataClass>?
) : Serializable

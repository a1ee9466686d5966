/*
 * Gson response wrapper that pairs a StatusModel with the list of categories.
 */
package dalvoto.videotomp3.ringtonemaker

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CategoryApiDataModel(
    @Expose @SerializedName("status") var status: StatusModel,
    @Expose @SerializedName("data") var data: List<CategoryDataClass>
) : Serializable

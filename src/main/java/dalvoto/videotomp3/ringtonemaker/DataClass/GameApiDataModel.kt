/*
 * Wraps an API response as a StatusModel plus a GameDataField payload, which Gson reads from the
 * status and data keys.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import dalvoto.videotomp3.ringtonemaker.StatusModel

class GameApiDataModel(
    @Expose
    @SerializedName("status") var status: StatusModel,
    @Expose
    @SerializedName("data") var data: GameDataField
) : Serializable

/*
 * Top-level envelope of a single-category ringtone reply, made of a status object and one data
 * block that Gson reads from the status and data keys.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import dalvoto.videotomp3.ringtonemaker.StatusModel

data class RingtoneApiDataModel(
    @Expose
    @SerializedName("status")
    var status: StatusModel,

    @Expose
    @SerializedName("data")
    var data: RingtoneDataField
) : Serializable

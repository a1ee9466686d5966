/*
 * Pairs a status with a data payload, which Gson fills from the "status" and "data" JSON keys;
 * @Expose keeps both fields when exposure filtering is enabled.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import dalvoto.videotomp3.ringtonemaker.StatusModel

class RingtoneModel(
    @Expose @SerializedName("status")  var status: StatusModel,
    @Expose @SerializedName("data")  var data: RingtonesDataModel
) : Serializable {
}

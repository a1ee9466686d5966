/*
 * Wraps a ringtone API reply as a status plus a list of Data entries.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import com.google.gson.annotations.SerializedName

data class RingToneResponse(
    @SerializedName("data") val dataList: List<Data>,
    @SerializedName("status") val status: Status
)

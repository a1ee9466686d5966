/*
 * Maps a status JSON object through Gson; the code_str and extra_data keys fill codeStr and
 * extraData, and all four fields are read as strings.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import com.google.gson.annotations.SerializedName

data class Status(
    @SerializedName("code")
    val code: String,
    @SerializedName("code_str")
    val codeStr: String,
    @SerializedName("extra_data")
    val extraData: String,
    @SerializedName("message")
    val message: String
)

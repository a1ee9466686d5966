/*
 * Carries a status reply that Gson reads from JSON, with each property bound to the key named in
 * its SerializedName annotation.
 */
package dalvoto.videotomp3.ringtonemaker

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable, so keys missing from the JSON stay null; implementing Serializable
 * allows Java serialization of the whole object.
 */
data class StatusModel(
    @SerializedName("message")
    @Expose
    var message: String?,
    @SerializedName("code")
    @Expose
    var code: Int?,
    @SerializedName("code_str")
    @Expose
    var code_str: String?,
    @SerializedName("extra_data")
    @Expose
    var extra_data: String?
):Serializable

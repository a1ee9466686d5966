/*
 * Gson model whose fields are filled from the JSON keys named in SerializedName; Expose marks each
 * field for Gson when it excludes unexposed fields.
 */
package dalvoto.videotomp3.ringtonemaker.paid

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ConfirmPackDataClass(
        @Expose @field:SerializedName("ProductID_Price") var packSku: String?,
        @Expose @field:SerializedName("Pack_type") var packType: String?,
        @Expose @field:SerializedName("Active") var mActive: String?
)

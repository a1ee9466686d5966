package dalvoto.videotomp3.ringtonemaker.paid

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One premium pack as listed in the premium_pack_data JSON.
 */
data class PremiumDataClass(
    @Expose @field:SerializedName("packId") var packId: String?,
    @Expose @field:SerializedName("packName") var packName: String?,
    @Expose @field:SerializedName("productID") var productID: String?,
    @Expose @field:SerializedName("price") var price: String?,
    @Expose @field:SerializedName("showPrice") var showPrice: String?,
    @Expose @field:SerializedName("offerName") var offerName: String?,
    @Expose @field:SerializedName("subType") var subType: String?
)

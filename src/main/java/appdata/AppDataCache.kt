/*
 * Reads app data cached as JSON in private preferences and parses it with Gson, and picks one
 * random app entry from AppDataHolder's list.
 */
package appdata

import android.content.Context
import com.google.gson.Gson
import com.ixrovel.crosspromotion.retrofit.AppDataHolder
import com.ixrovel.crosspromotion.retrofit.AppDataResponse

object AppDataCache {
    fun getAppDataResponse(context: Context?): AppDataResponse? {
        // A null context or a missing stored value ends in null before any parsing.
        val json = context?.getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
            ?.getString("CROSS_PROMOTION_API_KEY_2", null) ?: return null
        return Gson().fromJson(json, AppDataResponse::class.java)
    }

    fun getAppInfoData(): AppDataResponse.AppInfoData? = AppDataHolder.finalDataList?.randomOrNull()
}

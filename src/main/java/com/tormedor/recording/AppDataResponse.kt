/*
 * Describes a JSON response for Gson: a message, a numeric status and a list of app entries, each
 * with names, URLs, an image, detail text and a local shown flag.
 */
package com.tormedor.recording

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppDataResponse(
    @Expose
    @SerializedName("message")
    var response: String?,
    @Expose
    @SerializedName("status")
    var status: Int?,
    @Expose
    @SerializedName("data")
    var appDataList: List<AppInfoData>
) : Serializable {
    data class AppInfoData(
        @Expose
        @SerializedName("app_name")
        var appName: String?,
        @Expose
        @SerializedName("package_name")
        var packageName: String?,
        @Expose
        @SerializedName("app_url")
        var appUrl: String?,
        @Expose
        @SerializedName("icon_url")
        var iconUrl: String?,
        @Expose
        @SerializedName("app_banner_url")
        var appBannerUrl: String?,
        @Expose
        @SerializedName("big_image")
        var big_image : String? = null,
        @Expose
        @SerializedName("app_detail")
        var appDetail: String?,
        var isShown : Boolean = false
    )
}

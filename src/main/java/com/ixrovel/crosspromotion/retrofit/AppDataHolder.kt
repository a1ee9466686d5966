/*
 * Process-wide holder for the cross-promotion app list, using a one-constant enum as the
 * singleton; the companion property reads and writes its field, and hasFinalData reports whether
 * it is set.
 */
package com.ixrovel.crosspromotion.retrofit

enum class AppDataHolder {
    INSTANCE;

    private var mFinalList: ArrayList<AppDataResponse.AppInfoData>? = null

    companion object {
        var finalDataList: ArrayList<AppDataResponse.AppInfoData>?
            get() {
                return INSTANCE.mFinalList
            }
            set(value) {
                INSTANCE.mFinalList = value
            }

        fun hasFinalData() = INSTANCE.mFinalList != null
    }

}

/*
 * Holds one app-entry list in a single enum instance, reached through companion functions; the
 * list starts null, so hasFinalData stays false until setFinalDataList receives a non-null list.
 */
package com.tormedor.recording

enum class BannerAppDataHolder {
    INSTANCE;

    private var mFinalList: ArrayList<AppDataResponse.AppInfoData>? = null

    companion object {
        fun hasFinalData(): Boolean {
            return INSTANCE.mFinalList != null
        }

        fun getFinalDataList(): ArrayList<AppDataResponse.AppInfoData>? {
            return INSTANCE.mFinalList
        }

        fun setFinalDataList(list: ArrayList<AppDataResponse.AppInfoData>?) {
            INSTANCE.mFinalList = list
        }
    }
}

/*
 * Runs the cross-promotion fetch off the main thread. A response with status 200 is cached as
 * JSON, the uninstalled-app list is rebuilt from that cache and the fetch time is saved under
 * LAST_TIME_SERVER_HIT. A null response caches null, and any other status leaves the cache as it
 * was.
 */
package com.tormedor.recording.crossPramossion

import android.content.Context
import android.os.AsyncTask
import com.tormedor.recording.AppDataResponse
import com.tormedor.recording.PlayerRemoteConfuig

class FetchAppDataResponseForCp(var mContext: Context) : AsyncTask<Void, Void, Boolean>() {
    override fun doInBackground(vararg params: Void?): Boolean {
        try {
            var response = PlayerRemoteConfuig.getCpData(mContext)
            if (response != null) {
                if (response.status == 200) {
                    appInfoDataList = response.appDataList as ArrayList<AppDataResponse.AppInfoData>
                    ShareedPreferenceHelper.saveCrosspromotionData(mContext, response)
                    // Read only for its side effect: the getter reads the cache written on the
                    // line above and passes the filtered list to BannerAppDataHolder, so this must
                    // follow the save.
                    GetAppData(mContext).uninstalledAppList
                    ShareedPreferenceHelper.SetLongSharedPreference(mContext, "LAST_TIME_SERVER_HIT", System.currentTimeMillis())
                }
            } else {
                ShareedPreferenceHelper.saveCrosspromotionData(mContext, null)
            }
        }catch (e: Throwable) {
            // failures are ignored
        }
        // Any Throwable, including a failed cast, is swallowed, and the task always reports false;
        // onPostExecute does nothing with it.
        return false
    }
    override fun onPostExecute(b: Boolean?) {
    }
    private var appInfoDataList: ArrayList<AppDataResponse.AppInfoData> = ArrayList()

}

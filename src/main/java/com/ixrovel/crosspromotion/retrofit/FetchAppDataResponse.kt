/*
 * Background task that loads the cross-promotion reply from AppDataCache and stores it in shared
 * preferences. When the status is 200, it keeps the app list and saves the reply as JSON under
 * CROSS_PROMOTION_API_KEY_2. It then calls getUninstalledAppList and records the current time as
 * LAST_TIME_SERVER_HIT. A null reply instead stores the JSON text null under the same key, and any
 * other status writes nothing. Errors go to m5_2.j, and the task always returns false to an empty
 * onPostExecute.
 */
package com.ixrovel.crosspromotion.retrofit

import android.content.Context
import android.os.AsyncTask
import appdata.AppDataCache
import com.google.android.gms.internal.ads.m5_2
import com.google.gson.Gson

class FetchAppDataResponse(var mContext: Context) :
    AsyncTask<Void, Void, Boolean>() {

    var appInfoDataList: ArrayList<AppDataResponse.AppInfoData> = arrayListOf()

    override fun doInBackground(vararg params: Void?): Boolean {
        try {
            val model = AppDataCache.getAppDataResponse(mContext)
            if (model != null) {
                when {
                    model?.status?.equals(200) == true -> {
                        // The cast needs the deserialized list to be an ArrayList; any other List
                        // type throws and is caught below.
                        appInfoDataList = model.appDataList as ArrayList<AppDataResponse.AppInfoData>
                        mContext.getSharedPreferences(
                            "com.ixrovel.crosspromotion",
                            Context.MODE_PRIVATE
                        )
                            .edit()
                            .putString("CROSS_PROMOTION_API_KEY_2", Gson().toJson(model))
                            .apply()

                        GetAppData(mContext).getUninstalledAppList()
                        mContext.getSharedPreferences(
                            "com.ixrovel.crosspromotion",
                            Context.MODE_PRIVATE
                        )
                            .edit()
                            .putLong(
                                "LAST_TIME_SERVER_HIT",
                                System.currentTimeMillis()
                            )
                            .apply()

                    }

                }
            } else {
                mContext.getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
                    .edit()
                    .putString("CROSS_PROMOTION_API_KEY_2", Gson().toJson(null as Any?))
                    .apply()

            }
        } catch (ex: Throwable) {
            m5_2.j(ex)
        }
        return false
    }


    override fun onPostExecute(b: Boolean?) {

    }
}

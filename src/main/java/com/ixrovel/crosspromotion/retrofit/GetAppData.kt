/*
 * Reads a cached cross-promotion response stored as JSON in SharedPreferences, parses it with Gson
 * and keeps only the entries whose package is not installed on the device. Kept entries are
 * appended to appDatalist, which this class never clears, and the same list is published to
 * AppDataHolder.finalDataList. The hashmap method calls the list method and indexes its result by
 * package name.
 */
package com.ixrovel.crosspromotion.retrofit

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.google.gson.Gson

class GetAppData(var context: Context) {
    var appDatalist = ArrayList<AppDataResponse.AppInfoData>()


    /**
     * Scans every installed application with flags 0 and compares package names exactly, so the
     * cost grows with the number of installed apps and is paid once per cached entry.
     */
    private fun isPackageExist(context: Context, targetPackage: String): Boolean {
        val pm: PackageManager = context.packageManager
        var apps: List<*> = pm.getInstalledApplications(0)
        for (i in apps) {
            val ai = i as ApplicationInfo
            val packageName: String? = ai.packageName
            if (packageName == targetPackage) return true
        }
        return false
    }

    // Returns the cached cross-promotion apps that are not installed on the device
    fun getUninstalledAppList(): java.util.ArrayList<AppDataResponse.AppInfoData> {
        val pref: SharedPreferences =
            context.getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)

        // When the key is absent the result is null, so the loop below adds nothing and the
        // returned list holds only what earlier calls appended.
        val appInfoJsonResponse: AppDataResponse? =
            if (pref.contains("CROSS_PROMOTION_API_KEY_2")) {
                Gson().fromJson(
                    pref.getString("CROSS_PROMOTION_API_KEY_2", "null"),
                    AppDataResponse::class.java
                )
            } else {
                null
            }
        appInfoJsonResponse?.appDataList?.forEach {
            // An entry with a null package name is skipped.
            val isPackageExist = it.packageName?.let { p -> isPackageExist(context, p) }
            // Only entries confirmed as not installed are added: both true and null fall through.
            if (isPackageExist == false) {
                appDatalist.add(it)
            }
        }
        AppDataHolder.finalDataList = appDatalist
        return appDatalist
    }
    /**
     * A later entry with the same package name replaces an earlier one in the map.
     */
    fun getUnistalledAppHasmap():HashMap<String,AppDataResponse.AppInfoData>{
        var unInstalledAppHasmap = HashMap<String, AppDataResponse.AppInfoData>()
        var list = getUninstalledAppList()
        if (list.size > 0 )
        list?.forEach {
                it.packageName?.let {p->
                    unInstalledAppHasmap?.put(p,it)
                }
        }
        return unInstalledAppHasmap
    }
}

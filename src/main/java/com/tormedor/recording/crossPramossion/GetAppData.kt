/*
 * Works out which promoted apps in the cached cross-promotion response are not installed on the
 * device. The uninstalledAppList getter reads the cache through ShareedPreferenceHelper and checks
 * each package name against the installed applications. It appends the misses to appDatalist and
 * hands that list to BannerAppDataHolder, and getUnistalledAppHasmap reuses the getter to index
 * the result by package name.
 */
package com.tormedor.recording.crossPramossion

import android.content.Context
import com.tormedor.recording.AppDataResponse.AppInfoData
import com.tormedor.recording.BannerAppDataHolder

class GetAppData(var context: Context) {
    private fun isPackageExist(context: Context, targetPackage: String?): Boolean {
        val pm = context.packageManager
        // Fetches the full installed list on every call, so the getter queries the package manager
        // once per cached entry.
        val apps = pm.getInstalledApplications(0)
        return apps.any { it.packageName == targetPackage }
    }
    val uninstalledAppList: ArrayList<AppInfoData>
        get() {
            val updatedAppDataList = ShareedPreferenceHelper.getCrossPromotionData(context)
            updatedAppDataList?.appDataList?.forEach{
                val packageName = it.packageName
                var appinstallemdInDevice = packageName?.let { isPackageExist(context, it) }
                // An entry with a null packageName is skipped.
                if (appinstallemdInDevice == false) {
                   appDatalist.add(it)
                }
            }
            // Every read of the property updates BannerAppDataHolder as a side effect.
            BannerAppDataHolder.setFinalDataList(appDatalist)
            return appDatalist
        }

    /**
     * The getter does not clear this; each read appends to this same list and returns it.
     */
    var appDatalist = ArrayList<AppInfoData>()

    fun getUnistalledAppHasmap():HashMap<String,AppInfoData>{
        var map : HashMap<String, AppInfoData> = HashMap<String,AppInfoData>()

        val uninstalledAppList = this.uninstalledAppList
        // With an empty or missing cache the map comes back empty, and two entries with the same
        // package name leave only the later one.
        if(uninstalledAppList.size>0){
            for (dataOne in uninstalledAppList){
                dataOne.packageName?.let {
                    map.put(it,dataOne)
                }
            }
        }
        return map
    }


}

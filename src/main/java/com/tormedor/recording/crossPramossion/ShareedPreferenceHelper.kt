/*
 * Reads and writes a long timestamp and the cached cross-promotion response, which is stored as
 * one Gson JSON string under CROSS_PROMOTION_API_KEY_2. FetchAppDataResponseForCp writes both, and
 * GetAppData reads the response back.
 */
package com.tormedor.recording.crossPramossion

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.tormedor.recording.AppDataResponse

/**
 * Every helper uses the "com.ixrovel.crosspromotion" file, the same file BasePermissionActivity
 * writes its denial flags into.
 */
class ShareedPreferenceHelper {
    companion object {
        fun GetLongSharedPreference(applicationContext: Context, key: String?, defaultValue: Long): Long {
            var prefernce: SharedPreferences
            prefernce = applicationContext.getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
            // The contains check means a missing key returns defaultValue.
            return if (prefernce.contains(key)) {
                prefernce.getLong(key, defaultValue)
            } else defaultValue
        }

        fun SetLongSharedPreference(context: Context, key: String?, value: Long?) {
            val prefs = context.getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            // value must not be null, because the !! throws NullPointerException before anything
            // is written. apply() saves asynchronously, unlike the commit() used for the denial
            // flags.
            editor.putLong(key, value!!)
            editor.apply()
        }
        fun getCrossPromotionData(context: Context): AppDataResponse? {
            val sharedPref: SharedPreferences = context.getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
            // A missing key returns null without parsing, so the default string passed to
            // getString is never used.
            return if (sharedPref.contains("CROSS_PROMOTION_API_KEY_2")) {
                val gson = Gson()
                gson.fromJson(sharedPref.getString("CROSS_PROMOTION_API_KEY_2", "null"), AppDataResponse::class.java)
            } else null
        }
        fun saveCrosspromotionData(context: Context, data: AppDataResponse?) {
            val sharedPref: SharedPreferences = context.getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
            var prefsEditor: SharedPreferences.Editor = sharedPref.edit()
            val gson = Gson()
            // Gson turns a null data into the string "null", so saving null keeps the key present
            // while getCrossPromotionData still returns null.
            val json = gson.toJson(data)
            prefsEditor.putString("CROSS_PROMOTION_API_KEY_2", json)
            prefsEditor.apply()
        }
    }
}

package com.tormedor.recording

import android.app.Activity
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Value differs from the constant's name: the key is "enable_disable_trim_button".
 */
private const val ENABLE_DISABLE_TRIM_BUTTON_FROM_RECORDING = "enable_disable_trim_button"

object RecorderRemoteConfigUtils {

    /** Registers the XML defaults, then fetches (cached for 12 hours) and activates. */
    fun setFirebaseRemoteConfig(activity: Activity) {
        FirebaseApp.initializeApp(activity.applicationContext)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(43200).build()
        )
        remoteConfig.setDefaultsAsync(R.xml.remote_config_default)
        remoteConfig.fetchAndActivate()
    }

    /** Whether the recorder shows its trim entry; on when the key is unset. */
    fun enableTrimRecording(activity: Activity): Boolean = try {
        FirebaseApp.initializeApp(activity.applicationContext)
        FirebaseRemoteConfig.getInstance().getString(ENABLE_DISABLE_TRIM_BUTTON_FROM_RECORDING) != "false"
    } catch (e: Exception) {
        true
    }
}

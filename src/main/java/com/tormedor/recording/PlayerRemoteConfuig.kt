package com.tormedor.recording

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.DisplayMetrics
import com.google.android.gms.ads.AdSize
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

/**
 * Lookups use the string values, so renaming a constant is harmless but editing its value changes
 * the key.
 */
const val ADMOB_TEST_DEVICEID = "YOUR_TEST_DEVICE_ID"

private const val BANNER_ADUNIT_ID = "banner_adunit_id"

private const val EXIT_MEDIUM_RECTANGLE_BANNER_ADUNIT_ID = "exit_medium_rectangle_banner_adunit_id"

private const val HOME_AD_DISPLAY_TIME = "home_ad_display_time"

const val RECORDER_BANNER_ADUNIT_ID = "recorder_banner_adunit_id"

private const val SPLASH_BANNER_ADUNIT_ID = "splash_banner_adunit_id"

private const val TRENDING_YOUTUBE_VIDEO = "trending_youtube_video"

/**
 * Fixed at 100 and inlined into callers at compile time; it is never read from the
 * home_ad_display_time key.
 */
const val homeAdDisplayTime: Long = 100

const val cp_data = "cp_data"

const val exoplayer_videoplayer_cpdata = "exoplayer_videoplayer_cpdata"

const val game_card_clck_url = "game_card_clck_url"

const val gamesectionfor_nonpremium = "gamesectionfor_nonpremium"

const val player_activity_cpdata = "player_activity_cpdata"

const val ringtonedownloader_cpdata = "ringtonedownloader_cpdata"

private const val GAME_SECTION_SHOW = "gamesection_show"

/**
 * Remote config getters of the player, recorder and cross-promotion screens. Each reads the
 * activated value (the res/xml/remote_config_default.xml defaults until a fetch lands) and falls
 * back to its own default when the key is empty or Firebase fails.
 */
object PlayerRemoteConfuig {

    private fun remoteString(context: Context?, key: String): String? = try {
        context?.let { FirebaseApp.initializeApp(it.applicationContext) }
        FirebaseRemoteConfig.getInstance().getString(key).takeIf { it.isNotEmpty() }
    } catch (e: Exception) {
        null
    }

    fun getHomeAdDisplayTime(context: Context): Long =
        remoteString(context, HOME_AD_DISPLAY_TIME)?.toLongOrNull() ?: homeAdDisplayTime

    fun getBannerAdsUnitId(activity: Activity): String =
        remoteString(activity, BANNER_ADUNIT_ID) ?: "YOUR_BANNER_AD_UNIT_ID"

    fun getRecorderBannerAdsUnitId(activity: Activity): String =
        remoteString(activity, RECORDER_BANNER_ADUNIT_ID) ?: "YOUR_BANNER_AD_UNIT_ID"

    fun getSplashAdsBannerUnitId(activity: Activity): String =
        remoteString(activity, SPLASH_BANNER_ADUNIT_ID) ?: "YOUR_BANNER_AD_UNIT_ID"

    /** The store page opened by the games card. */
    fun googlePlay(context: Context?): String? = remoteString(context, game_card_clck_url)

    /** Whether premium users see the games section. */
    fun gameSectionShow(activity: Activity?): Boolean =
        remoteString(activity, GAME_SECTION_SHOW)?.let { it == "true" } ?: true

    /** Whether free users see the games section. */
    fun gamesectionviewgone(activity: Activity?): Boolean =
        remoteString(activity, gamesectionfor_nonpremium)?.let { it == "true" } ?: true

    /** The cross-promotion response (status and app list) served as JSON under cp_data. */
    fun getCpData(context: Context): AppDataResponse? = try {
        remoteString(context, cp_data)?.let { Gson().fromJson(it, AppDataResponse::class.java) }
    } catch (e: Exception) {
        null
    }

    /** The app promoted on the ringtone screens, served as one app's JSON. */
    fun getRingtoneDownloaderCpdata(context: Context?): AppDataResponse.AppInfoData? = try {
        remoteString(context, ringtonedownloader_cpdata)?.let { Gson().fromJson(it, AppDataResponse.AppInfoData::class.java) }
    } catch (e: Exception) {
        null
    }

    fun isPremiumUser(context: Context?): Boolean = Utils.isPremiumUser(context)

    fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** A switch of the settings screen (its default preferences). */
    @Suppress("DEPRECATION")
    fun getBooleanSharedPreference(context: Context, key: String): Boolean =
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false)

    /** Adaptive banner size for the screen width in dp; [AdSize.BANNER] if it cannot be determined. */
    @Suppress("DEPRECATION")
    fun getAdaptiveAdSize(activity: Activity): AdSize = try {
        val outMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(outMetrics)
        AdSize.b(activity.applicationContext, (outMetrics.widthPixels / outMetrics.density).toInt())
    } catch (e: Exception) {
        AdSize.BANNER
    }
}

/*
 * Supplies app settings read from Firebase Remote Config: ad switches and unit ids, timing
 * numbers, feature flags, premium pack data and rate-us texts. setFirebaseRemoteConfig installs
 * settings and in-app defaults, then calls fetchFirebaseRemoteConfig, which activates fetched
 * values on success. Values fetched there are seen only by reads made after activation. Nearly
 * every getter follows one pattern: initialize FirebaseApp, take the shared FirebaseRemoteConfig
 * instance, read one key, and replace an empty value or an exception with a fallback chosen per
 * getter. Several ad switches return false for premium users before reading any key.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.internal.ads.m5_2
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import dalvoto.videotomp3.ringtonemaker.paid.ConfirmPackDataClass
import dalvoto.videotomp3.ringtonemaker.paid.PremiumConfirmingDataHolder
import dalvoto.videotomp3.ringtonemaker.paid.PremiumDataClass
import org.json.JSONObject
import dalvoto.videotomp3.ringtonemaker.Activity.AppUpdateData

/**
 * Key names for the config values. Most getters below repeat the key text as a string literal
 * instead of using these constants, so renaming a constant does not change what those getters
 * read.
 */
const val MAX_TASK_KEY = "max_multiple_tasks"
const val SPLASH_OPENED_TIME_AT_FIRST_LAUNCH = "SPLASH_OPENED_TIME_AT_FIRST_LAUNCH"
/**
 * This is a var, and categoryPremiumOrNot reads its key through it, so assigning it changes the
 * key that getter looks up.
 */
var PREMIUM_CATEGORY_OR_NOT = "PREMIUM_CATEGORY_OR_NOT"


private const val CP_API_HIT_TIME_IN_HOURS = "cp_api_hit_time_in_hours"
private const val ENTRY_AD_LOAD_TIME = "entry_ad_load_time"
private const val HOME_AD_DISPLAY_TIME = "home_ad_display_time"
const val PREMIUM_MAPPING_PACKS = "premium_mapping_packs"
private const val PREMIUM_PACK_DATA_KEY = "premium_pack_data"

const val RINGTONE_REFRESH_INTERVAL_KEY = "ringtone_refresh_interval"


const val MULTIPLE_CONVERSION_WORTH_ACTION_TYPE = "multiple_conversion_worth_action_type"
const val SHOW_RINGTONE_KEY = "show_ringtone_key"
const val THEME_TYPE_KEY = "theme_type"

const val SHOW_REWARDED_LAYER = "show_rewarded_layer"

const val SHOW_REWARDED_INTERSTITIAL_INTRO = "show_rewarded_interstitial_intro"

const val REWARDED_AD_TYPE = "rewarded_ad_type"

const val big_image = "big_image"

const val SHOW_REVIEW_DIALOG_KEY = "show_review_dialog"

private const val HOME_SCREEN_NATIVE_ADUNIT_ID = "home_screen_native_adunit_id"

private const val BANNER_ADUNIT_ID = "banner_adunit_id"

var entry_splash_entry_ad = "entry_splash_entry_ad"

private const val INTERSTITIAL_AD_UNIT_ID = "interstitial_adunit_id"

private const val NOT_PURCHASE_PREMIUM_INTERSTITIAL_AD_UNIT_ID =
    "not_premium_interstitial_adunit_id"

const val SHOW_EXIT_NATIVE_AD = "exit_native_ad_enabled"

// Rate us constants
const val APP_RATEUS_MSG = "rateus_msg"
const val APP_RATEUS_NEW_INDEX_DEC = "rateus_new_index"
const val APP_RATEUS_POSITIVE_BUTTON = "rateus_button"
const val disable_back_onrateus = "disable_back_on_rateus"

val ENABLE_PLAYER_INTERSTITIAL_AD = "player_interstitial_enabled"

private const val TRENDING_YOUTUBE_VIDEO="trending_youtube_video"

/**
 * The same numbers appear as literals in getApiDataUpdateTime (24), getEntryLoadTime (2500) and
 * getHomeAdDisplayTime (100). Changing these constants does not change those getters.
 */
const val cpApiHitTime = 24L
const val entryAdLoadDefaultTime = 2500L
const val homeAdDisplayTime = 100L

const val first_imp_for_app_open_threshold = "first_imp_for_app_open_threshold"
const val APP_OPEN_AD_ENABL_CONFIG_KEY_FOR_RESUME = "enable_app_open_ad"

/**
 * The key text equals the constant's name. Both localMusicFrequencyAd and tweedleMusicFrequencyAd
 * read this key.
 */
val LOCAL_MUSIC_FREQUENCY_AD = "LOCAL_MUSIC_FREQUENCY_AD"

val HOME_BANNER_ADUNIT_ID = "home_banner_adunit_id"

val EXIT_BANNER_BOTTOM = "exit_banner_bottom"

val MORE_APPS_10AUG = "more_apps"

val NEW_HOME_PAGE_REVAMP_10AUG = "new_hp_10aug_2022"

val NEW_HOME_PAGE_REVAMP = "new_homepage_ui"

val NEW_HOME_PAGE_REVAMP_WITHFRAG = "new_hp_withFrag"

val ENABLE_BOTTOM_TAB_VIDEO = "enable_bottom_tab_video"

val ENABLE_BOTTOM_TAB_MUSIC = "enable_bottom_tab_music"

val ENABLE_BOTTOM_TAB_13SEP = "enable_bottom_tab_13"

const val ToBeShown = "toBeShownNew"

const val ToBeShownServer = "toBeShownServer"

private const val RINGTONE_API_DOMAIN_RC_KEY = "api_domain"


/**
 * Every function sits in the companion object, so callers use RemotConfigUtils.name(...) without
 * an instance.
 */
class RemotConfigUtils {
    companion object{

                /**
                 * Private key names, read through these constants by getTopicValue, getGameUrl,
                 * getGameUrlsetting, getBannerIdHome and getGameBannerId.
                 */
                private const val TOPIC_CONFIG_KEY = "topic"
                private const val GAME_URL = "home_game_url"

                private const val settings_game_url = "settings_game_url"
                private val banner_at_home = "banner_at_home"

                private val bannerid_on_game_screen = "bannerid_on_game_screen"

                /**
                 * A null activity skips all setup, including the fetch. The defaults from
                 * remote_config_default are what the getters return for keys that have no
                 * activated value.
                 */
                fun setFirebaseRemoteConfig(activity: Activity?) {
                    if (activity == null) {
                        return
                    }
                    FirebaseApp.initializeApp(activity)
                    val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                    val configSettings = FirebaseRemoteConfigSettings.Builder().build()
                    firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
                    // Defaults load asynchronously and are not awaited. A getter called right
                    // after this can still see the library's static defaults: empty string, 0 or
                    // false.
                    firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_default)

                    fetchFirebaseRemoteConfig(activity)
                }

                /**
                 * activity must not be null. The !! throws while listeners are being attached,
                 * after the fetch has already started. Only the success listener changes what the
                 * getters see; the completion listener just logs.
                 */
                fun fetchFirebaseRemoteConfig(activity: Activity?) {
                    val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                    val configSettings = FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(43200)
                        .build()
                    mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)

                    // fetch(43200) passes its own minimum interval of 43200 seconds (12 hours), so
                    // values cached more recently than that are reused without a network request.
                    // The interval set just above applies only to fetch calls made without an
                    // argument.
                    mFirebaseRemoteConfig.fetch(43200)
                        .addOnSuccessListener {
                            // activate() is asynchronous and its result is not awaited, so the log
                            // line can run before the new values become visible to the getters.
                            mFirebaseRemoteConfig.activate()
                            Log.d("issuccess", "addOnSuccessListener")
                        }
                        .addOnCompleteListener(activity!!) { task ->
                            if (task.isSuccessful) {
                                Log.d("issuccess", task.result.toString())
                            }
                        }
                }

                /**
                 * Reads "premium_pack_data" as a JSON object whose "data" array Gson maps to
                 * PremiumDataClass entries; for example, {"data":[{..},{..}]} gives a list of two.
                 * An empty value falls back to the asset JSON from
                 * Utils.loadJSONFromAsset(activity), and a missing or empty asset gives null. A
                 * parse error, such as a missing "data" key, lands in the catch with the list
                 * still null, because the list is assigned only as the last step.
                 */
                fun getPremiumPackJsonData(
                    appCompatActivity: Context,
                    activity: Activity
                ): List<PremiumDataClass?>? {
                    var jsonDataClassLst: List<PremiumDataClass?>? = null
                    try {
                        FirebaseApp.initializeApp(appCompatActivity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val appOpenAdUnitId = firebaseRemoteConfig.getString("premium_pack_data")

                        if (!TextUtils.isEmpty(appOpenAdUnitId)) {
                            Log.d("@akkki",appOpenAdUnitId)
                            val parser = JSONObject(appOpenAdUnitId)
                            val jsonArr = parser.get("data")
                            val gson = Gson()
                            val sType: Type =
                                object : TypeToken<List<PremiumDataClass?>?>() {}.type
                            jsonDataClassLst = gson.fromJson(jsonArr.toString(), sType)
                        } else {
                            Log.d("@akkki","hardcoded")
                            val defaultjson = Utils.loadJSONFromAsset(activity)
                            if (defaultjson == null || TextUtils.isEmpty(defaultjson))
                                return null
                            val parser = JSONObject(defaultjson)
                            val jsonArr = parser.get("data")
                            val gson = Gson()
                            val sType: Type =
                                object : TypeToken<List<PremiumDataClass?>?>() {}.type
                            jsonDataClassLst = gson.fromJson(jsonArr.toString(), sType)
                        }
                        return jsonDataClassLst
                    } catch (e: Exception) {
                        Log.d("exception", e.message!!)
                    }
                    return jsonDataClassLst
                }

                /**
                 * Returns nothing; the result goes to PremiumConfirmingDataHolder.finalDataList.
                 * An empty "premium_mapping_packs" value, or an exception anywhere in the try,
                 * sets the holder from Utils.getPackHashmap() instead.
                 */
                fun getConfirmJsonPackDetails(appCompatActivity: Context) {
                    try {
                        FirebaseApp.initializeApp(appCompatActivity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val appOpenAdUnitId = firebaseRemoteConfig.getString("premium_mapping_packs")

                        if (!TextUtils.isEmpty(appOpenAdUnitId)) {
                            val parser = JSONObject(appOpenAdUnitId)
                            val jsonArr = parser.get("data")
                            val gson = Gson()
                            val sType: Type =
                                object : TypeToken<List<ConfirmPackDataClass>>() {}.type
                            val  jsonDataClassLst = gson.fromJson<List<ConfirmPackDataClass>>(jsonArr.toString(), sType)
                            // The cast relies on Gson building an ArrayList for a List type. If
                            // "data" is JSON null, fromJson gives null, the cast throws, and the
                            // catch uses the fallback list.
                            PremiumConfirmingDataHolder.finalDataList = jsonDataClassLst as ArrayList<ConfirmPackDataClass>
                        }
                        else
                        {
                            PremiumConfirmingDataHolder.finalDataList = Utils.getPackHashmap()
                        }
                    } catch (e: Exception) {
                        PremiumConfirmingDataHolder.finalDataList = Utils.getPackHashmap()
                    }
                }

                /**
                 * Returns true unless the value equals "false" in any letter case. "FALSE" gives
                 * false, while "", "no" or a failed lookup all give true.
                 */
                fun getDisableBackOnRateUsFlag(appCompatActivity: Context): Boolean {

                    try {
                        FirebaseApp.initializeApp(appCompatActivity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        return !(firebaseRemoteConfig.getString("disable_back_on_rateus").equals("false",true))
                    } catch (e: Exception) {
                    }
                    return true
                }

                /**
                 * Returns the stored string, which is empty when the key is unset. Null comes back
                 * only when setup throws, for example when a null activity hits the !!.
                 */
                fun getAppOpenAdUnitId(activity: Activity?): String? {
                    try {
                        FirebaseApp.initializeApp(activity!!)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

                        return firebaseRemoteConfig.getString("YOUR_APP_OPEN_AD_UNIT_ID")
                    } catch (e: Exception) {
                    }
                    return null
                }

                /**
                 * An unset key returns the empty string, not the fixed fallback. The fallback is
                 * used only when setup throws, such as for a null activity.
                 */
                fun getInterstitialAdsUnitId(activity: Activity?): String {
                    try {
                        FirebaseApp.initializeApp(activity!!.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

                        return firebaseRemoteConfig.getString("interstitial_adunit_id")
                    } catch (e: Exception) {
                    }
                    return "YOUR_INTERSTITIAL_AD_UNIT_ID"
                }

                /**
                 * 100 is kept only when setup throws. An unset key makes getLong return 0 unless
                 * remote_config_default defines a value.
                 */
                fun getHomeAdDisplayTime(context: Context): Long {
                    var value: Long = 100
                    try {

                        FirebaseApp.initializeApp(context.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        value = firebaseRemoteConfig.getLong("home_ad_display_time")

                    } catch (e: Exception) {
                    }
                    return value
                }



                /**
                 * Same rule as getHomeAdDisplayTime, with 2500 as the exception-only fallback.
                 */
                fun getEntryLoadTime(context: Context): Long {
                    var value: Long = 2500
                    try {
                        FirebaseApp.initializeApp(context.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        value = firebaseRemoteConfig.getLong("entry_ad_load_time")
                    } catch (e: Exception) {
                    }
                    return value
                }

                /**
                 * Negative values become 1, while 0 and larger pass through: -3 gives 1, 0 gives 0
                 * and 4 gives 4. toInt keeps only the low 32 bits, so 4294967297 gives 1. An unset
                 * key reads as 0.
                 */
                fun getActionTypeForMultipleConversion(context: Context): Int {
                    var x:Long=1
                    try {
                        FirebaseApp.initializeApp(context.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        x = firebaseRemoteConfig.getLong("multiple_conversion_worth_action_type")
                        return when {
                            x>=0 -> x.toInt()
                            else -> 1
                        }
                    } catch (e: Exception) {
                        return 1
                    }
                }

                /**
                 * Same clamping as getActionTypeForMultipleConversion: negatives and exceptions
                 * give 1, and other values pass through toInt.
                 */
                fun getRewardedAdType(context: Context):Int {
                    var x:Long=1
                    try {
                        FirebaseApp.initializeApp(context.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        x = firebaseRemoteConfig.getLong("rewarded_ad_type")
                        return when {
                            x>=0 -> x.toInt()
                            else -> 1
                        }
                    } catch (e: Exception) {
                        return 1
                    }
                }

                /**
                 * Checked in order. Premium users get false first. Then a value of "false" in any
                 * letter case gives false. Otherwise the answer comes from the first-impression
                 * time threshold. An exception in the first two steps gives false; the threshold
                 * check handles its own errors and returns true for them.
                 */
                fun getAppOpenAdsEnableValueForResume(context: Context): Boolean {
                    if (Utils.isPremiumUser(context.applicationContext)) return false
                    try {
                        FirebaseApp.initializeApp(context)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        if (firebaseRemoteConfig.getString("enable_app_open_ad")
                                .equals("false", true)
                        ) {
                            return false
                        }

                        return getFirstImpressionThresholdForAppOpenAd(context)
                    } catch (e: Exception) {
                        return false
                    }

                }

                /**
                 * Returns true only when a first-launch time is stored and at least the configured
                 * number of hours has passed since it. Example: "48" gives 48 × 3,600,000 =
                 * 172,800,000 ms, so 50 hours after first launch returns true and 10 hours after
                 * returns false. An empty value gives false, as does no stored time (read as 0). A
                 * value toInt cannot parse, such as "2.5", throws and returns true.
                 */
                fun getFirstImpressionThresholdForAppOpenAd(context: Context): Boolean {
                    try {
                        FirebaseApp.initializeApp(context.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val thresholdHours = firebaseRemoteConfig.getString("first_imp_for_app_open_threshold")
                        if (!TextUtils.isEmpty(thresholdHours)) {
                            // threshold is configured in hours
                            val thresholdMillis: Long = thresholdHours.toInt().toLong() * 60 * 60 * 1000
                            // The preference key is the same text as the
                            // SPLASH_OPENED_TIME_AT_FIRST_LAUNCH constant. This check depends on
                            // other code having stored the launch time under that key.
                            val firstLaunchTime = Utils.getLongSharedPreference(
                                context,
                                "SPLASH_OPENED_TIME_AT_FIRST_LAUNCH",
                                0L
                            )
                            val currentTime = System.currentTimeMillis()
                            return !(firstLaunchTime <= 0L || currentTime - firstLaunchTime < thresholdMillis)
                        }
                        return false
                    } catch (e: Exception) {
                        return true
                    }
                }

                /**
                 * Premium users get false first. A non-empty value counts as on only when it is
                 * exactly "true"; the check is case-sensitive, so "TRUE" is off. An empty value
                 * falls out of the try and gives true, and an exception gives false.
                 * getHomeScreenNativeAdsEnableValue, getInterstitialEntryAdsEnableValue,
                 * getConversionEntryAdsEnableValue, getRingtoneAdsEnableValue,
                 * getPlayerAdsEnableValue and homescreenAdgift follow the same rules with their
                 * own keys.
                 */
                fun getAdsEnableValue(activity: Activity?): Boolean {
                    if (Utils.isPremiumUser(activity)) return false
                    try {
                        FirebaseApp.initializeApp(activity!!.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val appopenAdsEnableValue = firebaseRemoteConfig.getString("enable_ads_config")
                        if (!TextUtils.isEmpty(appopenAdsEnableValue)) {
                            return appopenAdsEnableValue == "true"
                        }
                    } catch (e: Exception) {

                        return false
                    }
                    return true
                }
                /**
                 * No premium check here. getBoolean parses the value as a boolean, so it also
                 * accepts forms such as "1" or "yes", unlike the exact "true" string checks. An
                 * unset key gives false unless defaults set it, and an exception also gives false.
                 */
                fun getExitAdEnableValue(activity: Activity): Boolean {
                    try {

                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        return firebaseRemoteConfig.getBoolean("exit_native_ad_enabled")

                    } catch (e: Exception) {
                        return false
                    }

                }

                /**
                 * Same rules as getAdsEnableValue, for "enable_home_screen_native_ad".
                 */
                fun getHomeScreenNativeAdsEnableValue(activity: Activity): Boolean {
                    if (Utils.isPremiumUser(activity)) return false
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val homeScreenNativeAdsEnableValue =
                            firebaseRemoteConfig.getString("enable_home_screen_native_ad")
                        if (!TextUtils.isEmpty(homeScreenNativeAdsEnableValue)) {
                            return homeScreenNativeAdsEnableValue == "true"
                        }
                    } catch (e: Exception) {
                        return false
                    }
                    return true
                }

                /**
                 * Like getInterstitialAdsUnitId: an unset key gives the empty string, and the
                 * fixed fallback is used only on exception.
                 */
                fun getHomeScreenNativeAdsUnitId(activity: Activity): String {
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        return firebaseRemoteConfig.getString("home_screen_native_adunit_id")
                    } catch (e: Exception) {
                    }
                    return "YOUR_HOME_NATIVE_AD_UNIT_ID"
                }

                /**
                 * Same rules as getAdsEnableValue, for "entry_inst_enabled".
                 */
                fun getInterstitialEntryAdsEnableValue(activity: Activity): Boolean {
                    if (Utils.isPremiumUser(activity)) return false
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val interstitialEntryAdsEnableValue =
                            firebaseRemoteConfig.getString("entry_inst_enabled")
                        if (!TextUtils.isEmpty(interstitialEntryAdsEnableValue)) {
                            return interstitialEntryAdsEnableValue == "true"
                        }
                    } catch (e: Exception) {
                        return false
                    }
                    return true
                }

                /**
                 * Same rules as getAdsEnableValue, for "conversion_inst_enabled".
                 */
                fun getConversionEntryAdsEnableValue(activity: Activity): Boolean {
                    if (Utils.isPremiumUser(activity)) return false
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val interstitialConversionAdsEnableValue =
                            firebaseRemoteConfig.getString("conversion_inst_enabled")
                        if (!TextUtils.isEmpty(interstitialConversionAdsEnableValue)) {
                            return interstitialConversionAdsEnableValue == "true"
                        }
                    } catch (e: Exception) {
                        return false
                    }
                    return true
                }

                /**
                 * Same rules as getAdsEnableValue, for "ringtone_inst_enabled".
                 */
                fun getRingtoneAdsEnableValue(activity: Activity): Boolean {
                    if (Utils.isPremiumUser(activity)) return false
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val ringoneAdsEnableValue =
                            firebaseRemoteConfig.getString("ringtone_inst_enabled")
                        if (!TextUtils.isEmpty(ringoneAdsEnableValue)) {
                            return ringoneAdsEnableValue == "true"
                        }
                    } catch (e: Exception) {
                        return false
                    }
                    return true
                }

                /**
                 * Reads its key through ENABLE_PLAYER_INTERSTITIAL_AD rather than a literal;
                 * otherwise the rules match getAdsEnableValue.
                 */
                fun getPlayerAdsEnableValue(activity: Activity): Boolean {
                    if (Utils.isPremiumUser(activity)) return false
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val playerAdsEnableValue =
                            firebaseRemoteConfig.getString(ENABLE_PLAYER_INTERSTITIAL_AD)
                        if (!TextUtils.isEmpty(playerAdsEnableValue)) {
                            return playerAdsEnableValue == "true"
                        }
                    } catch (e: Exception) {
                        return false
                    }
                    return true
                }

                /**
                 * Both an unset key and an exception give false.
                 */
                fun getChromeTabEnable(activity: Activity): Boolean {

                    try {

                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        return firebaseRemoteConfig.getBoolean("game_chrome_tab_enabled")
                    } catch (e: Exception) {
                    }
                    return false
                }

                /**
                 * Both an unset key and an exception give the empty string.
                 */
                fun getTopicValue(appCompatActivity: Context): String {
                    var topicValue = ""
                    try {

                        FirebaseApp.initializeApp(appCompatActivity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        topicValue = firebaseRemoteConfig.getString(TOPIC_CONFIG_KEY)
                        if (!TextUtils.isEmpty(topicValue))
                            return topicValue
                    } catch (e: Exception) {
                    }
                    return topicValue
                }

                /**
                 * A null context throws at the !!, is caught, and returns null. An unset key gives
                 * the empty string.
                 */
                fun getGameUrl(context: Context?): String? {

                    try {

                        FirebaseApp.initializeApp(context!!)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val value = firebaseRemoteConfig.getString(GAME_URL)
                        return value
                    } catch (e: Exception) {

                    }
                    return null
                }

                /**
                 * Same null and empty rules as getGameUrl, for settings_game_url.
                 */
                fun getGameUrlsetting(context: Context?): String? {

                    try {

                        FirebaseApp.initializeApp(context!!)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val value = firebaseRemoteConfig.getString(settings_game_url)
                        return value
                    } catch (e: Exception) {

                    }
                    return null
                }

                /**
                 * Returns true on every call without reading any key.
                 */
                fun getNewHP_10AUG2022(appCompatActivity: Context): Boolean {

                    return true

                }

                /**
                 * Reads through NEW_HOME_PAGE_REVAMP_WITHFRAG. An unset key or an exception gives
                 * false.
                 */
                fun getNewHP_WithFrag(appCompatActivity: Context): Boolean {


                    try {

                        FirebaseApp.initializeApp(appCompatActivity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        return firebaseRemoteConfig.getBoolean(NEW_HOME_PAGE_REVAMP_WITHFRAG)
                    } catch (e: Exception) {
                    }
                    return false

                }

                /**
                 * An unset key gives the empty string; the fixed fallback is returned only when
                 * setup throws.
                 */
                fun getBannerAdsUnitId(activity: Activity): String {
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

                        return firebaseRemoteConfig.getString("banner_adunit_id")
                    } catch (e: Exception) {
                    }
                    return "YOUR_BANNER_AD_UNIT_ID"
                }

                /**
                 * Unlike the other ad unit getters, an empty value also takes the fallback, so
                 * this never returns the empty string.
                 */
                fun getHomeBannerRectangleAdsUnitId(activity: Activity): String {
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

                        val value = firebaseRemoteConfig.getString(HOME_BANNER_ADUNIT_ID)
                        return if (TextUtils.isEmpty(value)) {
                            "YOUR_HOME_RECTANGLE_AD_UNIT_ID"
                        } else {
                            value
                        }
                    } catch (e: Exception) {
                    }
                    return "YOUR_HOME_RECTANGLE_AD_UNIT_ID"
                }

                /**
                 * Like getHomeBannerRectangleAdsUnitId, both an empty value and an exception give
                 * the built-in fallback.
                 */
                fun getYoutubeTrendingVideo(activity: Context): String? {
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

                        val value =firebaseRemoteConfig.getString("trending_youtube_video")
                        return if (TextUtils.isEmpty(value)) {
                             "http://m.youtube.com/results?q=hot trending video"
                        } else {
                            value
                        }
                    } catch (e: Exception) {
                    }
                    return "http://m.youtube.com/results?q=hot trending video"
                }

                /**
                 * Returns 1 on every call. No key is read, and the value is never null despite the
                 * nullable return type.
                 */
                fun getThemeType(context: Context): Int? {
                    return 1
                }

                /**
                 * An unset key returns the empty string; the fixed fallback is used only when
                 * setup throws.
                 */
                fun getMoreAppsLink(activity: Context): String? {
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

                        return firebaseRemoteConfig.getString(MORE_APPS_10AUG)
                    } catch (e: Exception) {
                    }
                    return "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"
                }

                /**
                 * Reads through EXIT_BANNER_BOTTOM. An unset key or an exception gives false.
                 */
                fun getBottomAdsDialog(appCompatActivity: Context): Boolean {

                    try {
                        FirebaseApp.initializeApp(appCompatActivity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        return firebaseRemoteConfig.getBoolean(EXIT_BANNER_BOTTOM)
                    } catch (e: Exception) {

                    }
                    return false
                }


                /**
                 * An unset key gives the empty string; the fixed fallback is used only on
                 * exception.
                 */
                fun getBannerIdHome(appCompatActivity: Context):String?{
                    try {
                        FirebaseApp.initializeApp(appCompatActivity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        return firebaseRemoteConfig.getString(banner_at_home)
                    }catch (e:Exception){

                    }
                    return "YOUR_HOME_BANNER_AD_UNIT_ID"
                }

                /**
                 * Same as getBannerIdHome, except that an exception gives null.
                 */
                fun getGameBannerId(appCompatActivity: Context):String?{
                    try {
                        FirebaseApp.initializeApp(appCompatActivity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        return firebaseRemoteConfig.getString(bannerid_on_game_screen)
                    }catch (e:Exception){

                    }
                    return null
                }

                /**
                 * Only exactly "true" turns this on. Unlike getAdsEnableValue, an empty value and
                 * an exception both give false, and there is no premium check.
                 */
                fun shouldShowRewardedInterstitialIntro(activity: Activity): Boolean {
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val ringoneAdsEnableValue = firebaseRemoteConfig.getString("show_rewarded_interstitial_intro")
                        if (!TextUtils.isEmpty(ringoneAdsEnableValue)) {
                            return ringoneAdsEnableValue == "true"
                        }
                    } catch (e: Exception) {

                        return false
                    }
                    return false
                }

                /**
                 * This is the inverse of the usual check: anything other than exactly "false" is
                 * on. So "False", "" or a failed lookup all give true.
                 */
                fun shouldShowRewardedLayer(activity: Activity?): Boolean {
                    try {
                        FirebaseApp.initializeApp(activity!!.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val ringoneAdsEnableValue = firebaseRemoteConfig.getString("show_rewarded_layer")
                        if (!TextUtils.isEmpty(ringoneAdsEnableValue)) {
                            return ringoneAdsEnableValue != "false"
                        }
                    } catch (e: Exception) {

                        return true
                    }
                    return true
                }

                /**
                 * The key is upper case, "HOME_SCREEN_GIFT_AD"; the rules match getAdsEnableValue.
                 */
                fun homescreenAdgift(activity: Activity): Boolean {
                    if (Utils.isPremiumUser(activity)) return false
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val ringoneAdsEnableValue =
                            firebaseRemoteConfig.getString("HOME_SCREEN_GIFT_AD")
                        if (!TextUtils.isEmpty(ringoneAdsEnableValue)) {
                            return ringoneAdsEnableValue == "true"
                        }
                    } catch (e: Exception) {
                        return false
                    }
                    return true
                }

                /**
                 * An exception gives true, but an unset key gives false from getBoolean unless
                 * defaults set it.
                 */
                fun enableBottomTab_15Sep2022(appCompatActivity: Context): Boolean {
                    try {
                        FirebaseApp.initializeApp(appCompatActivity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        return firebaseRemoteConfig.getBoolean(ENABLE_BOTTOM_TAB_13SEP)
                    } catch (e: Exception) {
                    }
                    return true
                }

                /**
                 * A null context throws at the !!, is caught, and gives true. The unset-key rule
                 * is the same as enableBottomTab_15Sep2022.
                 */
                fun rcVideoTab(context: Context?): Boolean {
                    try {
                        FirebaseApp.initializeApp(context?.applicationContext!!)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        return firebaseRemoteConfig.getBoolean(ENABLE_BOTTOM_TAB_VIDEO)
                    } catch (e: Exception) {
                    }
                    return true
                }

                /**
                 * Same rules as rcVideoTab, for ENABLE_BOTTOM_TAB_MUSIC.
                 */
                fun rcMusicTab(context: Context?): Boolean {
                    try {
                        FirebaseApp.initializeApp(context?.applicationContext!!)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        return firebaseRemoteConfig.getBoolean(ENABLE_BOTTOM_TAB_MUSIC)
                    } catch (e: Exception) {
                    }
                    return true
                }

                /**
                 * Reads through NEW_HOME_PAGE_REVAMP. An unset key or an exception gives false.
                 */
                fun getnewui(appCompatActivity: Context): Boolean {
                    try {
                        FirebaseApp.initializeApp(appCompatActivity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        return firebaseRemoteConfig.getBoolean(NEW_HOME_PAGE_REVAMP)
                    } catch (e: Exception) {
                    }
                    return false
                }

                /**
                 * Same inverse rule as shouldShowRewardedLayer: only exactly "false" turns the
                 * review prompt off.
                 */
                fun showInAppReview(activity: Activity): Boolean {

                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val ringoneAdsEnableValue = firebaseRemoteConfig.getString("show_review_dialog")
                        if (!TextUtils.isEmpty(ringoneAdsEnableValue)) {
                            return ringoneAdsEnableValue != "false"
                        }
                    } catch (e: Exception) {
                        return true
                    }
                    return true
                }

                /**
                 * No premium check. An unset key or an exception gives false.
                 */
                fun showRingtoneCard(activity: Activity): Boolean {
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        return firebaseRemoteConfig.getBoolean("show_ringtone_key")
                    } catch (e: Exception) {
                        return false
                    }
                }

                /**
                 * Premium users get false before any lookup. Otherwise this returns getBoolean on
                 * "collapsable_banner", with false on exception.
                 */
                fun collapsableAd(context: Context): Boolean {
                    if (Utils.isPremiumUser(context)) return false
                    try {
                        FirebaseApp.initializeApp(context.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val ringoneAdsEnableValue = firebaseRemoteConfig.getBoolean("collapsable_banner")
                        return ringoneAdsEnableValue
                    } catch (e: Exception) {
                        return false
                    }

                }

                /**
                 * An unset key gives the empty string. The fixed fallback is used only when setup
                 * throws, including for a null activity.
                 */
                fun getInterstitialUserNotPurchasePremiumAdsUnitId(activity: Activity?): String {
                    try {
                        FirebaseApp.initializeApp(activity!!.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

                        return firebaseRemoteConfig.getString("not_premium_interstitial_adunit_id")
                    } catch (e: Exception) {
                    }
                    return "YOUR_NOT_PREMIUM_INTERSTITIAL_AD_UNIT_ID"
                }

                /**
                 * Logs and returns the raw value, which is empty when the key is unset. The empty
                 * string also comes back on exception, so callers cannot tell the two cases apart.
                 */
                fun bigAd(activity: Context): String? {
                    try {

                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val value = firebaseRemoteConfig.getString("big_image")
                        Log.d("#bigImage","BigImage: "+value)
                        return value
                    } catch (e: Exception) {

                    }
                    return ""
                }

                /**
                 * Gives true whenever the lookup completes, and false only if it throws.
                 */
                fun categoryPremiumOrNot(context: Context): Boolean {
                    try {

                        FirebaseApp.initializeApp(context.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val value = firebaseRemoteConfig.getString(PREMIUM_CATEGORY_OR_NOT)
                        return true
                    } catch (e: Exception) {

                    }
                    return false
                }

                /**
                 * Returns a comma-separated list of category numbers, falling back to a built-in
                 * list when the value is empty or anything is thrown. The catch takes Throwable,
                 * so errors as well as exceptions reach the fallback. Each path also writes
                 * "update_fail" in a shared-preferences file: the current time when the remote
                 * list is used, and 0 for the fallback. commit() writes synchronously before the
                 * method returns.
                 */
                fun getCategoryArrayFromRc(context: Context): String {
                    try {
                        FirebaseApp.initializeApp(context.applicationContext)
                        val categoryArray= FirebaseRemoteConfig.getInstance().getString("category_home_array_key")
                        // getString never returns null; it returns "" for an unset key, so this
                        // length test matches the TextUtils.isEmpty checks used elsewhere.
                        if(categoryArray.length==0)
                        {
                            val preferences = context.getSharedPreferences(
                                "com.ixrovel.crosspromotion",
                                Context.MODE_PRIVATE
                            )
                            val prefEditor = preferences.edit()
                            prefEditor.putLong("update_fail", 0)
                            prefEditor.commit()
                            return "23,24,25,26,9,10,11,12,13,18,19,20,1,2,3,4,5,6,7,8"
                        }

                        val runningTask = System.currentTimeMillis()
                        val preferences = context.getSharedPreferences(
                            "com.ixrovel.crosspromotion",
                            Context.MODE_PRIVATE
                        )
                        val prefEditor = preferences.edit()
                        prefEditor.putLong("update_fail", runningTask)
                        prefEditor.commit()
                        return categoryArray
                    } catch (e: Throwable) {
                        m5_2.j(e)
                        val preferences = context.getSharedPreferences(
                            "com.ixrovel.crosspromotion",
                            Context.MODE_PRIVATE
                        )
                        val prefEditor = preferences.edit()
                        prefEditor.putLong("update_fail", 0)
                        prefEditor.commit()
                        return "23,24,25,26,9,10,11,12,13,18,19,20,1,2,3,4,5,6,7,8"
                    }


                }

                /**
                 * Only positive values are used. Zero, negatives, an unset key (read as 0) and
                 * exceptions all give 5; for example, 8 gives 8 and 0 gives 5. This differs from
                 * getActionTypeForMultipleConversion, which lets 0 through.
                 */
                fun getMaxMultipleTask(context: Context): Int {
                    var multiple_tasks:Long=5
                    try {
                        FirebaseApp.initializeApp(context.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        multiple_tasks = firebaseRemoteConfig.getLong("max_multiple_tasks")
                        return when {
                            multiple_tasks>0 -> multiple_tasks.toInt()
                            else -> 5
                        }
                    } catch (e: Exception) {
                        return 5
                    }
                }

                /**
                 * Ringtone Api baseURL
                 */
                fun getRingtoneApiBaseUrl(context: Context): String{
                    // An empty value and an exception give the same built-in base URL, so the
                    // result is never empty.
                    try {
                        FirebaseApp.initializeApp(context)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        val url = firebaseRemoteConfig.getString("api_domain")
                        return if (TextUtils.isEmpty(url)) { "https://ringtone-api.example/" } else {   url   }
                    } catch (e: Exception) {
                    }
                    return  "https://ringtone-api.example/"
                }

                /**
                 * Ringtone download (CDN) baseURL
                 */
                fun getRingtoneCdnBaseUrl(context: Context): String = try {
                    // ifEmpty and the catch give the same built-in value, so callers never get an
                    // empty string.
                    FirebaseApp.initializeApp(context)
                    FirebaseRemoteConfig.getInstance().getString("cdn_domain").ifEmpty { "https://ringtone-cdn.example/" }
                } catch (e: Exception) { "https://ringtone-cdn.example/" }

                /**
                 * Get Ringtone Api Trigger Refresh Interval
                 */
                fun getRingtoneRefreshInterval(context: Context): Int{
                    // Only positive values are used. Zero, negatives, an unset key and exceptions
                    // all give 47.
                    var refresh_interval:Long=47
                    try {
                        FirebaseApp.initializeApp(context.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        refresh_interval = firebaseRemoteConfig.getLong("ringtone_refresh_interval")
                        return when {
                            refresh_interval>0 -> refresh_interval.toInt()
                            else -> 47
                        }
                    } catch (e: Exception) {
                        return 47
                    }
                }

                /**
                 * An unset key, a null activity and an exception all give false.
                 */
                fun getForceUpdate(activity: Activity?): Boolean {
                    try {
                        FirebaseApp.initializeApp(activity!!.applicationContext)
                        return FirebaseRemoteConfig.getInstance().getBoolean("force_update")
                    } catch (e: Exception) {
                    }
                    return false
                }

                /**
                 * The in-app update notes: a JSON object whose "data" array holds AppUpdateData
                 * entries. Null when the value is empty or unreadable.
                 */
                fun updateJsonData(activity: Activity?): List<AppUpdateData>? {
                    // A missing "data" key throws and gives null. A JSON null "data" also makes
                    // Gson return null.
                    try {
                        FirebaseApp.initializeApp(activity!!.applicationContext)
                        val value = FirebaseRemoteConfig.getInstance().getString("app_update_data")
                        if (TextUtils.isEmpty(value)) return null
                        val jsonArr = JSONObject(value).get("data")
                        val sType: Type = object : TypeToken<List<AppUpdateData>>() {}.type
                        return Gson().fromJson(jsonArr.toString(), sType)
                    } catch (e: Exception) {
                    }
                    return null
                }

                /**
                 * The rate-us call counts at which the prompt shows, from a comma-separated
                 * value such as "3,10,25", sorted. Null when the value is empty or unreadable.
                 */
                fun getRateUsValue(activity: Activity): Array<Int>? {
                    // One bad part nulls the whole result. "3,,10" has an empty part that toInt
                    // rejects, so the method returns null rather than [3, 10]. Duplicates stay, so
                    // "3,3" gives [3, 3].
                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val value = FirebaseRemoteConfig.getInstance().getString(APP_RATEUS_NEW_INDEX_DEC)
                        if (TextUtils.isEmpty(value)) return null
                        return value.split(",").map { it.trim().toInt() }.sorted().toTypedArray()
                    } catch (e: Exception) {
                    }
                    return null
                }

                /**
                 * An empty value or an exception in the lookup falls back to the rate_us_title2
                 * string resource.
                 */
                fun getRateUsMessage(activity: Activity): String? {

                    try {
                        FirebaseApp.initializeApp(activity.applicationContext)
                        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

                        val value = firebaseRemoteConfig.getString("rateus_msg")
                        return if (TextUtils.isEmpty(value)) {
                            activity.resources.getString(R.string.rate_us_title2)
                        } else {
                            value
                        }
                    } catch (e: Exception) {
                        return activity.resources.getString(R.string.rate_us_title2)
                    }

                }


    /**
     * An empty value or an exception gives "LIKE".
     */
    fun getRateUsPositiveButtonMessage(activity: Activity): String? {

        try {
            FirebaseApp.initializeApp(activity.applicationContext)
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val value = firebaseRemoteConfig.getString("rateus_button")
            return if (TextUtils.isEmpty(value)) {
                "LIKE"
            } else {
                value
            }
        } catch (e: Exception) {
            return "LIKE"
        }

    }

    /**
     * Splits on '#'; for example, "Name#pkg" gives ["Name", "pkg"]. An unset key gives a one-item
     * list holding the empty string, not null. Null comes back only when setup throws.
     */
    fun getDownloaderTextAndPackageValue(activity: Activity): List<String>? {
        try {

            FirebaseApp.initializeApp(activity.applicationContext)
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

            val value = firebaseRemoteConfig.getString("app_ad_link")
            Log.d("nameAndPackage",value)
            return value.split('#')
        } catch (e: Exception) {

        }
        return null

    }

    /**
     * 24 is returned only on exception. An unset key gives 0 unless remote_config_default defines
     * a value.
     */
    fun getApiDataUpdateTime(context: Context): Long{
        var interval:Long=24
        try {
            FirebaseApp.initializeApp(context.applicationContext)
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            interval = firebaseRemoteConfig.getLong("cp_api_hit_time_in_hours")
            Log.d("ak",interval.toString())
        } catch (e: Exception) {
            Log.d("ak","catch")
            return 24
        }

        return interval
    }

    /**
     * Reads the key as text and parses it with toInt, so "15" gives 15. An empty value gives 20. A
     * non-numeric value such as "abc" throws and also gives 20.
     */
    fun localMusicFrequencyAd(context:Context?): Int {
        try {
            FirebaseApp.initializeApp(context?.applicationContext!!)
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val hitCount = firebaseRemoteConfig.getString(LOCAL_MUSIC_FREQUENCY_AD)

            hitCount.let {
                if(!TextUtils.isEmpty(hitCount))
                {
                    return it.toInt()
                }
            }
        } catch (e: Exception) {
            return 20
        }
        return 20
    }

    /**
     * Reads the same key as localMusicFrequencyAd, so when a value is set both return the same
     * number. They differ only in the fallback: 10 here instead of 20.
     */
    fun tweedleMusicFrequencyAd(context:Context?): Int {
        try {
            FirebaseApp.initializeApp(context?.applicationContext!!)
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val hitCount = firebaseRemoteConfig.getString(LOCAL_MUSIC_FREQUENCY_AD)

            hitCount.let {
                if(!TextUtils.isEmpty(hitCount))
                {
                    return it.toInt()
                }
            }
        } catch (e: Exception) {
            return 10
        }
        return 10
    }
}
}

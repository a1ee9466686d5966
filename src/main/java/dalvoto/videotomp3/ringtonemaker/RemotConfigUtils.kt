package dalvoto.videotomp3.ringtonemaker

/**
 * The string values are the keys that get looked up. Changing a value, not just a constant's name,
 * changes which entry is read.
 */
const val MAX_TASK_KEY = "max_multiple_tasks"
const val SPLASH_OPENED_TIME_AT_FIRST_LAUNCH = "SPLASH_OPENED_TIME_AT_FIRST_LAUNCH"
/**
 * This is a mutable var, not const, so any code in the module can reassign the key string.
 */
var PREMIUM_CATEGORY_OR_NOT = "PREMIUM_CATEGORY_OR_NOT"


/**
 * Private keys can only be read from within this file.
 */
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

/**
 * Plain val rather than const. The value is the same, but it cannot appear in annotation
 * arguments.
 */
val ENABLE_PLAYER_INTERSTITIAL_AD = "player_interstitial_enabled"

private const val TRENDING_YOUTUBE_VIDEO="trending_youtube_video"

const val cpApiHitTime = 24L
const val entryAdLoadDefaultTime = 2500L
const val homeAdDisplayTime = 100L

const val first_imp_for_app_open_threshold = "first_imp_for_app_open_threshold"
const val APP_OPEN_AD_ENABL_CONFIG_KEY_FOR_RESUME = "enable_app_open_ad"

val LOCAL_MUSIC_FREQUENCY_AD = "LOCAL_MUSIC_FREQUENCY_AD"

val HOME_BANNER_ADUNIT_ID = "home_banner_adunit_id"

val EXIT_BANNER_BOTTOM = "exit_banner_bottom"

/**
 * Constant names and key strings differ in places, so code matching keys must use the string.
 * MORE_APPS_10AUG holds "more_apps".
 */
val MORE_APPS_10AUG = "more_apps"

val NEW_HOME_PAGE_REVAMP_10AUG = "new_hp_10aug_2022"

val NEW_HOME_PAGE_REVAMP = "new_homepage_ui"

val NEW_HOME_PAGE_REVAMP_WITHFRAG = "new_hp_withFrag"

val ENABLE_BOTTOM_TAB_VIDEO = "enable_bottom_tab_video"

val ENABLE_BOTTOM_TAB_MUSIC = "enable_bottom_tab_music"

val ENABLE_BOTTOM_TAB_13SEP = "enable_bottom_tab_13"

/**
 * The value is "toBeShownNew", not "toBeShown".
 */
const val ToBeShown = "toBeShownNew"

const val ToBeShownServer = "toBeShownServer"

private const val RINGTONE_API_DOMAIN_RC_KEY = "api_domain"

package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.content.SharedPreferences

object AppPreferencesUtils {

    private const val APP_PREFERENCES_FILE_NAME = "app_preferences"

    /**
     * For preference sharing
     *
     * @param context       It can be Application or Activity context
     * @return PreferencesInstance (Shared Preferences instance)
     */
    private fun getPreferencesInstance(context: Context): SharedPreferences {
        return context.getSharedPreferences(APP_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Reading boolean data from shared preferences
     * @param key
     * @return the preference value if it exists, or null.
     * Throws ClassCastException if there is a preference with this name that is not a boolean
     */
    fun getBoolean(key: String, context: Context?): Boolean? {
        context?.let {
            val sharedPrefs = getPreferencesInstance(it)
                // The default false is never returned; contains() is checked first so a missing
                // key yields null instead of false.
                if (sharedPrefs.contains(key)) {
                    return sharedPrefs.getBoolean(key, false)
                }
        } ?: run {
            return null
        }
        return null
    }

    /**
     * Reading long data from shared preferences
     * @param key
     * @return the preference value if it exists, otherwise 0.
     * Throws ClassCastException if there is a preference with this name that is not a long
     */
    fun getLong(key: String, context: Context): Long {
            // A missing key and a stored 0 both read as 0, so callers cannot tell them apart.
            return getPreferencesInstance(context).getLong(key, 0)
    }

    /**
     * Saving boolean value in Shared Preference
     * @param key
     * @param value
     * @param context It can be an Application or Activity context
     */
    fun putBoolean(key: String, value: Boolean, context: Context): Boolean {
        // commit() writes synchronously and returns whether the write succeeded; it blocks the
        // calling thread until the file is written.
        return getPreferencesInstance(context).edit().putBoolean(key, value).commit()
    }

    /**
     * Saving long value in Shared Preference
     * @param key
     * @param value
     * @param context It can be an Application or Activity context
     */
    fun putLong(key: String, value: Long, context: Context): Boolean {
        return getPreferencesInstance(context).edit().putLong(key, value).commit()
    }

}

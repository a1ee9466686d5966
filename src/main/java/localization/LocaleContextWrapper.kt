/*
 * The wrapped context is built once, when the object is constructed. The saved name's position in
 * language_values picks the country_codes entry at the same position, and that entry becomes the
 * locale. The two arrays must therefore stay in the same order.
 */
package localization

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import androidx.preference.PreferenceManager
import dalvoto.videotomp3.ringtonemaker.R
import java.util.Locale

/** Wraps [base] in the language saved under current_language (a language_values name, mapped to country_codes). */
class LocaleContextWrapper(base: Context) : ContextWrapper(localized(base)) {
    private companion object {
        fun localized(base: Context): Context {
            val saved = PreferenceManager.getDefaultSharedPreferences(base).getString(base.getString(R.string.current_language), null)
            val index = base.resources.getStringArray(R.array.language_values).indexOf(saved)
            val codes = base.resources.getStringArray(R.array.country_codes)
            // indexOf gives -1 for a null or unlisted name. A name at index 2 with only two codes
            // also falls back to base.
            if (index < 0 || index >= codes.size) return base
            // Copies base's configuration, so settings other than the locale carry over into the
            // new context.
            val configuration = Configuration(base.resources.configuration)
            configuration.setLocale(Locale(codes[index]))
            return base.createConfigurationContext(configuration)
        }
    }
}

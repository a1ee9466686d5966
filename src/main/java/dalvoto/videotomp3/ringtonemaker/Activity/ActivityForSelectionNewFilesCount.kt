package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.Context
import dalvoto.videotomp3.ringtonemaker.R

fun ActivityForSelection.countNewFiles(): Int {
    // The same string resource names both the preferences file and the key; a missing value reads
    // as 0.
    val prefs = getSharedPreferences(
        getString(R.string.new_file),
        Context.MODE_PRIVATE
    )

    //fetching the count of new files saved from sharedPrefs
    return prefs.getInt(getString(R.string.new_file), 0)
}

/*
 * Collects the app's shared helpers: top-level View visibility extensions and a Utils singleton
 * whose methods are called independently of each other. Output paths are built under the public
 * Music and Movies folders. Setting a tone turns a file path into a media-store uri through
 * getAudioContentUri. That call finds or inserts the row, then either a contact's CUSTOM_RINGTONE
 * or the system default is written, and a dialog reports the result. Preferences live in one
 * private shared-preferences file, which isPremiumUser reads and most ad methods check first. The
 * general interstitial stays in a private field between loadInterstitialAd and showInterstitialAd,
 * while the other interstitial kinds are read from separate singleton holders.
 */
package dalvoto.videotomp3.ringtonemaker

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.ActivityManager
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaScannerConnection
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.ixrovel.crosspromotion.retrofit.AppDataResponse
import dalvoto.videotomp3.ringtonemaker.notification.listeners.InsterstitialAdCallback
import com.tormedor.recording.PlayerInterstitialAdSingeleton
import j3.e_2
import j3.f_2
import j3.k_2
import j3.l_2
import kotlin.jvm.internal.Ref
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.firebase.messaging.FirebaseMessaging
import com.tormedor.recording.AudioFormat
import com.tormedor.recording.REQUEST_CODE_RENAME_VIDEO
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.paid.ConfirmPackDataClass
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.ln
import kotlin.math.pow

const val RINGTONE_NAME_KEY = "RINGTONE_NAME"

/**
 * The Kotlin extension forms need a non-null receiver; the nullable top-level functions below
 * accept null and do nothing with it.
 */
fun View.doGone() {
    visibility = View.GONE
}

fun View.doVisible() {
    visibility = View.VISIBLE
}

/**
 * INVISIBLE keeps the view's space in the layout, while GONE gives that space up.
 */
fun View.doInVisible() {
    visibility = View.INVISIBLE
}

/**
 * Without JvmName, this function and the View.doGone extension would both compile to a static
 * doGone(View) in the same file class. The rename keeps them apart on the JVM, while Kotlin
 * callers still write doGone(view). A null view is ignored.
 */
@JvmName("doGoneView")
fun doGone(view: View?) {
    view?.visibility = View.GONE
}

@JvmName("doVisibleView")
fun doVisible(view: View?) {
    view?.visibility = View.VISIBLE
}

@JvmName("doInVisibleView")
fun doInVisible(view: View?) {
    view?.visibility = View.INVISIBLE
}

/**
 * App-wide helpers: output folders, preferences, tones, media store, dialogs and ads.
 */
object Utils {

    /**
     * Every preference getter and setter in Utils goes through this one private file, so keys must
     * be unique across callers. setLanguage reads the separate default preferences instead.
     */
    private const val PREFS_NAME = "VIDEO_TO_MP3_PREFS"
    /**
     * The subfolder name used under both Music and Movies.
     */
    private const val APP_FOLDER = "AudioPlayerKotlin"

    const val ALBUM_ID = "ALBUM_ID"
    const val ALBUM_NAME = "ALBUM_NAME"
    const val ALBUM_ART = "ALBUM_ART"
    const val ARTIST_ID = "ARTIST_ID"
    const val ARTIST_NAME = "ARTIST_NAME"

    /**
     * These are color resource ids, not color ints; they must be resolved, for example with
     * ContextCompat.getColor, before being applied.
     */
    val listOfColors = intArrayOf(
        R.color.colorPrimary, R.color.intro_purple_color, R.color.green_v1,
        R.color.holo_red_light, R.color.blue
    )

    // ---------------------------------------------------------------- output folders

    /** Audio outputs: Music/AudioPlayerKotlin/, ending with a separator. */
    val outputPath: String
        /**
         * The getter is renamed on the JVM because its default name, getOutputPath, would clash
         * with the function of that name. Each read recomputes the path and so runs mkdirs again.
         */
        @JvmName("outputPathValue") get() = getOutputPath()

    val videoOutputPath: String
        /**
         * Renamed for the same clash as outputPath; unlike that getter, it creates no folder.
         */
        @JvmName("videoOutputPathValue") get() = getVideoOutputPath()

    val recorderVideoPath: String
        @JvmName("recorderVideoPathValue") get() = getRecorderVideoPath()

    /**
     * The mkdirs result is ignored, and the separator is always appended, so callers can
     * concatenate a subfolder or file name directly, for example getOutputPath() + "Ringtones".
     */
    fun getOutputPath(): String =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), APP_FOLDER).apply { mkdirs() }.path + "/"

    /**
     * Unlike getOutputPath, this does not create the folder; the caller must create it before
     * writing there.
     */
    fun getVideoOutputPath(): String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath + "/" + APP_FOLDER + "/"

    /**
     * Points at the Movies root itself, without the app subfolder and without creating anything.
     */
    fun getRecorderVideoPath(): String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath + "/"

    /**
     * Has no trailing separator and is not created here, unlike getRingtoneOutputPath.
     */
    fun getVoiceChangerOutputPath(): String = getOutputPath() + "Voice Changer"

    /**
     * Creates Music/AudioPlayerKotlin/Ringtones if missing and returns it with a trailing
     * separator.
     */
    fun getRingtoneOutputPath(): String {
        val folder = File(getOutputPath() + "Ringtones")
        folder.mkdirs()
        return folder.absolutePath + "/"
    }

    /**
     * Creates only the folder; the returned file itself is neither created nor checked for
     * existence.
     */
    fun getConvertedFile(folder: String, fileName: String): File {
        val dir = File(folder)
        dir.mkdirs()
        return File(dir, fileName)
    }

    /** A free output file in the video-to-audio folder named after [name] with [format]'s extension. */
    fun getDefaultOutputPathFormInput(name: String?, format: AudioFormat): File {
        // Only the last extension is stripped, so "clip.final.mp4" becomes "clip.final". A name
        // with no dot is kept whole, and a null name falls back to "Audio".
        val base = (name ?: "Audio").substringBeforeLast(".")
        val file = getConvertedFile(getOutputPath() + "VideoToAudio", base + "." + format.getFormat())
        // On a clash, the current epoch milliseconds are appended with no separator: if song.mp3
        // exists, the result is song<millis>.mp3. That second name is returned without an
        // existence check.
        return if (file.exists()) getConvertedFile(getOutputPath() + "VideoToAudio", base + System.currentTimeMillis() + "." + format.getFormat()) else file
    }

    // ---------------------------------------------------------------- preferences

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A null context makes this a no-op. apply() updates the in-memory value at once and writes to
     * disk in the background, so an immediate get sees the new value.
     */
    fun setStringSharedPreference(context: Context?, key: String, value: String?) {
        context?.let { prefs(it).edit().putString(key, value).apply() }
    }

    /**
     * A capitalized alias that delegates unchanged to setStringSharedPreference.
     */
    fun SetSharedPreference(context: Context?, key: String, value: String?) = setStringSharedPreference(context, key, value)

    /**
     * Returns defaultValue both for a null context and for a key that was never stored.
     */
    fun getStringSharedPreference(context: Context?, key: String, defaultValue: String?): String? =
        context?.let { prefs(it).getString(key, defaultValue) } ?: defaultValue

    fun setIntSharedPreference(context: Context?, key: String, value: Int) {
        context?.let { prefs(it).edit().putInt(key, value).apply() }
    }

    /**
     * JvmOverloads gives Java callers a two-argument form whose default is 0.
     */
    @JvmOverloads
    fun getIntSharedPreference(context: Context?, key: String, defaultValue: Int = 0): Int =
        context?.let { prefs(it).getInt(key, defaultValue) } ?: defaultValue

    /**
     * A capitalized alias; here the default must always be passed explicitly.
     */
    fun GetIntSharedPreference(context: Context?, key: String, defaultValue: Int): Int =
        getIntSharedPreference(context, key, defaultValue)

    fun setLongSharedPreference(context: Context?, key: String, value: Long) {
        context?.let { prefs(it).edit().putLong(key, value).apply() }
    }

    /**
     * JvmOverloads adds a two-argument form that defaults to 0L.
     */
    @JvmOverloads
    fun getLongSharedPreference(context: Context?, key: String, defaultValue: Long = 0L): Long =
        context?.let { prefs(it).getLong(key, defaultValue) } ?: defaultValue

    fun setBooleanSharedPreference(context: Context?, key: String, value: Boolean) {
        context?.let { prefs(it).edit().putBoolean(key, value).apply() }
    }

    /**
     * Unlike the public getters, this takes a non-null context and always defaults to false; in
     * Utils it is only read by isPremiumUser.
     */
    private fun getBooleanSharedPreference(context: Context, key: String): Boolean =
        prefs(context).getBoolean(key, false)

    /**
     * Utils has no float setter, so this only reads values stored elsewhere under the same file
     * name.
     */
    fun getFloatSharedPreference(context: Context?, key: String, defaultValue: Float): Float =
        context?.let { prefs(it).getFloat(key, defaultValue) } ?: defaultValue

    /** True only when the purchase code stored a completed purchase (PYO_DONE with purchase state 1). */
    fun isPremiumUser(context: Context?): Boolean {
        // A null context counts as non-premium, so ad methods that check this still proceed.
        if (context == null) return false
        // Both flags must agree. For example, PYO_DONE true with PYO_STATE 2 gives false, and
        // PYO_STATE 1 with PYO_DONE never set also gives false.
        return getBooleanSharedPreference(context, "PYO_DONE") && getIntSharedPreference(context, "PYO_STATE", 0) == 1
    }

    // ---------------------------------------------------------------- app, activity, device

    fun subscripeToMusicTopic(context: Context) = subscribeTopic("music")

    fun subscripeToScreenRecorderTopic(context: Context) = subscribeTopic("screen_recorder")

    fun subscripeToVoiceRecorderTopic(context: Context) = subscribeTopic("voice_recorder")

    /**
     * The Task returned by subscribeToTopic is not observed, so the subscribe helpers report
     * neither success nor failure.
     */
    private fun subscribeTopic(topic: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
    }

    /**
     * The target activity is named by a string, so renaming or moving that class breaks this only
     * at runtime. finish() removes the calling activity from the back stack.
     */
    fun loadMainScreen(activity: Activity) {
        val intent = Intent().setClassName(activity, "dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection")
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * language_values and country_codes are paired by index. If the stored language is at index 2,
     * codes[2] becomes the locale. An unset preference falls back to "English"; a value not in the
     * list, or an index beyond codes, leaves the locale unchanged.
     */
    fun setLanguage(activity: Activity) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val languages = activity.resources.getStringArray(R.array.language_values)
        val current = preferences.getString(activity.getString(R.string.current_language), "English")
        val index = languages.indexOf(current)
        val codes = activity.resources.getStringArray(R.array.country_codes)
        if (index >= 0 && index < codes.size) {
            // The configuration object is changed in place and then pushed back to the activity's
            // resources together with its display metrics.
            val configuration: Configuration = activity.resources.configuration
            configuration.setLocale(Locale(codes[index]))
            activity.resources.updateConfiguration(configuration, activity.resources.displayMetrics)
        }
    }

    /**
     * Any lookup failure, or a null versionName, gives an empty string rather than an exception.
     */
    fun getAppVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    val deviceConfiguration: String
        @JvmName("deviceConfigurationValue") get() = getDeviceConfiguration()

    /**
     * Builds two lines of text, manufacturer and model, then release and API level.
     */
    fun getDeviceConfiguration(): String =
        "Device: ${Build.MANUFACTURER} ${Build.MODEL}\nAndroid: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

    /**
     * False for null, finishing or destroyed activities. The dialog helpers here return early
     * unless this is true, and then use activity!! on that basis.
     */
    fun getActivityIsAlive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    fun isRunning(activity: Activity?): Boolean = getActivityIsAlive(activity)

    /**
     * Matches services by fully qualified class name. Since Android 8, getRunningServices only
     * lists the caller's own services, so this works for the app's own services only.
     */
    @Suppress("DEPRECATION")
    fun isServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
    }

    fun isDeviceOnline(context: Context?): Boolean = NetworkUtils.isDeviceOnline(context)

    /**
     * Multiplies by the density scale; for example, 24dp at density 2.75 gives 66px, and callers
     * truncate with toInt().
     */
    fun convertDpToPixel(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density

    // ---------------------------------------------------------------- formatting

    fun TimeConversionInMinsec(milliseconds: Int): String = TimeConversionInMinsec(milliseconds.toLong())

    /**
     * Minutes are not wrapped at 60 and milliseconds are truncated. For example, 3,725,000 ms is
     * 3725 s, which prints "62:05", and 59,999 ms prints "00:59".
     */
    fun TimeConversionInMinsec(milliseconds: Long): String {
        val seconds = milliseconds / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    /**
     * For example, 3,725,000 ms gives 3725 s: 3725/3600 = 1 hour, (3725 % 3600)/60 = 2 minutes and
     * 3725 % 60 = 5 seconds, so "01:02:05". Hours above 99 simply print wider.
     */
    fun timeConversionInHHMMSS(milliseconds: Long): String {
        val seconds = milliseconds / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60)
    }

    /** A byte count as text with [digits] decimals, e.g. 1536.0 gives "1.5 KB". */
    fun format(bytes: Double, digits: Int): String {
        // Values under 1024 are shown as whole bytes; %.0f rounds, so 1023.6 prints "1024 B".
        if (bytes < 1024) return String.format(Locale.US, "%.0f B", bytes)
        // exp is the integer part of log base 1024. For 1536, ln(1536)/ln(1024) is about 1.06,
        // which gives 1. Capping exp at 4 keeps "KMGT"[exp - 1] inside the string, so anything
        // from 1024^5 up is still printed in TB.
        val exp = (ln(bytes) / ln(1024.0)).toInt().coerceAtMost(4)
        // For example, 5,242,880 bytes with digits 2 gives exp 2 and 5,242,880 / 1024^2 = 5, so
        // "5.00 MB".
        return String.format(Locale.US, "%.${digits}f %sB", bytes / 1024.0.pow(exp), "KMGT"[exp - 1])
    }

    // ---------------------------------------------------------------- permissions

    private fun storagePermission(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * Checks only the audio-read permission that fits the running version: READ_MEDIA_AUDIO from
     * Android 13, and READ_EXTERNAL_STORAGE below it.
     */
    fun checkPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, storagePermission()) == PackageManager.PERMISSION_GRANTED

    /**
     * The result arrives in the activity's onRequestPermissionsResult with request code 100; a
     * null activity does nothing.
     */
    fun requestPermission(activity: Activity?) {
        activity?.let { ActivityCompat.requestPermissions(it, arrayOf(storagePermission()), 100) }
    }

    /** True when the permission was asked for before under [key] and the system no longer shows its dialog. */
    fun isRequested(permission: String, activity: Activity, key: String): Boolean =
        getIntSharedPreference(activity, key, 0) > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    /**
     * Below Android 6 the permission is treated as granted; a null context gives false.
     */
    fun checkSystemWritePermission(context: Context?): Boolean =
        context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context))

    /**
     * True only when both READ_CONTACTS and WRITE_CONTACTS are granted, because setting a contact
     * ringtone needs to write the contact.
     */
    fun hasContactsPermission(context: Context?): Boolean = context != null &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED

    /**
     * Counts how often contact permission was requested; it is stored in the private preferences
     * file.
     */
    private const val CONTACTS_REQUESTED_KEY = "REQUESTED_CONTACTS_PERMISSION_KEY"

    /**
     * shouldShowRequestPermissionRationale is also false before the first request, so the counter
     * tells "never asked" apart from "denied permanently". First call: counter 0, so request.
     * After one denial the rationale is true, so request again. After a permanent denial the
     * rationale is false and the counter is above 0, so open app settings.
     */
    fun requestContactPermission(activity: Activity?, launcher: ActivityResultLauncher<Intent>?) {
        if (activity == null) return
        if (isRequested(Manifest.permission.WRITE_CONTACTS, activity, CONTACTS_REQUESTED_KEY)) {
            // The settings screen returns through the launcher; the caller has to re-check
            // hasContactsPermission afterwards.
            launcher?.launch(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
        } else {
            // The counter is raised before the system dialog opens, so the next call can apply
            // isRequested.
            setIntSharedPreference(activity, CONTACTS_REQUESTED_KEY, getIntSharedPreference(activity, CONTACTS_REQUESTED_KEY, 0) + 1)
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), 101)
        }
    }

    /**
     * Explains the write-settings permission that setCustomTone needs for system defaults, and
     * only leaves the app when the user taps Allow.
     */
    fun showWriteSettingDialog(activity: Activity?, launcher: ActivityResultLauncher<Intent>?) {
        if (!getActivityIsAlive(activity)) return
        AlertDialog.Builder(activity!!)
            .setTitle("Allow modify system settings")
            .setMessage("To set a tone, allow this app to modify system settings.")
            .setPositiveButton("Allow") { dialog, _ ->
                dialog.dismiss()
                // The package: uri opens this app's own entry on the write-settings screen. The
                // caller's launcher should re-check checkSystemWritePermission when it returns.
                launcher?.launch(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.packageName)))
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * An alias that shows the same dialog.
     */
    fun showWriteSettingDialogMusic(activity: Activity?, launcher: ActivityResultLauncher<Intent>?) =
        showWriteSettingDialog(activity, launcher)

    // ---------------------------------------------------------------- tones

    /** The file path of the current default tone of [type] (RingtoneManager.TYPE_*), or null. */
    fun getCurrentFilePath(context: Context?, type: Int): String? {
        if (context == null) return null
        // An exception from the lookup and a null uri, meaning no default is set, both end in a
        // null return.
        val uri = try {
            RingtoneManager.getActualDefaultRingtoneUri(context, type)
        } catch (e: Exception) {
            null
        } ?: return null
        // Resolves the content uri through its DATA column, so a tone without a file path also
        // gives null.
        return getRealPathFromUri(uri, context)
    }

    /**
     * Sets the file at [path] as the tone of [type], or as the ringtone of the contact at
     * [contactUri] when one is given. Returns whether it was set.
     */
    fun setCustomTone(type: Int, context: Context?, path: String?, contactUri: Uri?): Boolean {
        // The file must exist on disk; a null context or path fails early without touching the
        // media store.
        if (context == null || path == null || !File(path).exists()) return false
        // Both the contacts provider and RingtoneManager are given a media-store content uri, so
        // the file is found or inserted first; failure there returns false.
        val toneUri = getAudioContentUri(context, File(path)) ?: return false
        return try {
            // The contact branch ignores type and needs no write-settings permission. It returns
            // true whenever update does not throw, whatever the row count.
            if (contactUri != null) {
                val values = ContentValues()
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, toneUri.toString())
                context.contentResolver.update(contactUri, values, null, null)
                true
            } else {
                // Changing a system default requires WRITE_SETTINGS from Android 6, so without it
                // this returns false instead of throwing.
                if (!checkSystemWritePermission(context)) return false
                RingtoneManager.setActualDefaultRingtoneUri(context, type, toneUri)
                true
            }
        } catch (e: Exception) {
            // Provider and permission exceptions from either branch become false.
            false
        }
    }

    /**
     * Any type other than notification or alarm, including TYPE_RINGTONE, is labelled "Ringtone".
     */
    private fun toneName(type: Int): String = when (type) {
        RingtoneManager.TYPE_NOTIFICATION -> "Notification tone"
        RingtoneManager.TYPE_ALARM -> "Alarm tone"
        else -> "Ringtone"
    }

    /** Tells the user the outcome of setting a tone of type [pos] (0: for the selected contacts). */
    fun showSetRingtoneDialog(pos: Int, name: String?, activity: Activity?, contactCount: Int?, isReset: Boolean) {
        // Order matters: a reset wins over a contact count, and a count of 0 or null falls to the
        // generic text. For example, name "Beep" with count 3 gives "Beep set for\n3 contacts",
        // while a count of 1 gives "contact".
        val message = when {
            isReset -> "${toneName(pos)} reset\nsuccessfully"
            contactCount != null && contactCount > 0 -> "${name ?: "Tone"} set for\n$contactCount contact" + if (contactCount > 1) "s" else ""
            else -> "${toneName(pos)} set\nsuccessfully"
        }
        // This overload only reports; it never sets anything itself.
        showToneStatusDialog(activity, message, "Done", R.drawable.img_tone_set_success)
    }

    /** Sets [filePath] (or [songUri]'s file) as the tone of [type] and reports the outcome. */
    fun showSetRingtoneDialog(
        type: Int, name: String?, filePath: String?, activity: Activity?, contactCount: Int?, isReset: Boolean, songUri: Uri?
    ) {
        // An explicit filePath wins; songUri is resolved through its DATA column only when
        // filePath is null.
        val path = filePath ?: songUri?.let { getRealPathFromUri(it, activity) }
        // The contact uri is always null here, so this only sets system defaults. A missing
        // write-settings grant ends in the "Could not set" dialog, not in showWriteSettingDialog.
        if (setCustomTone(type, activity, path, null)) showSetRingtoneDialog(type, name, activity, contactCount, isReset)
        else showToneStatusDialog(activity, "Could not set\n${name ?: "the tone"}", "Ok", R.drawable.img_exit)
    }

    /**
     * Shows nothing for a dead activity; the single button only dismisses.
     */
    fun showToneStatusDialog(activity: Activity?, message: String, positiveButtonText: String, drawable: Int) {
        if (!getActivityIsAlive(activity)) return
        AlertDialog.Builder(activity!!)
            .setIcon(drawable)
            .setMessage(message)
            .setPositiveButton(positiveButtonText) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    // ---------------------------------------------------------------- media store and files

    private fun findOrInsert(context: Context, collection: Uri, file: File, mimePrefix: String): Uri? {
        // Looking up by the DATA path first means repeated calls for the same file reuse its row
        // instead of inserting duplicates.
        try {
            context.contentResolver.query(
                collection, arrayOf(MediaStore.MediaColumns._ID), MediaStore.MediaColumns.DATA + "=?",
                arrayOf(file.absolutePath), null
            )?.use { cursor ->
                if (cursor.moveToFirst()) return ContentUris.withAppendedId(collection, cursor.getLong(0))
            }
            // A new row is described by the file's path, name, size and a MIME type built from its
            // extension. For example, "Tone.MP3" in the audio collection gives "audio/mp3".
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            values.put(MediaStore.MediaColumns.TITLE, file.nameWithoutExtension)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimePrefix + "/" + file.extension.lowercase(Locale.US))
            values.put(MediaStore.MediaColumns.SIZE, file.length())
            // insert may return null when the provider refuses the row; exceptions from query or
            // insert also end in null.
            return context.contentResolver.insert(collection, values)
        } catch (e: Exception) {
            return null
        }
    }

    /** The media store uri of an audio file, adding the file to the store when it is not there yet. */
    fun getAudioContentUri(context: Context, file: File): Uri? =
        findOrInsert(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file, "audio")

    /**
     * The same find-or-insert lookup, but in the video collection with a "video/" MIME prefix.
     */
    fun getVideoContentUri(context: Context, file: File): Uri? =
        findOrInsert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, "video")

    fun getRealPathFromUri(uri: Uri, context: Context?): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        if (context == null) return null
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null uri gives null without querying.
     */
    fun getVideoRealPathFromURI(context: Context, uri: Uri?): String? = uri?.let { getRealPathFromUri(it, context) }

    /**
     * The scan is started and not awaited; no completion callback is passed, and null arguments do
     * nothing.
     */
    fun addMedia(context: Context?, file: File?) {
        if (context != null && file != null) MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }

    fun refreshGallery(path: String?, context: Context?) {
        if (path != null) addMedia(context, File(path))
    }

    /**
     * Deletes only the media-store rows whose DATA equals the path; the file on disk is not
     * touched.
     */
    fun removeMedia(context: Context, file: File) {
        context.contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", arrayOf(file.absolutePath))
    }

    fun removeVideo(context: Context, file: File) {
        context.contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", arrayOf(file.absolutePath))
    }

    /**
     * It refuses to overwrite: if the target exists, or renameTo fails, nothing changes and false
     * is returned. The store is updated only after the file has moved, removing the old row before
     * scanning the new path.
     */
    fun renameAudio(context: Context, from: File, to: File): Boolean {
        if (to.exists() || !from.renameTo(to)) return false
        removeMedia(context, from)
        addMedia(context, to)
        return true
    }

    /**
     * The same order as renameAudio, but the old row is removed from the video collection.
     */
    fun renameVideo(context: Context, from: File, to: File): Boolean {
        if (to.exists() || !from.renameTo(to)) return false
        removeVideo(context, from)
        addMedia(context, to)
        return true
    }

    /**
     * An alias for renameVideo.
     */
    fun renameVideoFile(context: Context, from: File, to: File): Boolean = renameVideo(context, from, to)

    /** On Android 11+, asks the user for write access to the video at [path]; the result comes back as REQUEST_CODE_RENAME_VIDEO. */
    fun renameSingleVideoFromUriR(activity: Activity, path: String?) {
        // Silently does nothing for a null path or below Android 11, where createWriteRequest does
        // not exist.
        if (path == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        // createWriteRequest needs a media-store uri, so the row is found or inserted first;
        // without one the request is skipped.
        val uri = getVideoContentUri(activity, File(path)) ?: return
        val request = MediaStore.createWriteRequest(activity.contentResolver, listOf(uri))
        // The grant result comes back to the activity's onActivityResult under
        // REQUEST_CODE_RENAME_VIDEO; the rename itself is left to that handler.
        activity.startIntentSenderForResult(request.intentSender, REQUEST_CODE_RENAME_VIDEO, null, 0, 0, 0)
    }

    /**
     * One worker thread, so audio-track checks run one at a time in submission order.
     */
    private val audioTrackExecutor = Executors.newSingleThreadExecutor()

    /** Reports on the main thread whether the video at [path] has an audio track. */
    fun isVideoHaveAudioTrack(path: String?, callback: (Boolean) -> Unit) {
        // Bound to the main looper, so the callback always runs on the UI thread whatever thread
        // called this.
        val main = Handler(Looper.getMainLooper())
        audioTrackExecutor.execute {
            val hasAudio = try {
                val extractor = MediaExtractor()
                try {
                    // Any failure to open the source lands in the outer catch and reports false.
                    extractor.setDataSource(path ?: "")
                    // Stops at the first track whose MIME type starts with "audio/", for example
                    // "audio/mp4a-latm". A video with only a video track gives false.
                    val found = (0 until extractor.trackCount).any {
                        extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
                    }
                    found
                } finally {
                    // Released in finally so the extractor is freed even when reading a track
                    // format throws.
                    extractor.release()
                }
            } catch (e: Exception) {
                false
            }
            main.post { callback(hasAudio) }
        }
    }

    /**
     * The file is found or inserted in the audio collection before sharing, and mimeType only
     * labels the intent.
     */
    fun shareFile(context: Context?, path: String?, mimeType: String) {
        if (context == null || path == null) return
        val uri = getAudioContentUri(context, File(path)) ?: return
        val intent = Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // NEW_TASK lets a non-activity context start the chooser.
        context.startActivity(Intent.createChooser(intent, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * read runs inside the try, so a missing asset and a failure in read, such as a JSON parse
     * error, both give null.
     */
    private fun <T> readAsset(context: Context, name: String, read: (String) -> T): T? = try {
        read(context.assets.open(name).bufferedReader().use { it.readText() })
    } catch (e: Exception) {
        null
    }

    /** The ringtones bundled in assets/ringtones.json (a JSON list in the catalogue's ringtone shape). */
    fun getRingtonesFromJson(context: Context): ArrayList<RingtoneApiDataClass>? =
        readAsset(context, "ringtones.json") { json ->
            ArrayList(Gson().fromJson<List<RingtoneApiDataClass>>(json, RingtoneListTypeToken().type))
        }

    /** The bundled premium pack list, assets/premium_pack_data.json ({"data": [...]}). */
    fun loadJSONFromAsset(activity: Activity): String? = readAsset(activity, "premium_pack_data.json") { it }

    /** The built-in product to pack-type mapping used when remote config has none. */
    fun getPackHashmap(): ArrayList<ConfirmPackDataClass> = arrayListOf(
        ConfirmPackDataClass("ad_free_pack", "AD_FREE", "Y"),
        ConfirmPackDataClass("all_access_pack", "ALL_ACCESS", "Y")
    )

    // ---------------------------------------------------------------- UI helpers

    fun showNormalToast(context: Context?, message: String) {
        // A null context shows nothing.
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * The sheet is built in code, with no inflated layout: a message and an OK button that
     * dismisses it.
     */
    fun showConnectionBottomSheet(activity: Activity?) {
        if (!getActivityIsAlive(activity)) return
        val dialog = BottomSheetDialog(activity!!)
        val padding = convertDpToPixel(24f, activity).toInt()
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
        }
        layout.addView(TextView(activity).apply { text = activity.getString(R.string.please_check_your_internet_connection) })
        layout.addView(Button(activity).apply {
            text = "OK"
            setOnClickListener { dialog.dismiss() }
        })
        dialog.setContentView(layout)
        dialog.show()
    }

    /**
     * The rotation swings through -15, 15, -10 and 10 degrees back to 0 over 800 ms. repeatCount 2
     * plays it three times, about 2.4 s in all.
     */
    fun leftRightSpinAnimation(view: View?, context: Context?) {
        view ?: return
        ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -15f, 15f, -10f, 10f, 0f).apply {
            duration = 800
            repeatCount = 2
            start()
        }
    }

    /**
     * Both axes grow from 0.9 to full size over 300 ms, around the view's default centre pivot,
     * giving a brief pop.
     */
    fun zoom(view: View?, context: Context) {
        view ?: return
        ObjectAnimator.ofFloat(view, View.SCALE_X, 0.9f, 1f).setDuration(300).start()
        ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.9f, 1f).setDuration(300).start()
    }

    /**
     * A custom tab is tried first. If that throws, a plain VIEW intent is tried with NEW_TASK so a
     * non-activity context works, and a second failure is ignored.
     */
    fun chromeTab(context: Context?, url: String?) {
        if (context == null || url.isNullOrEmpty()) return
        try {
            CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
        } catch (e: Exception) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Shares the app's store listing link as plain text through a chooser.
     */
    fun shareApp(activity: Activity?) {
        activity ?: return
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.packageName)
        activity.startActivity(Intent.createChooser(intent, "Share app"))
    }

    /**
     * The market: scheme opens the store app; without one, the exception falls back to the store
     * web page through chromeTab.
     */
    fun showReviewDialog(activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: Exception) {
            chromeTab(activity, "https://play.google.com/store/apps/details?id=" + activity.packageName)
        }
    }

    /**
     * ACTION_SENDTO with a mailto: uri limits the chooser to email apps; if the start fails, the
     * user gets a toast.
     */
    fun sendFeedBack(activity: Activity, subject: String, email: String, body: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        try {
            activity.startActivity(Intent.createChooser(intent, "Send feedback"))
        } catch (e: Exception) {
            showNormalToast(activity, "No email app found")
        }
    }

    /** A blocking notice that this version must be updated; its button runs [callback]. */
    fun updateRequired(activity: Activity, callback: () -> Unit) {
        if (!getActivityIsAlive(activity)) return
        // setCancelable(false) blocks back and outside taps, so the Update button is the only way
        // out. The dialog is dismissed before callback runs.
        AlertDialog.Builder(activity)
            .setTitle("Update required")
            .setMessage("This version is no longer supported. Please update the app to continue.")
            .setCancelable(false)
            .setPositiveButton("Update") { dialog, _ ->
                dialog.dismiss()
                callback()
            }
            .show()
    }

    // ---------------------------------------------------------------- ads (requests go through the ads SDK)

    private var interstitialAd: t3.a_2? = null

    private fun adRequest() = f_2(f_2.a_2())

    /**
     * The value passed to AdSize.b is the screen width in dp, truncated; for example, 1080 px at
     * density 2.625 gives 411.
     */
    fun getAdaptiveAdSize(activity: Activity): AdSize {
        val metrics = activity.resources.displayMetrics
        return AdSize.b(activity, (metrics.widthPixels / metrics.density).toInt())
    }

    /** Requests the entry interstitial; the outcome reaches [adCallback]. Premium users get no ads. */
    fun loadInterstitialAd(activity: Activity?, adCallback: InsterstitialAdCallback?, adUnitId: String?, isEntryAd: Boolean) {
        // A null activity or a premium user returns without calling adCallback, so callers must
        // not wait on it in those cases.
        if (activity == null || isPremiumUser(activity)) return
        // An explicit adUnitId wins; otherwise remote config supplies the entry unit or the
        // non-premium unit depending on isEntryAd.
        val unitId = adUnitId ?: if (isEntryAd) RemotConfigUtils.getInterstitialAdsUnitId(activity)
        else RemotConfigUtils.getInterstitialUserNotPurchasePremiumAdsUnitId(activity)
        t3.a_2.b(activity, unitId, adRequest(), object : t3.b_2() {
            override fun onAdLoaded(interstitialAd: t3.a_2) {
                // Stored in the shared field, so a newer load replaces an older ad that was not
                // shown yet.
                this@Utils.interstitialAd = interstitialAd
                adCallback?.onInterstitialAdLoaded()
            }

            override fun onAdFailedToLoad(adError: l_2) {
                // A failure leaves any previously stored ad in the field.
                adCallback?.onInterstitialAdFailedToLoad(adError)
            }
        })
    }

    /** Shows the loaded interstitial; without one, [adCallback] hears at once that it closed. */
    fun showInterstitialAd(activity: Activity?, screenName: String, adCallback: InsterstitialAdCallback?) {
        val ad = interstitialAd
        // Without an ad, for premium users or with a null activity, onAdClosed fires immediately,
        // so callers continue along the same path as after a real ad.
        if (activity == null || ad == null || isPremiumUser(activity)) {
            adCallback?.onAdClosed()
            return
        }
        // The field is cleared before showing, so each loaded ad is used once and another show
        // needs a fresh loadInterstitialAd.
        interstitialAd = null
        // Dismissal and failure to show both map to onAdClosed, so the caller resumes either way.
        ad.c(object : k_2() {
            override fun onAdDismissedFullScreenContent() {
                adCallback?.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: j3.a_2) {
                adCallback?.onAdClosed()
            }
        })
        // Called only after the full-screen callback has been registered through c.
        ad.e(activity)
    }

    fun loadConversionInterstitialAd(activity: Activity) {
        // Requires both a non-premium user and the remote-config switch for conversion entry ads.
        if (isPremiumUser(activity) || !RemotConfigUtils.getConversionEntryAdsEnableValue(activity)) return
        // Uses the same remote interstitial unit id as entry ads. The loaded result is handled by
        // ConversionInterstitialLoadCallback, not by this class's field.
        t3.a_2.b(activity, RemotConfigUtils.getInterstitialAdsUnitId(activity), adRequest(), ConversionInterstitialLoadCallback(Ref.ObjectRef()))
    }

    /** Shows the loaded conversion interstitial, then runs [onDone]. */
    fun showConversionInterstitialAd(activity: Activity, onDone: () -> Unit) {
        // Reads the ad from ConversionInterstitialAdSingeleton; nothing here clears it after use.
        val ad = ConversionInterstitialAdSingeleton.getInstance().mConversionInterstitialAd
        if (ad != null && !isPremiumUser(activity)) {
            ad.c(ConversionFullScreenCallback())
            ad.e(activity)
        }
        // onDone runs right after e returns, not on dismissal, and also when no ad was shown.
        onDone()
    }

    /**
     * The unit id comes from a string resource, not remote config, and is gated by the
     * ringtone-ads switch.
     */
    fun loadRingtoneInterstitialAd(activity: Activity) {
        if (isPremiumUser(activity) || !RemotConfigUtils.getRingtoneAdsEnableValue(activity)) return
        t3.a_2.b(activity, activity.getString(R.string.ringtone_interstitial_ad_unit_id), adRequest(), RingtoneInterstitialLoadCallback(Ref.ObjectRef()))
    }

    /**
     * Returns silently with no callback when there is no ad, a null activity or a premium user.
     */
    fun showRingtoneInterstitialAd(activity: Activity?) {
        val ad = RingtoneInterstitialAdSingeleton.getInstance().getRingtoneInterstitialAd()
        if (activity == null || ad == null || isPremiumUser(activity)) return
        ad.c(RingtoneInterstitialAdCallback())
        ad.e(activity)
    }

    fun showPlayerInterstitialAd(activity: Activity) {
        val ad = PlayerInterstitialAdSingeleton.getInstance().mPlayerInterstitialAd
        // Unlike the conversion and ringtone shows, this checks the remote switch at show time as
        // well.
        if (ad == null || isPremiumUser(activity) || !RemotConfigUtils.getPlayerAdsEnableValue(activity)) return
        ad.c(PlayerFullScreenCallback())
        ad.e(activity)
    }

    /**
     * Offers a rewarded video that unlocks a feature: [title], [subTitle] and [content] describe it
     * and [color] tints the layer. The outcome reaches [callback].
     */
    fun showRewardedAdLayer(
        activity: Activity?, callback: RewardedAdStatusCallack, title: String, subTitle: String, content: String,
        color: Int, isPremiumFeature: Boolean
    ) {
        if (!getActivityIsAlive(activity)) return
        // color is a resource id and is resolved here; the !! relies on the alive check above.
        val tint = ContextCompat.getColor(activity!!, color)
        val message = TextView(activity).apply {
            // content and subTitle are joined with no separator, so any spacing must be inside the
            // strings.
            text = content + subTitle
            setTextColor(tint)
            val padding = convertDpToPixel(24f, activity).toInt()
            setPadding(padding, padding, padding, 0)
        }
        // Premium-feature offers cannot be dismissed by back or an outside tap, only by a button.
        // "Not now" closes the dialog without notifying callback.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(message)
            .setCancelable(!isPremiumFeature)
            .setPositiveButton("Watch video") { dialog, _ ->
                dialog.dismiss()
                // The progress dialog is handed to the load listener, which receives it along with
                // the callback.
                val progress = AppProgressDialog(activity)
                progress.show()
                // Remote rewarded-ad type 2 loads with rewarded_interstitial_ad_unit_id and
                // RewardedInterstitialAdLoadListener; any other value uses rewarded_ad_unit_id and
                // RewardedAdLoadListener.
                if (RemotConfigUtils.getRewardedAdType(activity) == 2) {
                    b4.a_2.b(activity, activity.getString(R.string.rewarded_interstitial_ad_unit_id), adRequest(),
                        RewardedInterstitialAdLoadListener(activity, callback, tint, progress))
                } else {
                    a4.b_2.b(activity, activity.getString(R.string.rewarded_ad_unit_id), adRequest(),
                        RewardedAdLoadListener(activity, callback, progress))
                }
            }
            .setNegativeButton("Not now") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * The full-screen callback is registered before d. The reward reaches callback.onRewardearned
     * through the separate OnUserEarnedRewardListener.
     */
    fun showLoadedRewardedAd(activity: Activity, ad: a4.b_2, callback: RewardedAdStatusCallack) {
        if (!getActivityIsAlive(activity)) return
        ad.c(RewardedFullScreenCallback(callback))
        ad.d(activity, OnUserEarnedRewardListener { callback.onRewardearned() })
    }

    /**
     * The same order as showLoadedRewardedAd: callback registration first, then d with the reward
     * listener.
     */
    fun showLoadedRewardedInterstitialAd(ad: b4.a_2, callback: RewardedAdStatusCallack, activity: Activity) {
        if (!getActivityIsAlive(activity)) return
        ad.c(RewardedInterstitialFullScreenCallback(callback))
        ad.d(activity, OnUserEarnedRewardListener { callback.onRewardearned() })
    }

    /** Counts down for five seconds before showing the rewarded interstitial; the user may skip it. */
    fun startIntroTimerAndShowAd(ad: b4.a_2, activity: Activity, callback: RewardedAdStatusCallack, themeColor: Int?) {
        if (!getActivityIsAlive(activity)) return
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        // The views are built in code, so they are given resource ids; the whole layout is passed
        // to IntroCountDownTimer.
        val timer = TextView(activity).apply { id = R.id.tv_timer }
        val noThanks = TextView(activity).apply {
            id = R.id.tv_no_thanks
            text = "No thanks"
        }
        layout.addView(timer)
        layout.addView(noThanks)
        // Not cancelable, so the user can only leave through "No thanks"; anything else is up to
        // the countdown object.
        val alert = AlertDialog.Builder(activity).setView(layout).setCancelable(false).create()
        // 5000L is the five-second countdown; the ad and callback are passed on to the timer.
        val countDown = IntroCountDownTimer(activity, layout, themeColor, alert, ad, callback, 5000L)
        // The countdown is cancelled before the dialog closes so it stops once the user declines;
        // the decline is reported as onRewardClosed.
        noThanks.setOnClickListener {
            countDown.cancel()
            alert.dismiss()
            callback.onRewardClosed()
        }
        // The dialog is shown before the countdown starts, so the timer runs while it is on
        // screen.
        alert.show()
        countDown.start()
    }

    /** Requests a native ad for [adUnitId]; [onLoaded] receives it when one arrives. */
    fun refreshAd(isExitAd: Boolean, activity: Activity, adUnitId: String, onLoaded: (NativeAd) -> Unit) {
        // Premium users get no native ads. Exit ads ignore the home-screen remote switch, which
        // only gates non-exit requests.
        if (isPremiumUser(activity) || (!isExitAd && !RemotConfigUtils.getHomeScreenNativeAdsEnableValue(activity))) return
        // A loaded NativeAd goes to onLoaded. A failure is only logged under NATIVE_AD, so
        // onLoaded is never called and the caller gets no signal.
        e_2.a_2(activity, adUnitId).b { onLoaded(it) }.c(object : j3.c() {
            override fun onAdFailedToLoad(loadAdError: l_2) {
                MyLogs.debug("NATIVE_AD", loadAdError.toString())
            }
        }).a().a(adRequest())
    }

    fun populateUnifiedNativeAdView(nativeAd: NativeAd?, adView: NativeAdView?) {
        // Each asset view is optional: a missing id leaves that slot null, and the headline,
        // button and icon are filled independently.
        if (nativeAd == null || adView == null) return
        adView.headlineView = adView.findViewById<TextView>(R.id.ad_headline)?.also { it.text = nativeAd.headline }
        adView.callToActionView = adView.findViewById<Button>(R.id.ad_call_to_action)?.also { it.text = nativeAd.callToAction }
        adView.iconView = adView.findViewById<android.widget.ImageView>(R.id.ad_app_icon)?.also {
            // A null icon clears the image instead of keeping an old drawable.
            it.setImageDrawable(nativeAd.icon?.drawable)
        }
        // setNativeAd comes after the asset views are assigned, so they are registered with the
        // ad; the view becomes visible only once filled.
        adView.setNativeAd(nativeAd)
        adView.doVisible()
    }

    /**
     * An alias that fills the view the same way.
     */
    fun populateUnifiedNativeAdViewForOutputFolder(nativeAd: NativeAd?, adView: NativeAdView?) =
        populateUnifiedNativeAdView(nativeAd, adView)

    /** Fills a cross-promotion card with [appInfoData]; a tap opens the app's store page. */
    fun populateAdView(frame: FrameLayout, appInfoData: AppDataResponse.AppInfoData?, context: Context?) {
        // Nothing is filled, and the frame stays in its current visibility, when either the data
        // or the context is null.
        if (appInfoData == null || context == null) return
        frame.findViewById<TextView>(R.id.appName)?.text = appInfoData.appName
        frame.findViewById<TextView>(R.id.appDetailTv)?.text = appInfoData.appDetail
        frame.findViewById<android.widget.ImageView>(R.id.appIconAdModelIvllayout)?.let {
            // Glide loads the icon from iconUrl asynchronously into the image view.
            Glide.with(context).load(appInfoData.iconUrl).into(it)
        }
        frame.setOnClickListener {
            // appUrl is preferred; a null appUrl falls back to the store page built from
            // packageName.
            chromeTab(context, appInfoData.appUrl ?: "https://play.google.com/store/apps/details?id=" + appInfoData.packageName)
        }
        frame.doVisible()
    }
}

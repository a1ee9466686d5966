/*
 * Process-wide recorder state lives here in plain mutable fields that any screen reads or writes,
 * next to stateless helpers. Output paths are built under the public Music and Movies folders, and
 * freeFile appends _1, _2 and so on until a name is unused. Preference reads fall back to the
 * given default on a null context, and isPremiumUser gates the remote-config ads switch. Media
 * store rows are matched by their DATA path, so sharing and tone setting prefer the indexed
 * content URI, and renameVideo moves the index entry along with the file.
 */
package com.tormedor.recording

import android.app.Activity
import android.app.ActivityManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.media.MediaScannerConnection
import android.media.RingtoneManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

/**
 * Recorder-side helpers: output folders under Music/AudioPlayerKotlin, preferences (the same file and
 * purchase keys as dalvoto.videotomp3.ringtonemaker.Utils), media store upkeep and formatting, plus
 * the state the recorder screens share while a recording runs.
 */
object Utils {
    /**
     * Every preference helper here uses this one private file; TinyDB opens the same file
     * directly.
     */
    private const val PREFS_NAME = "VIDEO_TO_MP3_PREFS"
    /**
     * Audio output goes under Music/<this>/ and video output under Movies/<this>/.
     */
    private const val APP_FOLDER = "AudioPlayerKotlin"
    const val RECORDING_FOLDER = "Audio Recorder"

    /**
     * These fields live only as long as the process and are not saved, so they return to their
     * initial values after a restart.
     */
    var fileRunning: String? = null
    var clickedForRename: Boolean? = false
    var forContinueInBackground: Boolean? = false

    /**
     * Each JvmName pair renames the property's generated accessors, so the hand-written getX/setX
     * functions below can keep the Java-style names without a JVM signature clash.
     */
    @get:JvmName("plotingGraphValue") @set:JvmName("plotingGraphValue")
    var plotingGraph: Boolean? = false
    /**
     * Takes a non-null value, so the nullable property becomes null only through direct
     * assignment.
     */
    fun setPlotingGraph(value: Boolean) { plotingGraph = value }

    @get:JvmName("voiceFilePathValue") @set:JvmName("voiceFilePathValue")
    var voiceFilePath: String? = null
    fun setVoiceFilePath(path: String?) { voiceFilePath = path }

    @get:JvmName("countValue") @set:JvmName("countValue")
    var count = 0
    fun getCount() = count
    fun setCount(value: Int) { count = value }

    @get:JvmName("itemDoneForConvertingValue") @set:JvmName("itemDoneForConvertingValue")
    var itemDoneForConverting = false
    fun getItemDoneForConverting() = itemDoneForConverting
    fun setItemDoneForConverting(done: Boolean) { itemDoneForConverting = done }

    /**
     * Evaluated on every read, so two reads can return different random apps.
     */
    val appItem: AppDataResponse.AppInfoData?
        @JvmName("appItemValue") get() = getAppItem()

    /** One of the cross-promoted apps not installed on this device, or null when there is none. */
    fun getAppItem(): AppDataResponse.AppInfoData? =
        BannerAppDataHolder.getFinalDataList()?.takeIf { it.isNotEmpty() }?.random()

    val outputPath: String
        @JvmName("outputPathValue") get() = getOutputPath()

    /**
     * mkdirs creates Music/AudioPlayerKotlin when it is missing, and the path is returned whether
     * or not that succeeds. The trailing slash lets callers append names directly.
     */
    fun getOutputPath(): String =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), APP_FOLDER).apply { mkdirs() }.path + "/"

    /**
     * Unlike the audio path, this does not create the folder; getConvertedFile creates it once a
     * file is placed there.
     */
    private fun getVideoOutputPath(): String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath + "/" + APP_FOLDER + "/"

    val voiceChangerOutputPath: String
        @JvmName("voiceChangerOutputPathValue") get() = getVoiceChangerOutputPath()

    /** The voice changer's output folder, created if missing, ending in "/". */
    fun getVoiceChangerOutputPath(): String = File(getOutputPath() + "Voice Changer").apply { mkdirs() }.path + "/"

    /**
     * Creates the folder and any missing parents, so the returned file can be written at once; the
     * file itself is not created.
     */
    fun getConvertedFile(folder: String, fileName: String): File {
        val dir = File(folder)
        dir.mkdirs()
        return File(dir, fileName)
    }

    /** A free file in the audio format folder named after [name], with [format]'s extension. */
    fun getDefaultOutputPathFormInput(name: String?, format: AudioFormat): File =
        freeFile(getOutputPath() + "Audio Format", name, format.getFormat())

    /** A free file in the video format folder named after [name], with the [format] extension. */
    fun getDefaultOutputPathFormVideoInput(name: String?, format: String): File =
        freeFile(getVideoOutputPath() + "Video Format", name, format.lowercase(Locale.US))

    /**
     * Drops the last extension of the name and tries names until one is free. For "song.mp4" with
     * extension "mp3" it tries song.mp3, then song_1.mp3, song_2.mp3 and so on. A null name
     * becomes "Audio", and a name without a dot is kept whole.
     */
    private fun freeFile(folder: String, name: String?, extension: String): File {
        val base = (name ?: "Audio").substringBeforeLast(".")
        var file = getConvertedFile(folder, "$base.$extension")
        var index = 1
        // Only the first candidate goes through getConvertedFile; the folder exists by then, so
        // later candidates are built directly.
        while (file.exists()) file = File(folder, "${base}_${index++}.$extension")
        return file
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * apply() writes in the background, and a null context skips the write. Per
     * SharedPreferences.Editor, a null value removes the key.
     */
    fun SetSharedPreference(context: Context?, key: String, value: String?) {
        context?.let { prefs(it).edit().putString(key, value).apply() }
    }

    /**
     * Returns defaultValue when the context is null or the key is absent.
     */
    fun getStringSharedPreference(context: Context?, key: String, defaultValue: String?): String? =
        context?.let { prefs(it).getString(key, defaultValue) } ?: defaultValue

    fun getIntSharedPreference(context: Context?, key: String, defaultValue: Int): Int =
        context?.let { prefs(it).getInt(key, defaultValue) } ?: defaultValue

    /**
     * Capitalised alias with exactly the behaviour of getIntSharedPreference.
     */
    fun GetIntSharedPreference(context: Context?, key: String, defaultValue: Int): Int =
        getIntSharedPreference(context, key, defaultValue)

    /** True only when the purchase code stored a completed purchase (PYO_DONE with purchase state 1). */
    fun isPremiumUser(context: Context?): Boolean {
        if (context == null) return false
        // Both conditions must hold, so a true PYO_USER flag with any state other than 1 still
        // counts as a free user.
        return prefs(context).getBoolean(PYO_USER, false) && getIntSharedPreference(context, PYO_STATE, 0) == 1
    }

    /** Remote config "enable_ads_config"; never for premium users, on when the key is unset. */
    fun getAdsEnableValue(activity: Activity?): Boolean {
        // A null activity or a premium user returns before Firebase is touched.
        if (activity == null || isPremiumUser(activity)) return false
        return try {
            // initializeApp returns the existing default app when one is already set up, so
            // repeating it on every read has no further effect.
            FirebaseApp.initializeApp(activity.applicationContext)
            val value = FirebaseRemoteConfig.getInstance().getString("enable_ads_config")
            // An empty value, meaning the key has no value, counts as enabled, and any text other
            // than "true" disables ads. A Firebase failure lands in the catch and disables them
            // too.
            TextUtils.isEmpty(value) || value == "true"
        } catch (e: Exception) {
            false
        }
    }

    fun isRunning(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    @Suppress("DEPRECATION")
    fun isServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE puts no cap on the list. On newer Android versions this deprecated call
        // reports only the app's own services, which is enough to find one of its own by class
        // name.
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
    }

    /**
     * Uses the system display density rather than an activity's, and truncates the result: 15 dp
     * at density 1.5 gives 22.5, returned as 22 px.
     */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    fun TimeConversionInMinsec(milliseconds: Int): String = TimeConversionInMinsec(milliseconds.toLong())

    /**
     * Shows whole seconds only, and minutes are not capped at 59: 3,725,400 ms is 3725 s, shown as
     * "62:05".
     */
    fun TimeConversionInMinsec(milliseconds: Long): String {
        val seconds = milliseconds / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    /** A byte count as text with [digits] decimals, e.g. format(1536, 1) is "1.5 KB". */
    fun format(size: Number, digits: Int): String {
        val bytes = size.toDouble()
        // Below 1024 bytes the value is printed with no decimals and the unit B.
        if (bytes < 1024) return String.format(Locale.US, "%.0f B", bytes)
        // The exponent is floor(log base 1024 of bytes), capped at 4 so the unit letter stays
        // inside "KMGT". For 5,242,880 bytes it is 2, and 5242880 / 1024² with digits 1 gives "5.0
        // MB".
        val exp = (ln(bytes) / ln(1024.0)).toInt().coerceAtMost(4)
        // The format is built at run time, e.g. "%.1f %sB" for digits 1; "KMGT"[exp - 1] picks K
        // for exp 1 up to T for exp 4.
        return String.format(Locale.US, "%.${digits}f %sB", bytes / 1024.0.pow(exp), "KMGT"[exp - 1])
    }

    fun getAudioContentUri(context: Context, file: File): Uri? =
        findMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file)

    /**
     * Matches the row whose DATA column equals the absolute path and returns collection/<id>. A
     * missing row, a null cursor or any query error gives null, and use closes the cursor.
     */
    private fun findMedia(context: Context, collection: Uri, file: File): Uri? = try {
        context.contentResolver.query(
            collection, arrayOf(MediaStore.MediaColumns._ID),
            MediaStore.MediaColumns.DATA + "=?", arrayOf(file.absolutePath), null
        )?.use { if (it.moveToFirst()) ContentUris.withAppendedId(collection, it.getLong(0)) else null }
    } catch (e: Exception) {
        null
    }

    /**
     * The media scanner indexes the file asynchronously and nothing waits for it, so the store may
     * not list the file right after this returns. A null context or file does nothing.
     */
    fun addMedia(context: Context?, file: File?) {
        if (context != null && file != null) MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }

    /**
     * Deletes only the matching media store row; the file on disk is not touched.
     */
    fun removeMedia(context: Context, file: File) {
        context.contentResolver.delete(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", arrayOf(file.absolutePath)
        )
    }

    fun removeVideo(context: Context, file: File) {
        context.contentResolver.delete(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", arrayOf(file.absolutePath)
        )
    }

    fun renameVideo(context: Context, from: File?, to: File): Boolean {
        // Returns false when from is null, the target already exists or the rename fails, and
        // leaves both paths unchanged.
        if (from == null || to.exists() || !from.renameTo(to)) return false
        // On success the old index row is removed and the new path is queued for scanning.
        removeVideo(context, from)
        addMedia(context, to)
        return true
    }

    fun shareFile(context: Context?, path: String?, mimeType: String) {
        if (context == null || path == null || !File(path).exists()) return
        // The media store URI is preferred. A file the store does not list falls back to the app's
        // FileProvider authority, and the method returns quietly if getUriForFile throws, as it
        // does for a path outside the provider's roots.
        val uri = getAudioContentUri(context, File(path)) ?: try {
            FileProvider.getUriForFile(context, "dalvoto.videotomp3.ringtonemaker.provider", File(path))
        } catch (e: Exception) {
            return
        }
        val intent = Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an activity.
        context.startActivity(Intent.createChooser(intent, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Makes the audio at [path] the default tone of [type] (RingtoneManager.TYPE_*) or [contactUri]'s ringtone. */
    fun setCustomTone(type: Int, context: Context?, path: String?, contactUri: Uri?): Boolean {
        if (context == null || path == null || !File(path).exists()) return false
        // Only files already in the audio media store qualify, so a file that is written but not
        // yet scanned returns false.
        val toneUri = getAudioContentUri(context, File(path)) ?: return false
        return try {
            if (contactUri != null) {
                val values = android.content.ContentValues()
                values.put(android.provider.ContactsContract.Contacts.CUSTOM_RINGTONE, toneUri.toString())
                // For a contact, success means at least one contact row was updated.
                context.contentResolver.update(contactUri, values, null, null) > 0
            } else {
                // Changing system tones needs the WRITE_SETTINGS grant; without it the method
                // returns false before any change is made.
                if (!Settings.System.canWrite(context)) return false
                RingtoneManager.setActualDefaultRingtoneUri(context, type, toneUri)
                true
            }
        } catch (e: Exception) {
            // Any failure of the contact update or the settings write reports false.
            false
        }
    }
}

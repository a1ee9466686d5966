/*
 * Loads audio entries from the device's MediaStore in the background and publishes them as
 * LiveData lists for observers. Each of the three fetch methods launches on this view model's own
 * scope, switches to the IO dispatcher and runs one query sorted newest-added first. It turns each
 * row with a usable duration into an AudioDataClassForRecording and posts the list to that
 * method's own LiveData. The methods differ only in which paths the query selects and in what
 * artist text they store. Every launch shares one scope, so once the view model is cleared,
 * fetches started afterwards do not run.
 */
package com.tormedor.recording.DataClass

import android.app.Application
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dalvoto.videotomp3.ringtonemaker.MyLogs
import com.tormedor.recording.Utils
import kotlinx.coroutines.MainScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * The class is its own CoroutineScope by forwarding coroutineContext to delegate, so the bare
 * launch calls below inherit MainScope's main dispatcher and supervisor job. Because of the
 * supervisor job, a failure in one fetch does not cancel the others.
 */
class RecorderViewModel(application: Application) : AndroidViewModel(application),
    CoroutineScope {
    /**
     * Every launch in this class runs in this scope's context. It is cancelled in onCleared.
     */
    private val delegate: CoroutineScope = MainScope()

    /**
     * After this cancel, coroutines that have not started yet never run, and any launch made later
     * on this model starts already cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        delegate.cancel()
    }
    /**
     * Holds the result of audioFetch: recordings whose path contains the recorder folder text. It
     * has no value until the first post.
     */
    val audioDataClassList = MutableLiveData<ArrayList<AudioDataClassForRecording>>()
    /**
     * Holds the result of audioAllFetch: every external audio entry, whatever its path.
     */
    val allAudioDataClassList = MutableLiveData<ArrayList<AudioDataClassForRecording>>()
    /**
     * Holds the result of folderAudioFetch. When calls for different folders overlap, whichever
     * finishes last decides the value.
     */
    val folderAudioDataClassList = MutableLiveData<ArrayList<AudioDataClassForRecording>>()
    /**
     * All three queries share this projection, so the column lookups in each method resolve
     * against the same set of columns.
     */
    private val audioProjection = arrayOf(
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.SIZE,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.DATE_ADDED
    )

    /**
     * Scans all external audio and posts the list to allAudioDataClassList. The post comes after
     * the try block, so anything collected before an exception is still posted, and observers may
     * get a partial or empty list.
     */
    fun audioAllFetch(context: Context) {
        launch {
            withContext(Dispatchers.IO) {

                val dataList = ArrayList<AudioDataClassForRecording>()
                try {
                    val sArtworkUri = Uri.parse("content://media/external/audio/albumart")
                    // query may return null. In that case the use block is skipped and an empty
                    // list is posted.
                    val cursor = context.contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        audioProjection, null, null,
                        MediaStore.Audio.Media.DATE_ADDED + " DESC"
                    )
                    cursor?.use { it.apply {
                        // Cache column indices.
                        val idColumn = getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                        val nameColumn =
                            getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                        val sizeColumn = getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                        val albumIdColumn =
                            getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                        val dataColumn =
                            getColumnIndex(MediaStore.Audio.Media.DATA)
                        val durationColumn =
                            getColumnIndex(MediaStore.Audio.Media.DURATION)
                        val artistColumn =
                            getColumnIndex(MediaStore.Audio.Media.ARTIST)
                        while (moveToNext()) {
                            val id = getLong(idColumn)
                            val name = getString(nameColumn)
                            // Size is read as a double and passed to Utils.format with 1 as its
                            // second argument. The result goes into the data class as sizeInMb.
                            val size = getDouble(sizeColumn)
                            val filePath = getString(dataColumn)
                            val artistName = getString(artistColumn)

                            MyLogs.debug("artistName", artistName.toString())
                            val contentUri = ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                id
                            )
                            val albumArtContentUri =
                                ContentUris.withAppendedId(
                                    sArtworkUri,
                                    getLong(albumIdColumn)
                                )
                            val sizeInMb = Utils.format(size, 1)
                            // On Android cursors a null duration reads back as 0 through getInt,
                            // so such rows fail the time > 0 test below.
                            val time = getInt(durationColumn)
                            val MinsAndSec = Utils.TimeConversionInMinsec(time)
                            // A row is kept only if its duration is positive and its formatted
                            // text exists and is not "00:00". A row with duration 0 is dropped
                            // whatever the formatter returned.
                            if (time > 0 &&
                                MinsAndSec != null &&
                                MinsAndSec != "00:00"
                            ) {
                                // today is the wall-clock time at which this row was processed,
                                // not a property of the file, so rows in one scan can differ by a
                                // few milliseconds.
                                val today = System.currentTimeMillis()
                                // File rejects a null path with an exception, so a row with no
                                // DATA value ends the whole scan through the catch. Only the rows
                                // added before it are then posted.
                                val file = File(filePath)
                                // File.lastModified returns 0 when the file does not exist or
                                // cannot be read, so dateModified can be 0 for entries whose path
                                // is not reachable.
                                val dateModified = file.lastModified()

                                // This is the only fetch that passes the ARTIST column into the
                                // data class. The other two store "Unknown".
                                dataList.add(
                                    AudioDataClassForRecording(
                                        name,
                                        MinsAndSec,
                                        contentUri,
                                        time,
                                        albumArtContentUri,
                                        sizeInMb,
                                        false,
                                        artistName,
                                        false,
                                        filePath,
                                        false,
                                        today,
                                        dateModified
                                    )
                                )
                            }
                        }
                        cursor.close()
                    } }
                } catch (ex: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
                // postValue is used because this line runs on an IO thread. If several posts
                // arrive before the main thread handles them, observers receive only the last one.
                allAudioDataClassList.postValue(dataList)
            }
        }
    }

    /**
     * Runs the same scan as audioAllFetch but keeps only paths containing the recorder folder
     * text, and posts to audioDataClassList.
     */
    fun audioFetch(context: Context) {
        launch {
            withContext(Dispatchers.IO) {

                val dataList: ArrayList<AudioDataClassForRecording> =
                    ArrayList<AudioDataClassForRecording>()
                try {
                    val sArtworkUri = Uri.parse("content://media/external/audio/albumart")
                    val cursor = context.contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        audioProjection,
                        MediaStore.Audio.Media.DATA + " like?",
                        arrayOf("%AudioPlayerKotlin/Audio Recorder%"),
                        MediaStore.Audio.Media.DATE_ADDED + " DESC"
                    )
                    cursor?.use { it.apply {
                        // Cache column indices.
                        val idColumn = getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                        val nameColumn =
                            getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                        val sizeColumn = getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                        val albumIdColumn =
                            getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                        val dataColumn =
                            getColumnIndex(MediaStore.Audio.Media.DATA)
                        val durationColumn =
                            getColumnIndex(MediaStore.Audio.Media.DURATION)

                        while (moveToNext()) {
                            val id = getLong(idColumn)
                            val name = getString(nameColumn)
                            val size = getDouble(sizeColumn)
                            val filePath = getString(dataColumn)


                            val contentUri = ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                id
                            )
                            val albumArtContentUri =
                                ContentUris.withAppendedId(
                                    sArtworkUri,
                                    getLong(albumIdColumn)
                                )
                            val sizeInMb = Utils.format(size, 1)
                            val time = getInt(durationColumn)
                            // The duration is formatted before it is checked, so the formatter is
                            // also called for rows with a zero or negative duration.
                            val MinsAndSec = Utils.TimeConversionInMinsec(time)
                            if (time > 0 &&
                                MinsAndSec != null &&
                                MinsAndSec != "00:00"
                            ) {
                                val today = System.currentTimeMillis()
                                val file = File(filePath)
                                val dateModified = file.lastModified()

                                dataList.add(
                                    AudioDataClassForRecording(
                                        name,
                                        MinsAndSec,
                                        contentUri,
                                        time,
                                        albumArtContentUri,
                                        sizeInMb,
                                        false,
                                        "Unknown",
                                        false,
                                        filePath,
                                        false,
                                        today,
                                        dateModified
                                    )
                                )
                            }
                        }
                        cursor.close()
                    } }
                } catch (ex: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
                // The list is posted on every call, including when no rows matched, so an empty
                // result replaces earlier contents.
                audioDataClassList.postValue(dataList)
            }
        }
    }

    /**
     * Lists files directly inside one named subfolder of the recorder folder and posts them to
     * folderAudioDataClassList. For folder Work, a path ending in Audio Recorder/Work/a.m4a passes
     * both patterns, while Audio Recorder/Work/old/b.m4a fails the second. In LIKE, a % or _
     * inside the folder name acts as a wildcard.
     */
    fun folderAudioFetch(
        context: Context,
        folderNameInAudio: String?,
    ) {
        launch {
            withContext(Dispatchers.IO) {

                val dataList: ArrayList<AudioDataClassForRecording> =
                    ArrayList<AudioDataClassForRecording>()
                try {
                    val sArtworkUri = Uri.parse("content://media/external/audio/albumart")
                    // The folder name must be followed by a slash, and paths with a further slash
                    // after it are excluded, so only files directly in that folder match. A
                    // null folder name is concatenated as the text "null".
                    val cursor = context.contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        audioProjection,
                        MediaStore.Audio.Media.DATA + " like? AND " + MediaStore.Audio.Media.DATA + " not like?",
                        arrayOf(
                            "%AudioPlayerKotlin/Audio Recorder/" + folderNameInAudio + "/%",
                            "%AudioPlayerKotlin/Audio Recorder/" + folderNameInAudio + "/%/%"
                        ),
                        MediaStore.Audio.Media.DATE_ADDED + " DESC"
                    )
                    cursor?.use { it.apply {
                        // Cache column indices.
                        val idColumn = getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                        val nameColumn =
                            getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                        val sizeColumn = getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                        val albumIdColumn =
                            getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                        val dataColumn =
                            getColumnIndex(MediaStore.Audio.Media.DATA)
                        val durationColumn =
                            getColumnIndex(MediaStore.Audio.Media.DURATION)

                        while (moveToNext()) {

                            val id = getLong(idColumn)
                            val name = getString(nameColumn)
                            val size = getDouble(sizeColumn)
                            val filePath = getString(dataColumn)

                            val contentUri = ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                id
                            )
                            val albumArtContentUri =
                                ContentUris.withAppendedId(
                                    sArtworkUri,
                                    getLong(albumIdColumn)
                                )
                            val sizeInMb = Utils.format(size, 1)
                            // The duration filter below and its "00:00" check match the other two
                            // fetches, so all three lists drop rows in the same way.
                            val time = getInt(durationColumn)
                            val MinsAndSec = Utils.TimeConversionInMinsec(time)
                            if (time > 0 &&
                                MinsAndSec != null &&
                                MinsAndSec != "00:00"
                            ) {
                                val today = System.currentTimeMillis()
                                val file = File(filePath)
                                val dateModified = file.lastModified()

                                dataList.add(
                                    AudioDataClassForRecording(
                                        name,
                                        MinsAndSec,
                                        contentUri,
                                        time,
                                        albumArtContentUri,
                                        sizeInMb,
                                        false,
                                        "Unknown",
                                        false,
                                        filePath,
                                        false,
                                        today,
                                        dateModified
                                    )
                                )
                            }
                        }
                        cursor.close()
                    } }
                } catch (ex: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
                // The list is posted even when the folder has no matches. Observers then see an
                // empty list instead of keeping the previous folder's entries.
                folderAudioDataClassList.postValue(dataList)
            }
        }

    }

    /**
     * The getter reads delegate on every access rather than holding a copy, so a launch made after
     * onCleared sees the cancelled job.
     */
    override val coroutineContext: CoroutineContext
        get() = this.delegate.coroutineContext
}

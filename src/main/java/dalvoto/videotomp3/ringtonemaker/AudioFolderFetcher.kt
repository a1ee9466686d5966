/*
 * Builds a list of folders that hold audio files by querying the MediaStore on a background
 * thread, then hands the list to a listener on the main thread. onPreExecute picks the query style
 * from the SDK level, doInBackground runs query against the external files URI, and onPostExecute
 * passes the result on. On Android Q and later, query reads one row per audio file and merges the
 * rows per bucket id in a SparseArray. On older versions a grouped query returns one row per
 * parent folder with a ready count. The shared androidX flag and the column-index fields carry
 * that choice between the steps, so onPreExecute has to run before query.
 */
package dalvoto.videotomp3.ringtonemaker

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.provider.MediaStore
import android.util.SparseArray
import com.tormedor.recording.voiceChange.FolderDataClass
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FilenameFilter
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForVideoFolder.VideoFolderFetcherListener

/**
 * Runs once as an AsyncTask; the listener may be null, in which case the result is dropped.
 */
class AudioFolderFetcher(
    var mContext: Context,
    private var mDataFetcherListener: VideoFolderFetcherListener?
) :
    AsyncTask<Void, Void, List<FolderDataClass>>() {
    val data: List<FolderDataClass> = ArrayList()
    var audioFolderName = 0
    var audioData = 0
    var dateTakenColNum = 0
    var idBucketColNum = 0
    var fileSize: Long = 0
    var androidX = false
    /**
     * Used only before Q; the first entry and "count()" are raw SQL placed in the column list, so
     * each grouped row also carries an aggregate count that is read back by the "count()" column
     * name.
     */
    var projectionBucket = arrayOf(
        " Distinct _id, COUNT(_data) AS totalFiles",
        MediaStore.Files.FileColumns.MEDIA_TYPE,
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.PARENT,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.DISPLAY_NAME,
        "count()"
    )
    var projectionBucketForAndroidX = arrayOf(
        MediaStore.Audio.Media.BUCKET_ID,
        MediaStore.Audio.AudioColumns.DATE_TAKEN,
        MediaStore.Audio.Media.DATA
    )
    /**
     * The string closes the parenthesis the provider puts around the WHERE clause and appends a
     * GROUP BY on PARENT, so the rows collapse to one per parent directory of audio files.
     */
    var selection = (MediaStore.Files.FileColumns.MEDIA_TYPE + " = "
            + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
            + ") GROUP BY ("
            + MediaStore.Files.FileColumns.PARENT)
    var sortOrder = MediaStore.Audio.Media.DISPLAY_NAME + " ASC"

    /**
     * Only entries with a length above zero are counted, so empty files are skipped; a null array
     * yields 0.
     */
    private fun getCountOfVideo(files: Array<File>?): Long {
        var count = 0
        if (files != null) {
            for (file in files) {
                val fileSize = file.length()
                if (fileSize > 0) count++
            }
        }
        return count.toLong()
    }

    @SuppressLint("NewApi")
    private fun query(uri: Uri): ArrayList<FolderDataClass> {
        val folderDataArrayList = ArrayList<FolderDataClass>()
        val folderDataSparseArray = SparseArray<FolderDataClass>()
        var audioCursor: Cursor? = null
        try {
            audioCursor = if (androidX) mContext.contentResolver?.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projectionBucketForAndroidX,
                null,
                null,
                null
            ) else mContext.contentResolver?.query(
                uri,
                projectionBucket,
                selection,
                null,
                sortOrder
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        if (audioCursor == null) return folderDataArrayList
        try {
            if (androidX) {
                // The column indexes for the Q path are looked up once here; the older path
                // resolves its columns on every row instead.
                idBucketColNum =
                    audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.BUCKET_ID)
                audioData =
                    audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                dateTakenColNum = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_TAKEN)
            }
            if (audioCursor.moveToFirst()) {
                do {
                    if (androidX) {
                        // Rows that share a bucket id are merged. The first row for an id creates
                        // an entry with count 1 and that row's date, and each later row adds 1, so
                        // three files in bucket 42 end as one entry with noOfSongs 3.
                        val id = audioCursor.getLong(idBucketColNum).toInt()
                        var folderData = folderDataSparseArray[id]
                        if (folderData == null) {
                            val tempSongBucketPath = audioCursor.getString(audioData)
                            val dateTakenLong = audioCursor.getLong(dateTakenColNum)
                            // A null DATA path skips the row entirely, so it creates no entry and
                            // is not counted.
                            if (tempSongBucketPath != null) {
                                val bucketPath = File(tempSongBucketPath)
                                val folderName: String?
                                val parentPath: String?
                                folderName = bucketPath.parentFile?.name
                                parentPath = bucketPath.parentFile?.getAbsolutePath()
                                // Folders whose directory name is "0" are left out on both paths.
                                if (folderName != "0") folderDataSparseArray.append(
                                    id,
                                    FolderDataClass(
                                        folderName,
                                        1,
                                        parentPath,
                                        id.toString(),
                                        fileSize,
                                        "newTag",
                                        dateTakenLong,
                                        null,
                                        null
                                    )
                                )
                            }
                        } else {
                            folderData.noOfSongs = folderData.noOfSongs!! + 1
                        }
                    } else {
                        val audioPath =
                            audioCursor.getString(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
                        if (audioPath != null) {
                            val file = File(audioPath)
                            val localPath = file.parentFile.name
                            val localAbsolutePath = file.parentFile.absolutePath
                            // The size stored is that of the file on this grouped row, and it also
                            // lands in the shared fileSize field.
                            fileSize = file.length()
                            MyLogs.debug("folderpath", true.toString())
                            val songCount =
                                audioCursor.getInt(audioCursor.getColumnIndexOrThrow("count()"))
                            val folder = FolderDataClass(
                                localPath,
                                songCount,
                                localAbsolutePath,
                                null,
                                fileSize,
                                "newTag",
                                null,
                                null,
                                null
                            )
                            if (localPath != "0") folderDataArrayList.add(folder)
                        }
                    }
                } while (audioCursor.moveToNext())
            }
        } finally {
            // Closing in finally releases the cursor even if a column lookup throws.
            audioCursor.close()
        }
        try {
            // SparseArray values come out in ascending key order, so on the Q path the folders are
            // listed by bucket id rather than by name.
            if (androidX && folderDataSparseArray.size() > 0) {
                var arrayIndex = 0
                val n = folderDataSparseArray.size()
                while (arrayIndex < n) {
                    val folderData = folderDataSparseArray.valueAt(arrayIndex)
                    folderDataArrayList.add(folderData)
                    arrayIndex++
                }
            }
        } catch (_: Exception) {
        }
        return folderDataArrayList
    }

    override fun doInBackground(vararg params: Void?): List<FolderDataClass> {
        val uri = MediaStore.Files.getContentUri("external")
        return query(uri)
    }

    override fun onPostExecute(result: List<FolderDataClass>?) {
        super.onPostExecute(result)
        if (mDataFetcherListener == null) return
        if (result != null) {
            mDataFetcherListener?.onFolderFetched(result)
        } else {
            mDataFetcherListener?.onFolderError()
        }
    }

    override fun onPreExecute() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            // This runs on the main thread before doInBackground, so the flag is fixed before
            // query reads it.
            androidX = true
        super.onPreExecute()
    }

    class AudioFileFilter : FilenameFilter {
        private val acceptedExtensions = ConstantFileFilters.audioAcceptedExtensions
        /**
         * The check is a case-sensitive suffix match on the name only: "song.mp3" passes, while
         * "song.MP3" and names without a dot do not. The directory argument is ignored.
         */
        override fun accept(file: File?, filename: String): Boolean {
            for (ext in acceptedExtensions) {
                if (filename.endsWith("." + ext)) return true
            }
            return false
        }
    }

    object ConstantFileFilters {
        val audioAcceptedExtensions = arrayOf(
            "mp3", "aac", "m4a", "wav", "amr", "aax",
            "m4p", "m4b", "msv", "raw", "flac", "ogg", "wma", "ac3"
        )
    }
}

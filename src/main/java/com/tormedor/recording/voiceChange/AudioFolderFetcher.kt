/*
 * Runs in the background to build a list of folders that contain audio files, with a file count
 * for each, and delivers it to a listener on the main thread. onPreExecute must run first: it sets
 * androidX on Android Q and later, which makes query read individual audio rows and group them by
 * bucket id itself. On older versions, query instead asks MediaStore for one grouped row per
 * parent folder. Folders whose directory name is "0" are left out on both paths, and the result or
 * an error callback goes to the listener in onPostExecute.
 */
package com.tormedor.recording.voiceChange

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.provider.MediaStore
import android.util.SparseArray

import dalvoto.videotomp3.ringtonemaker.MyLogs

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.File
import java.io.FilenameFilter

class AudioFolderFetcher(
    var mContext: Context,
    private var mDataFetcherListener: VideoFolderFetcherListener?
) :
    AsyncTask<Void, Void, List<FolderDataClass>>() {
    var audioData = 0
    var audioFolderName = 0
    /**
     * On the bucket path, column indexes are resolved once per query and reused for every row.
     */
    var idBucketColNum = 0
    var dateTakenColNum = 0
    var fileSize: Long = 0
    val data: List<FolderDataClass> = mutableListOf()

    var projectionBucketForAndroidX = arrayOf(
        MediaStore.Audio.Media.BUCKET_ID,
        MediaStore.Audio.Media.DATE_TAKEN,
        MediaStore.Audio.Media.DATA
    )

    var projectionBucket = arrayOf(
        " Distinct " + MediaStore.Files.FileColumns._ID + ", COUNT(" + MediaStore.Files.FileColumns.DATA + ") AS totalFiles",
        MediaStore.Files.FileColumns.MEDIA_TYPE,
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.PARENT,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.DISPLAY_NAME,
        "count()"
    )
     /**
      * The selection closes the parenthesis the content resolver puts around it, so the query is
      * grouped by parent folder. That gives one row per folder, with count() holding that folder's
      * number of audio files.
      */
     var selection =
        MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + ""+") GROUP BY (" + MediaStore.Files.FileColumns.PARENT
    var sortOrder = MediaStore.Files.FileColumns.DISPLAY_NAME + " ASC"
    var androidX = false

    /**
     * Returns an empty list when the query throws or yields no cursor; the failure is recorded
     * with Crashlytics only in the first case.
     */
    private fun query(uri: Uri): ArrayList<FolderDataClass> {
        val data = ArrayList<FolderDataClass>()
        val foldersByBucket = SparseArray<FolderDataClass>()
        val cursor: Cursor? = try {
            if (androidX) {
                mContext.contentResolver?.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projectionBucketForAndroidX,
                    null,
                    null,
                    null
                )
            } else {
                mContext.contentResolver?.query(
                    uri,
                    projectionBucket,
                    selection,
                    null,
                    sortOrder
                )
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            return data
        }
        if (cursor == null) {
            return data
        }
        try {
            if (androidX) {
                // getColumnIndexOrThrow throws if a column is missing; the finally block still
                // closes the cursor, and the exception then leaves query.
                idBucketColNum =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID)
                audioData = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)
                dateTakenColNum = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN)
            }
            if (cursor.moveToFirst()) {
                do {
                    if (androidX) {
                        // Worked example: three rows in bucket 42 create one folder with noOfSongs
                        // 1 on the first row, then raise it to 2 and 3.
                        val idBucket = cursor.getLong(idBucketColNum).toInt()
                        val bucketFolder = foldersByBucket[idBucket]
                        if (bucketFolder == null) {
                            val dataPath: String? = cursor.getString(audioData)
                            val dateTaken = cursor.getLong(dateTakenColNum)
                            if (dataPath != null) {
                                val file = File(dataPath)
                                if (file.parentFile?.name.equals("0")) {
                                    // In a do-while, continue jumps to the moveToNext check, so
                                    // the cursor still advances. The skipped bucket is never
                                    // stored, so each of its later rows is checked again.
                                    continue
                                }
                                // fileSize is only assigned on the pre-Q branch, so these entries
                                // carry its initial 0 when only this path runs.
                                foldersByBucket.append(
                                    idBucket,
                                    FolderDataClass(
                                        file.parentFile?.name,
                                        1,
                                        file.parentFile?.absolutePath,
                                        idBucket.toString(),
                                        fileSize,
                                        "newTag",
                                        dateTaken
                                    )
                                )
                            }
                        } else {
                            // The !! relies on each stored folder having been created with a count
                            // of 1.
                            val noOfMedia = bucketFolder.noOfSongs!! + 1
                            bucketFolder.noOfSongs = noOfMedia
                        }

                    } else {
                        val dataPath: String? =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                        if (dataPath != null) {
                            val file = File(dataPath)
                            val parent: String? = file.parentFile.name
                            val folderPath = file.parentFile.absolutePath
                            // The size recorded is that of the single file the grouped row points
                            // at, not the total for the folder.
                            fileSize = file.length()
                            MyLogs.debug("folderpath", true.toString())
                            val filesInFolder = cursor.getInt(cursor.getColumnIndexOrThrow("count()"))
                            val folder = FolderDataClass(
                                parent,
                                filesInFolder,
                                folderPath,
                                null,
                                fileSize,
                                "newTag"
                            )
                            if (!parent.equals("0")) data.add(folder)
                        }
                    }
                } while (cursor.moveToNext())
            }
        } finally {
            cursor.close()
        }
        try {
            if (androidX && foldersByBucket.size() > 0) {
                val totalSize = foldersByBucket.size()
                // Folders are appended in SparseArray key order, that is ascending bucket id, so
                // the bucket path does not follow sortOrder.
                for (i in 0 until totalSize) {
                    val value = foldersByBucket.valueAt(i)
                        ?: throw NullPointerException("null cannot be cast to non-null type com.tormedor.recording.voiceChange.FolderDataClass")
                    data.add(value)

                }
            }
        } catch (e: Exception) {
            // ignored: the folders collected so far are returned
        }
        return data
    }

    override fun doInBackground(vararg voids: Void?): List<FolderDataClass> {
        val uri: Uri = MediaStore.Files.getContentUri("external")
        return query(uri)
    }

    /**
     * Nothing is delivered when no listener was given; a null result goes to onFolderError.
     */
    override fun onPostExecute(result: List<FolderDataClass>?) {
        super.onPostExecute(result)
        val listener = mDataFetcherListener
        if (listener != null) {
            if (result != null) {
                listener.onFolderFetched(result)
            } else {
                listener.onFolderError()
            }
        }
    }

    override fun onPreExecute() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            androidX = true
        }
        super.onPreExecute()
    }

    class AudioFileFilter : FilenameFilter {
        private val acceptedExtensions: Array<String> = ConstantFileFilters.audioAcceptedExtensions

        /**
         * Matching is case-sensitive and needs the dot, so "song.mp3" passes while "SONG.MP3" and
         * "mp3" do not.
         */
        override fun accept(dir: File?, name: String): Boolean {
            val size = acceptedExtensions.size

            for (i in 0 until size) {
                if (name.endsWith("." + acceptedExtensions[i])) {
                    return true
                }
            }
            return false
        }
    }

    object ConstantFileFilters {
        val audioAcceptedExtensions = arrayOf("mp3", "aac", "m4a", "wav", "amr", "aax", "m4p", "m4b", "msv", "raw")
    }
}

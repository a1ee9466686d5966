/*
 * Builds a list of folders that contain video by querying MediaStore's external video table on a
 * background thread and checking each folder on disk. onPreExecute picks the query style from the
 * SDK level before doInBackground runs. On Android 10 and later every video row is read and rows
 * are merged per bucket id, while on earlier versions the provider groups the rows. For each row
 * the parent directory is listed with VideoFileFilter and its non-empty matches are counted, and
 * folders with a count of zero are dropped. onPostExecute hands the finished list to the listener.
 */
package dalvoto.videotomp3.ringtonemaker.AsyncTaskForVideoFolder

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.AsyncTask
import android.os.Build
import android.provider.MediaStore
import android.util.SparseArray
import com.tormedor.recording.voiceChange.FolderDataClass
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FilenameFilter
import java.io.IOException

class VideoFolderFetcher(var mContext: Context, private var mDataFetcherListener: VideoFolderFetcherListener?) :
    AsyncTask<Void, Void, MutableList<FolderDataClass>>() {
    /**
     * Set only in onPreExecute and read in doInBackground to choose between the ungrouped query
     * and the grouped one.
     */
    private var androidX = false
    /**
     * Overwritten on every cursor row with the length of that row's file, so each folder entry
     * carries the size of the file from the row that produced it.
     */
    var fileSize: Long = 0
    private var lastOpenTime: Long = 0
    val data: MutableList<FolderDataClass> = ArrayList()
    private val conetentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    private val PROJECTION_BUCKET = arrayOf(
        MediaStore.Video.VideoColumns.BUCKET_ID
        , MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
        MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DATE_MODIFIED, MediaStore.Video.Media.DATA
    )
    /**
     * Shared by all rows of one run; the loop only ever sets it and never resets it.
     */
    var newTag = ""
    /**
     * Used as the selection on older versions. The provider wraps the selection in parentheses, so
     * the query reads WHERE (1) GROUP BY 1,(2) and groups rows by the first projected column,
     * bucket id.
     */
    private val BUCKET_GROUP_BY = "1) GROUP BY 1,(2"
    private val BUCKET_ORDER_BY = "bucket_display_name ASC"

    /**
     * Counts entries whose length is above zero, and a null array gives 0. For example, three
     * matching files with one of them empty give 2.
     */
    private fun getCountOfVideo(files: Array<File>?): Long {
        var totalVideo = 0
        files?.forEach {
            if (it.length() > 0) {
                totalVideo++
            }
        }


        return totalVideo.toLong()
    }

    /**
     * Returns an empty list, never null, when the query throws SQLiteException or yields no
     * cursor. Otherwise the finally block closes the cursor even if a column lookup throws.
     */
    override fun doInBackground(vararg p0: Void?): MutableList<FolderDataClass> {
        val list: MutableList<FolderDataClass> = ArrayList()
        val unorderLists = SparseArray<FolderDataClass>()
        var cur: Cursor? = null
        try {
            cur = if (androidX) {
                mContext.contentResolver.query(conetentUri, PROJECTION_BUCKET, null, null, null)

            } else {
                mContext.contentResolver.query(
                    conetentUri, PROJECTION_BUCKET,
                    BUCKET_GROUP_BY, null,
                    null
                )
            }

        } catch (e: SQLiteException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        if (cur == null) return list

        try {
            val idIndex = cur.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID)
            val folderIndex =
                cur.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)
            val fullPathIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            val dateIndex = cur.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED)
            val timeIndex = cur.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN)
            if (cur.moveToFirst()) {
                do {
                    if (androidX) {
                        var folder: String? = cur.getString(folderIndex)
                        // The bucket id is read as a Long and narrowed to Int so it can serve as
                        // the SparseArray key.
                        val bucketId = (cur.getLong(idIndex)).toInt()
                        val dateTime = cur.getLong(dateIndex)
                        val fullPath: String? = cur.getString(fullPathIndex)
                        val captureDateTime = cur.getLong(timeIndex)
                        var size = "0"
                        var targetPath: String? = fullPath
                        // DATE_MODIFIED is in seconds and lastOpenTime is in milliseconds, hence
                        // the division. With lastOpenTime 5,000,000 the threshold is 5,000, so a
                        // row modified at 5,001 sets the tag. A lastOpenTime of 0 skips the check.
                        if (lastOpenTime > 0 && dateTime > lastOpenTime / 1000) {
                            newTag = "New"
                        }
                        if (fullPath != null) {
                            val file = File(fullPath)
                            // The on-disk parent directory name replaces the bucket display name,
                            // and it stays null when the path has no parent.
                            folder = file.parentFile?.name
                            fileSize = file.length()

                            if (file.parentFile != null) {
                                try {
                                    // If canonicalPath throws IOException, targetPath keeps the
                                    // file's own path and the count is skipped, so size stays "0"
                                    // and the folder is left out.
                                    targetPath = file.parentFile?.canonicalPath
                                    // When listFiles returns null the cast throws, the generic
                                    // catch swallows it, and size stays "0", so this folder is not
                                    // added.
                                    size = getCountOfVideo(file.parentFile?.listFiles(VideoFileFilter()) as Array<File>).toString()
                                } catch (e1: IOException) {
                                    e1.printStackTrace()
                                } catch (e: Exception) {
                                }
                            }
                        }

                        if (size != "0" && size != "") {
                            // new
                            unorderLists.append(
                                bucketId, FolderDataClass(
                                    folder,
                                    size.toInt(),
                                    targetPath,
                                    bucketId.toString(),
                                    fileSize,
                                    newTag,
                                    captureDateTime,
                                    fullPath,
                                    null
                                )
                            )
                        }
                        // android 10
                    } else {
                        var size: String = ""
                        var folder: String? = cur.getString(folderIndex)
                        // On this path the bucket id stays a String and the folder path uses
                        // absolutePath, so symbolic links are not resolved.
                        val bucketId = cur.getString(idIndex)
                        val dateTime = cur.getLong(dateIndex)
                        val result = cur.getString(fullPathIndex)
                        val captureDateTime = cur.getLong(timeIndex)
                        var folderfilepath: String? = ""
                        if (lastOpenTime > 0 && dateTime > lastOpenTime / 1000) {
                            newTag = "New"
                        }

                        if (result != null) {
                            val file = File(result)
                            folder = file.parentFile?.name
                            folderfilepath = file.parentFile?.absolutePath
                            fileSize = file.length()
                            try {
                                if (file.parentFile != null) {
                                    // throws IOException if the folder path can't be resolved
                                    file.parentFile?.canonicalPath
                                    size = getCountOfVideo(file.parentFile?.listFiles(VideoFileFilter()) as Array<File>).toString()
                                }
                            } catch (e: OutOfMemoryError) {
                                size = ""
                            } catch (e: IOException) {
                                e.printStackTrace()
                                size = ""
                            } catch (e: Exception) {
                                size = ""
                            }
                        } else {
                            size = ""
                        }
                        // Rows are added in cursor order with no merging here; grouping is left to
                        // the provider query.
                        if (size != "0" && size != "") {
                            list.add(
                                FolderDataClass(
                                    folder,
                                    size.toInt(),
                                    folderfilepath,
                                    bucketId,
                                    fileSize,
                                    newTag,
                                    captureDateTime,
                                    result,
                                    null
                                )
                            ) // older
                        }
                    }
                } while (cur.moveToNext())
            }
        } finally {
            cur.close()
        }

        // Entries are copied in ascending bucket id order, which is the order in which SparseArray
        // keeps its keys.
        if (androidX) if (unorderLists.size() > 0) {
            for (position in 0 until unorderLists.size()) {
                list.add(unorderLists.valueAt(position))
            }
        }
        return list
    }


    /**
     * Runs on the main thread after doInBackground; with no listener set, the result is dropped.
     */
    override fun onPostExecute(result: MutableList<FolderDataClass>?) {
        super.onPostExecute(result)
        if (mDataFetcherListener != null) {
            if (result != null) {
                mDataFetcherListener?.onFolderFetched(result)
            } else {
                mDataFetcherListener?.onFolderError()
            }

        }
    }


    /**
     * androidX has to be set before doInBackground starts, and AsyncTask ensures this by calling
     * onPreExecute first.
     */
    override fun onPreExecute() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            androidX = true
        }
        super.onPreExecute()
    }


    /**
     * Matching is by a case-sensitive suffix of a dot plus an extension. "clip.mp4" matches, but
     * "clip.MP4" does not, and neither does a bare "mp4" with no dot. The directory argument is
     * ignored.
     */
    internal class VideoFileFilter : FilenameFilter {
        private val acceptedExtensions = ConstantFileFilters.videoacceptedExtensions
        override fun accept(dir: File?, filename: String): Boolean {
            for (s in acceptedExtensions.indices) {
                if (filename.endsWith("." + acceptedExtensions[s])) {
                    return true
                }
            }
            return false
        }
    }


    /**
     * Extensions are listed without a leading dot because the filter adds it.
     */
    object ConstantFileFilters {
        val videoacceptedExtensions = arrayOf(
            "mts", "mp4", "mp4v",
            "m4v", "f4v",
            "f4a", "m4b",
            "m4r", "f4b",
            "avi", "asf",
            "avchd", "dav",
            "arf", "ts",
            "mov", "qt",
            "trc", "dv4",
            "dv4", "mpg",
            "mpeg", "mpeg4",
            "webm", "ogv", "ogg",
            "ogx", "oga", "vp9",
            "vob", "3gp", "3gp2",
            "3g2", "3gpp",
            "riff", "m2ts", "m3u", "avc", "mkv",
            "wav", "flv", "wmv",
            "wma", "divx", "swf"
        )
    }
}

/*
 * Runs one MediaStore query for external video files off the main thread and merges the rows into
 * one FolderDataClass per bucket id, then hands the list to a listener on the main thread.
 * doInBackground calls query, and its result reaches onPostExecute. The column-index fields are
 * filled inside query before the cursor loop reads them. The listener receives onFolderFetched
 * with nulls removed, or onFolderError for a null result, and nothing is reported when no listener
 * was given.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.Context
import android.database.Cursor
import android.os.AsyncTask
import android.provider.MediaStore
import android.provider.MediaStore.Video.Media
import android.util.SparseArray

import com.tormedor.recording.voiceChange.FolderDataClass

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.File

import dalvoto.videotomp3.ringtonemaker.AsyncTaskForVideoFolder.VideoFolderFetcherListener

class VideoFolderFetcher2(
    var mContext: Context,
    private var mDataFetcherListener: VideoFolderFetcherListener?
) : AsyncTask<Void?, Void?, MutableList<FolderDataClass?>?>() {
    var dataColNum = 0
    var idBucketColNum = 0
    var dateTakenColNum = 0
    var fileSize: Long = 0

    private var videoFolderCounter: Int? = 0
    val data: MutableList<FolderDataClass?>

    /**
     * Columns read by query; their order here does not matter, because query looks each index up
     * by column name.
     */
    var projectionBucket: Array<String?> = arrayOf<String?>(
        MediaStore.Video.Media.BUCKET_ID,
        MediaStore.Video.Media.DATE_TAKEN,
        MediaStore.Video.Media.DATA
    )

    init {
        data = ArrayList<FolderDataClass?>()
    }

    // Groups all videos by their bucket id, one entry per folder.
    private fun query(): ArrayList<FolderDataClass?> {
        val data: ArrayList<FolderDataClass?> = ArrayList<FolderDataClass?>()
        val folderList = SparseArray<FolderDataClass?>()

        var cursor: Cursor? = null

        try {
            // A null selection matches every row of the external video collection; if the query
            // throws, the exception is recorded and an empty list is returned.
            cursor = mContext.contentResolver?.query(
                Media.EXTERNAL_CONTENT_URI,
                projectionBucket,
                null,  // Return all video files.
                null,
                null
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            return data
        }

        if (cursor == null) {
            return data
        } else {
            try {
                // getColumnIndexOrThrow throws when the provider lacks a column; the finally block
                // still closes the cursor, and the exception leaves doInBackground.
                idBucketColNum = cursor.getColumnIndexOrThrow(Media.BUCKET_ID)
                dataColNum = cursor.getColumnIndexOrThrow(Media.DATA)
                dateTakenColNum = cursor.getColumnIndexOrThrow(Media.DATE_TAKEN)
                if (cursor.moveToFirst()) {
                    do {
                        // The bucket id is narrowed from Long to Int to key the SparseArray, so
                        // ids that differ only above the low 32 bits share one entry.
                        val currentId = cursor.getLong(idBucketColNum).toInt()
                        val folderDataClass = folderList.get(currentId)
                        // The first row seen for a bucket creates its entry with a count of 1 and
                        // supplies the folder's path and date taken; later rows only add to the
                        // count. For example, three rows in bucket 7 give one entry with count 3
                        // and the first row's path.
                        if (folderDataClass == null) {
                            val currentFilePath = cursor.getString(dataColNum)
                            val currentDateTaken = cursor.getLong(dateTakenColNum)

                            // A row with a null DATA path is neither turned into an entry nor
                            // counted, so the bucket's next row with a path becomes its first.
                            if (currentFilePath != null) {
                                val currentFile = File(currentFilePath)
                                val videoFolder = FolderDataClass(
                                    currentFile.getParentFile()?.name, 1,
                                    currentFile.getParentFile()?.absolutePath, currentId.toString(),
                                    fileSize, "newTag", currentDateTaken, currentFilePath, null

                                )
                                folderList.append(currentId, videoFolder)
                            }
                        } else {
                            val songCount: Int? = folderDataClass.noOfSongs
                            folderDataClass.noOfSongs = songCount!! + 1
                        }
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor.close()
            }
        }
        // valueAt walks SparseArray keys in ascending order, so the list is ordered by the
        // narrowed bucket id, not by cursor order.
        if (folderList.size() > 0) {
            val size: Int = folderList.size()
            var i: Int = 0
            while (i < size) {
                val folderDataClass = folderList.valueAt(i) as FolderDataClass
                data.add(folderDataClass)
                ++i
            }
        }
        return data
    }

    override fun doInBackground(vararg params: Void?): MutableList<FolderDataClass?>? {
        return query()
    }

    /**
     * Runs on the main thread with the value that doInBackground returned.
     */
    override fun onPostExecute(mediaModels: MutableList<FolderDataClass?>?) {
        super.onPostExecute(mediaModels)
        if (mDataFetcherListener != null) {
            if (mediaModels != null) {
                mDataFetcherListener?.onFolderFetched(mediaModels.filterNotNull())
            } else {
                mDataFetcherListener?.onFolderError()
            }
        }
    }


}

/*
 * Loads audio or video rows from the device's MediaStore on a background thread and hands them to
 * a listener on the main thread. onPreExecute shows a progress dialog, doInBackground picks
 * audioFetch or videoFetch from select, and onPostExecute dismisses the dialog and reports either
 * the list or an error. For audio, queryType chooses between an album query, an artist query, or
 * the caller's own selection. Both fetchers mark each item as new by comparing the file's
 * modification time with lastOpenedTime, and they skip rows whose duration is zero or formats to
 * "00:00".
 */
package dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore

import androidx.appcompat.app.AppCompatActivity

import com.tormedor.recording.DataClass.AudioDataClass

import java.io.File

import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.QueryType
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.dataHolder.SongsDataHolder

class DataFetcherAsyncTask(
    private var activity: AppCompatActivity,
    private var mcontext: Context,
    private var mDataFetcherListener: DataFetcherListener,
    private var selection: String?,
    private var selectionArgs: Array<String>?,
    private var select: Int,
    private var lastOpenedTime: Long?,
    var tabType: Int,
    var onFailureListener: (() -> Unit)?,
    var localMusic: Boolean = false,
    val queryType: QueryType,
    val dataId: Long
) : AsyncTask<Void, Void, List<Any>>() {
    /**
     * The audio results are collected in this field rather than in a local list. onPostExecute
     * casts the result back to ArrayList, which works only because this is an ArrayList.
     */
    var audioDataClassList: ArrayList<AudioDataClass> = ArrayList()

    private val progressDialog = AppProgressDialog(mcontext)

    /**
     * Lists the columns read from each audio row. The ALBUM_ID and DATA entries are what let the
     * album-art Uri and the File be built per row.
     */
    private val audio_projection = arrayOf(
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.SIZE,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.DATE_ADDED
    )

    /**
     * Runs one of three queries, then turns each matching row into an AudioDataClass. An exception
     * during the query or the scan ends the loop early, and whatever rows were already added are
     * still returned.
     */
    private fun audioFetch(): ArrayList<AudioDataClass> {
        try {
            val cursor: Cursor?
            cursor = if (queryType == QueryType.ALBUMS_DATA) {
                // ALBUMS_DATA and ARTISTS_DATA put dataId straight into the WHERE text. They also
                // require a non-empty title and IS_MUSIC=1. Album rows come in track order, and
                // artist rows are sorted by title key.
                mcontext.contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio_projection,
                    MediaStore.Audio.Media.TITLE + " != ''" + " AND " + MediaStore.Audio.Media.ALBUM_ID + "=" + dataId + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1",
                    null,
                    MediaStore.Audio.Media.TRACK + ", " + MediaStore.Audio.Media.TITLE_KEY

                )
            } else if (queryType == QueryType.ARTISTS_DATA) {
                mcontext.contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio_projection,
                    MediaStore.Audio.Media.TITLE + " != ''" + " AND " + MediaStore.Audio.Media.ARTIST_ID + "=" + dataId + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1",
                    null,
                    MediaStore.Audio.Media.TITLE_KEY
                )
            } else {
                // Any other queryType uses the caller's selection and selectionArgs, with the
                // newest additions first.
                mcontext.contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio_projection,
                    selection, selectionArgs, MediaStore.Audio.Media.DATE_ADDED + " DESC"
                )
            }

            cursor?.use {
                val ID_COLUMN = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                val TITLE_COLUMN = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                val SIZE_COLUMN = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                val ALBUM_ID_COLUMN: Int = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                val DATA_COLUMN: Int = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
                val durationC: Int? = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)

                while (cursor.moveToNext()) {
                    val baseUri = Uri.parse("content://media/external/audio/albumart")

                    val id = cursor.getLong(ID_COLUMN)
                    val displayName = cursor.getString(TITLE_COLUMN)
                    val size = cursor.getDouble(SIZE_COLUMN)
                    val data = cursor.getString(DATA_COLUMN)

                    val contentUri: Uri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id
                    )

                    val imageUri = ContentUris.withAppendedId(baseUri, cursor.getLong(ALBUM_ID_COLUMN))

                    val songSize = Utils.format(size, 1)

                    var duration = 0

                    if (durationC != null) {
                        duration = cursor.getInt(durationC)
                    }

                    val tdurationString: String? = Utils.TimeConversionInMinsec(duration)
                    val file = File(data)
                    // A null lastOpenedTime becomes 0. With 0, every file whose lastModified is
                    // positive counts as new. File.lastModified returns 0 for a missing file, so a
                    // missing file is never new.
                    if (lastOpenedTime == null) {
                        lastOpenedTime = 0
                    }
                    var isNew = false
                    if (file.lastModified() > lastOpenedTime!!) {
                        isNew = true
                    }

                    // Full track lists apply the minimum length from the settings instead of the
                    // plain duration > 0 check. For example, preference 2 maps to 60000 ms, so a
                    // 45000 ms track is dropped and a 61000 ms track is kept. Any unlisted
                    // preference value gives 0, which keeps every track with a positive duration.
                    if (queryType == QueryType.ALl_TRACK) {

                        // Minimum track length in milliseconds chosen in the settings
                        val type = Utils.getIntSharedPreference(activity, "duration_song", 1)

                        val durationTime: Int = when (type) {
                            1 -> 30000
                            2 -> 60000
                            3 -> 90000
                            4 -> 120000
                            else -> 0
                        }

                        if (duration > durationTime) {
                            if (tdurationString != null && tdurationString != "00:00") {
                                // Only this branch passes the MediaStore id as the last
                                // constructor argument.
                                audioDataClassList.add(
                                    AudioDataClass(
                                        displayName,
                                        tdurationString, contentUri, duration, imageUri, songSize,
                                        false, false, data, isNew, 0L, id
                                    )
                                )
                            }
                        }
                    } else {
                        // Album, artist and custom queries keep any row with a positive duration
                        // and a usable duration string.
                        if (duration > 0 && tdurationString != null && tdurationString != "00:00") {
                            audioDataClassList.add(
                                AudioDataClass(
                                    displayName,
                                    tdurationString, contentUri, duration, imageUri, songSize,
                                    false, false, data, isNew, 0L
                                )
                            )
                        }
                    }

                }
                cursor.close()
            }
        } catch (e: Exception) {

        }

        return audioDataClassList
    }

    /**
     * Reads videos the same way as the custom-selection audio path, newest first, with the same
     * isNew and duration rules. A failure partway through returns the rows gathered so far.
     */
    private fun videoFetch(): ArrayList<VideoDataClass> {
        val videoDataClassList: ArrayList<VideoDataClass> = ArrayList()

        try {
            val video_projection = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.ALBUM,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED
            )
            // The caller's selection and selectionArgs are used unchanged. A null selection
            // returns every external video.
            val cursor: Cursor? = mcontext.contentResolver?.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                video_projection,
                selection,
                selectionArgs,
                MediaStore.Video.Media.DATE_ADDED + " DESC"
            )

            cursor?.use {
                val ID_COLUMN = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                val TITLE_COLUMN = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                val SIZE_COLUMN = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
                val DATA_COLUMN: Int = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                val durationC: Int = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)

                if (cursor.moveToFirst()) {
                    do {
                        val id = cursor.getLong(ID_COLUMN)
                        val displayName = cursor.getString(TITLE_COLUMN)
                        val size = cursor.getDouble(SIZE_COLUMN)
                        val data = cursor.getString(DATA_COLUMN)

                        val contentUri: Uri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id
                        )
                        // The DURATION column is looked up with getColumnIndexOrThrow. If it is
                        // absent, the catch below returns an empty list.
                        val duration = cursor.getInt(durationC)
                        val tdurationString = Utils.TimeConversionInMinsec(duration)
                        val songSize = Utils.format(size, 1)

                        val file = File(data)

                        if (lastOpenedTime == null) {
                            lastOpenedTime = 0
                        }
                        var isNew = false
                        if (file.lastModified() > lastOpenedTime!!) {
                            isNew = true
                        }
                        if (duration > 0 && tdurationString != null && tdurationString != "00:00") {
                            videoDataClassList.add(
                                VideoDataClass(
                                    contentUri, displayName,
                                    tdurationString, songSize, duration, data, isNew, false, 0L
                                )
                            )
                        }

                    } while (cursor.moveToNext())
                }

            }
        } catch (e: Exception) {

        }
        return videoDataClassList
    }

    /**
     * select == 1 means audio, and any other value means video. onPostExecute branches on select
     * the same way, so it knows which element type to cast to.
     */
    override fun doInBackground(vararg string: Void?): List<Any>? {
        return if (select == 1) {
            audioFetch()
        } else {
            videoFetch()
        }
    }

    override fun onPostExecute(list: List<Any>?) {
        super.onPostExecute(list)

        // Returning here leaves the progress dialog as it is and calls no listener, so nothing
        // touches a finished activity.
        if (activity.isDestroyed) return

        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        // An empty result is reported as an error, not as an empty list. The onFailureListener
        // callback is passed through to the listener for it to invoke.
        if (select == 1) {
            if (activity == null || list == null || list.isEmpty()) {
                mDataFetcherListener.onAudioDataError(onFailureListener)
            } else {
                // The shared holder is updated before the listener runs, so code the listener
                // triggers can already read the new list.
                SongsDataHolder.finalDataList = list as List<AudioDataClass>
                mDataFetcherListener.onAudioDataFetched(
                    list as ArrayList<AudioDataClass>,
                    tabType
                )
            }
        } else {
            // Video results follow the same rule: a null or empty list goes to onVideoDataError,
            // and anything else goes to onVideoDataFetched.
            mDataFetcherListener.let {
                if (list == null || list.isEmpty()) {
                    it.onVideoDataError(onFailureListener)
                } else {
                    mDataFetcherListener.onVideoDataFetched(list as ArrayList<VideoDataClass>)
                }
            }
        }
    }

    /**
     * This runs on the main thread before doInBackground. The dialog shown here is dismissed in
     * onPostExecute.
     */
    override fun onPreExecute() {
        super.onPreExecute()
        progressDialog.show()
    }

}

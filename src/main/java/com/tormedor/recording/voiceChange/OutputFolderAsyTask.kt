/*
 * Lists the audio files of one folder on a background thread, enriches each with MediaStore
 * metadata, and delivers the list on the main thread. doInBackground calls audioFetch. audioFetch
 * lists the folder named by selectionArgs through AudioFolderFetcher.AudioFileFilter and runs one
 * MediaStore query per file, with that file's path as the only selection argument. In localMusic
 * mode each row longer than a preference-chosen threshold becomes a new entry; otherwise the rows
 * overwrite a per-file placeholder. When select is 1 and the activity is alive, onPostExecute
 * publishes the list to SongDataHolder and the listener, or reports an error through
 * onAudioDataError.
 */
package com.tormedor.recording.voiceChange

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.DataClass.SongDataHolder
import com.tormedor.recording.Utils
import java.io.File

/**
 * selection is a WHERE clause filled with one file path, so it needs exactly one placeholder.
 * selectionArgs is the folder path, not query arguments. A null lastOpenedTime is treated as 0.
 */
class OutputFolderAsyTask(
    private val activity: AppCompatActivity,
    private val mcontext: Context,
    private val mDataFetcherListener: DataFetcherListener,
    private val selection: String?,
    private val selectionArgs: String?,
    private val select: Int,
    private var lastOpenedTime: Long?,
    var tabType: Int,
    var onFailureListener: (() -> Unit)? ,
    var localMusic: Boolean = false ,
) : AsyncTask<Void?, Void?, List<Any>?>()
{
    /**
     * Filled by audioFetch and returned as the task result, so the listener receives this same
     * ArrayList.
     */
    var audioDataClassList: ArrayList<AudioDataClassForRecording> = ArrayList()
    /**
     * Includes DATA and DURATION, which the row loop reads for the file path and the length.
     */
    private val audio_projection =
        arrayOf("_id", "album", "album_id", MediaStore.MediaColumns.DISPLAY_NAME,MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATA,MediaStore.MediaColumns.DURATION,MediaStore.MediaColumns.DATE_ADDED)

    override fun onPreExecute() {
        super.onPreExecute()
    }

    private fun audioFetch(): ArrayList<AudioDataClassForRecording> {

        // listFiles returns null when the folder is missing or not a directory, which leaves the
        // list empty and leads to an error callback.
        val audio_files = listofFile()
        if (audio_files != null) {
            for (file: File in audio_files) {
                // Newest rows come first because of the DATE_ADDED DESC order.
                val obj = mcontext.contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    audio_projection, selection, arrayOf(file.path), "${MediaStore.Audio.Media.DATE_ADDED} DESC"
                )
                // Placeholder built from the file alone: its name, "00:00", size from length(),
                // and modification time.
                val audioDataClass = AudioDataClassForRecording(
                   file.name,
                    "00:00",
                    null,
                    0,
                    null,
                   Utils.format(file.length(), 1),
                    false, "Unknown",
                    false,
                    file.path,
                                   false,  file.lastModified(),  0
                )
                // A file whose query returns a null cursor is skipped entirely, placeholder
                // included.
                if (obj != null) {

                    // The first three lookups throw if the column is absent, while getColumnIndex
                    // returns -1 instead.
                    val id = obj.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                    val displayName = obj.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                    val size = obj.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                    val albumIDcolumnIndex =
                        obj.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                    val data = obj.getColumnIndex(MediaStore.Audio.Media.DATA)
                    val duration = obj.getColumnIndex(MediaStore.Audio.Media.DURATION)

                    while (obj.moveToNext()) {
                        val audio_art_uri = Uri.parse("content://media/external/audio/albumart")
                        val audioUri = obj.getLong(id)
                        val name = obj.getString(displayName)
                        val size_in_bytes = obj.getDouble(size)
                        var url = obj.getString(data)
                        val musicUri: Uri = ContentUris.withAppendedId(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioUri
                        )

                        val artUri = ContentUris.withAppendedId(
                            audio_art_uri,
                            obj.getLong(albumIDcolumnIndex)
                        )
                        val durations_size =
                            Utils.format(size_in_bytes, 1)
                        val dur = if (duration != null) {
                            obj.getInt(duration)
                        } else {
                            0
                        }
                        var mDuration = Utils.TimeConversionInMinsec(dur)

                        // The entry is new when the file on disk was modified after
                        // lastOpenedTime. For example, time 1000 and mtime 1500 marks it new. With
                        // no time given, the 0 default marks every file with a positive mtime new.
                        val lastModified = File(url).lastModified()
                        if (this.lastOpenedTime == null) {
                            this.lastOpenedTime = 0
                        }
                        val lastOpenedTime = this.lastOpenedTime
                        val newFile = lastOpenedTime != null && lastModified > lastOpenedTime

                        if(localMusic){
                            // The "duration_song" preference defaults to 1, which means a 30000 ms
                            // threshold.
                            val duration_time = Utils.getIntSharedPreference(activity,"duration_song",1)
                            // Minimum length in milliseconds a song must exceed to be listed
                            val durationAudio =
                                when (duration_time) {
                                    1 -> {
                                        30000
                                    }
                                    2 -> {
                                        60000
                                    }
                                    3 -> {
                                        90000
                                    }
                                    4 -> {
                                        120000
                                    }
                                    else -> {
                                        0
                                    }
                                }
                            // The comparison is strict. With setting 2, a 60000 ms song is dropped
                            // and a 60001 ms song is kept. Values outside 1 to 4 use 0, keeping
                            // any positive length.
                            if (dur > durationAudio) {

                                if (mDuration != null) {
                                    // Rows whose formatted duration is "00:00" are left out.
                                    if (!mDuration.equals("00:00")) {
                                        audioDataClassList.add(
                                            AudioDataClassForRecording(
                                                name,
                                                mDuration,
                                                musicUri,
                                                dur,
                                                artUri,
                                                durations_size,
                                                false, "Unknown",
                                                false,
                                                url,
                                                newFile,
                                                file.lastModified(), 0,
                                            )
                                        )
                                    }
                                }
                            }
                        }else{
                            // Outside localMusic mode every row overwrites the same placeholder,
                            // so with several matching rows the last one wins.
                            audioDataClass.apply {
                                this.duration=mDuration
                                durationInMilisec=dur ?:0
                                this.name=name
                                songUri=musicUri
                                imageUri=artUri
                                this.size=durations_size
                                filePath=url
                                this.isNewFile=newFile
                            }

                        }
                    }
                    // Runs for every file whose query returned a cursor, in both modes. In
                    // localMusic mode the placeholder keeps its file-based values.
                    audioDataClassList.add(audioDataClass)
                    obj.close()
                }
            }
        }
        audioDataClassList.size
        return audioDataClassList
    }


    /**
     * Runs on the AsyncTask worker thread, so the MediaStore queries stay off the main thread.
     */
    override fun doInBackground(vararg string: Void?): List<Any>? {
        return audioFetch()
    }

    /**
     * Only files accepted by AudioFolderFetcher.AudioFileFilter are returned.
     */
    fun listofFile(): Array<File>? {
        val pathFile = File(selectionArgs)
        return pathFile.listFiles(AudioFolderFetcher.AudioFileFilter())
    }

    /**
     * Runs on the main thread. It returns early for a destroyed activity so the listener does not
     * touch a dead UI, and delivers nothing when select is not 1.
     */
    override fun onPostExecute(result: List<Any>?) {
        super.onPostExecute(result)
        if (activity.isDestroyed)
            return
        if (select == 1) {
            if (result != null) {
                if (result.isNotEmpty()) {
                    // The casts hold because the result is the ArrayList built by audioFetch. The
                    // list is stored in SongDataHolder before the listener is called.
                    SongDataHolder.setFinalDataList(result as List<AudioDataClassForRecording>)
                    mDataFetcherListener.onAudioDataFetched(result as ArrayList<AudioDataClassForRecording>,tabType)
                } else {
                    // An empty list and a null result both report an error. A missing
                    // onFailureListener is replaced by an empty lambda.
                    mDataFetcherListener.onAudioDataError(onFailureListener ?: {})
                }

            } else {
                mDataFetcherListener.onAudioDataError(onFailureListener ?: {})
            }
        }
    }
}

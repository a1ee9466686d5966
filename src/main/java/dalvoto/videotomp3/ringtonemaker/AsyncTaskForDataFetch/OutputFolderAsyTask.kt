/*
 * Loads media entries for the files in one folder on a background thread and hands them to a
 * DataFetcherListener. listofFile or videolistfiles lists the folder named by selectionArgs, and
 * each file path is then looked up in MediaStore to fill in duration, content URI and size. The
 * results are sorted and returned by doInBackground. AsyncTask then delivers them to onPostExecute
 * on the main thread, which picks the audio or video success or error callback. The progress
 * dialog is shown in onPreExecute and dismissed in onPostExecute.
 */
package dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.tormedor.recording.DataClass.AudioDataClass

import java.io.File
import java.util.Collections

import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForVideoFolder.VideoFolderFetcher
import dalvoto.videotomp3.ringtonemaker.AudioFolderFetcher.AudioFileFilter
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.dataHolder.SongsDataHolder
import dalvoto.videotomp3.ringtonemaker.ui.main.VideoSortCustomComparator

/**
 * select picks the media kind: 1 means audio and any other value means video. selectionArgs is the
 * folder path, not a query argument. selection is the MediaStore filter, and each file's path is
 * bound to it as its only argument. lastOpenedTime is the cutoff for marking entries as new.
 */
class OutputFolderAsyTask(private val activity: AppCompatActivity, private val mcontext: Context, private val mDataFetcherListener: DataFetcherListener, private val selection: String?, private val selectionArgs: String?, private val select: Int, private var lastOpenedTime: Long?, tabType: Int, onFailureListener: (() -> Unit)?, localMusic: Boolean = false) :
    AsyncTask<Void, Void, List<Any>>() {
    /**
     * These are the columns read for each audio row. ALBUM and DATE_ADDED are requested but are
     * not read back by audioFetch.
     */
    private val audio_projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATE_ADDED)

    /**
     * It is created in init with mcontext, shown before the background work starts and dismissed
     * once results arrive.
     */
    private val progressDialog: AppProgressDialog
    /**
     * tabType, onFailureListener and localMusic are copied from the constructor parameters of the
     * same name in init.
     */
    var tabType = 0
    var onFailureListener: (() -> Unit)? = null
    var localMusic = false

    /**
     * Builds the audio list in audioDataClassList and returns that same list, newest file first.
     * It has two modes. In local-music mode, each matching MediaStore row long enough to pass the
     * setting becomes its own entry. Otherwise, each file gives one entry, filled in from its
     * rows.
     */
    private fun audioFetch(): ArrayList<AudioDataClass> {
        val lis = listofFile()
        var cursor_my_songs: Cursor?
        if (lis != null) {
            for (i in lis) {
                // One query is made per file, with that file's path as the only selection
                // argument.
                cursor_my_songs = mcontext.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio_projection, selection, arrayOf(i.path), "${MediaStore.Audio.Media.DATE_ADDED} DESC")

                // This fallback entry takes its name, size and modified time from the file itself.
                // The "00:00" duration stays when the query returns no rows.
                val adc = AudioDataClass(i.name, "00:00", null, 0, null, Utils.format(i.length().toDouble(), 1), false, false, i.path, false, i.lastModified())

                var colum_pos: Int
                if (cursor_my_songs != null) {
                    colum_pos = cursor_my_songs.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                    val colum_pos_display_name = cursor_my_songs.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                    val colum_pos_album_size = cursor_my_songs.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                    val colum_pos_album_id = cursor_my_songs.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                    val colum_pos_album_path = cursor_my_songs.getColumnIndex(MediaStore.Audio.Media.DATA)
                    val colum_pos_album_duration: Int? = cursor_my_songs.getColumnIndex(MediaStore.Audio.Media.DURATION)

                    // Rows are read in DATE_ADDED descending order, as the query asks.
                    while (cursor_my_songs.moveToNext()) {
                        val uri = "content://media/external/audio/albumart"
                        val artworkUri = Uri.parse(uri)
                        val id = cursor_my_songs.getLong(colum_pos)
                        val name = cursor_my_songs.getString(colum_pos_display_name)
                        val size = cursor_my_songs.getDouble(colum_pos_album_size)
                        val path = cursor_my_songs.getString(colum_pos_album_path)
                        val songURI = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
                        val albumArtUri = ContentUris.withAppendedId(artworkUri, cursor_my_songs.getLong(colum_pos_album_id))
                        val finalsize = Utils.format(size, 1)

                        var duration = 0
                        if (colum_pos_album_duration != null) {
                            duration = cursor_my_songs.getInt(colum_pos_album_duration)
                        }

                        val durationinminsec = Utils.TimeConversionInMinsec(duration)
                        val fil = File(path)
                        val date = fil.lastModified()
                        // A null cutoff becomes 0, so any row whose file reports a positive
                        // modified time counts as new.
                        if (lastOpenedTime == null) {
                            lastOpenedTime = 0L
                        }
                        // File.lastModified() returns 0 for a missing path, so such rows are never
                        // marked new.
                        val newaudio = lastOpenedTime != null && date > lastOpenedTime!!

                        if (localMusic){
                            // Minimum song length chosen in the settings
                            val duration_of_audio =
                                Utils.getIntSharedPreference(activity, "duration_song", 1)
                            // The setting maps 1..4 to 30, 60, 90 or 120 seconds in milliseconds.
                            // Any other value leaves 0, which lets every positive duration
                            // through. For example, setting 2 gives 60000, so a 45000 ms song is
                            // skipped. The comparison is strict, so a song of exactly 60000 ms is
                            // also skipped.
                            var duration_short = 0
                            when (duration_of_audio) {
                                1 -> duration_short = 30000
                                2 -> duration_short = 60000
                                3 -> duration_short = 90000
                                4 -> duration_short = 120000
                            }
                            if (duration > duration_short) {
                                if (durationinminsec != null && "00:00" != durationinminsec) {
                                    audioDataClassList.add(AudioDataClass(name, durationinminsec, songURI, duration, albumArtUri, finalsize, false, false, path, newaudio, i.lastModified()))
                                }
                            }
                        }
                        else{
                            // Each row overwrites the same entry, so when a path matches several
                            // rows, the last row read wins.
                            adc.duration = durationinminsec
                            adc.durationInMilisec = duration
                            adc.name = name
                            adc.songUri = songURI
                            adc.imageUri = albumArtUri
                            adc.size = finalsize
                            adc.filePath = path
                            adc.isNewFile = newaudio
                        }
                    }

                    // Added once per file whenever the cursor is non-null, outside local-music mode.
                    if (!localMusic) audioDataClassList.add(adc)
                    cursor_my_songs.close()
                }

            }
        }
        // The list is sorted ascending by modifiedTime and then reversed, giving newest first. For
        // example, times 5, 9, 7 sort to 5, 7, 9 and then reverse to 9, 7, 5. A single entry skips
        // the sort but is still passed to the reverse.
        if (audioDataClassList.size > 0) {
            if (audioDataClassList.size > 1) {
                Collections.sort(audioDataClassList) { audio01, audio02 -> compareValues(audio01.modifiedTime, audio02.modifiedTime) }
            }
            Collections.reverse(audioDataClassList)
        }

        return audioDataClassList
    }

    /**
     * This field is initialised during construction, before init runs. audioFetch appends to it
     * and never clears it.
     */
    var audioDataClassList: ArrayList<AudioDataClass> = ArrayList()

    @SuppressLint("Range")
    private fun videoFetch(): ArrayList<VideoDataClass> {
        val videoDataClassList: ArrayList<VideoDataClass> = ArrayList()

        val PROJECTION = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.ALBUM,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED)

        val lis = videolistfiles()

        if (lis != null) {
            for (file in lis) {


                // Files that no longer exist by the time of the check are skipped without
                // querying.
                if (file.exists()) {

                    // The duration starts as an empty string, and the size and modified time come
                    // from the file.
                    val videoDataClass = VideoDataClass(null, file.name, "", Utils.format(file.length().toDouble(), 1), 0, file.path, false, false, file.lastModified())

                    val videoFiles = mcontext.contentResolver?.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, arrayOf(file.path), "${MediaStore.Audio.Media.DATE_ADDED} DESC")
                    // use closes the cursor even if reading throws. A null cursor skips the file
                    // entirely, so no entry is added for it.
                    videoFiles?.use { videos ->
                        val id = videos.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                        val colum_pos_display_name = videos.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                        val colum_pos_album_size = videos.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
                        val colum_pos_album_path = videos.getColumnIndex(MediaStore.Video.Media.DATA)
                        val duration = videos.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)

                        // Only the first matching row is used, and any further rows for the same
                        // path are ignored.
                        if (videos.moveToFirst()) {
                            val albumVid_Id = videos.getLong(id)
                            val title_of_audio = videos.getString(colum_pos_display_name)
                            val finalsize = videos.getDouble(colum_pos_album_size)
                            val path = videos.getString(colum_pos_album_path)
                            val content_uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, albumVid_Id)


                            val timedur = videos.getInt(duration)
                            Log.d("durationfile", "durationfile: ${file.name}        $timedur")


                            val durationinminsec = Utils.TimeConversionInMinsec(timedur)
                            val sizefile = Utils.format(finalsize, 1)
                            val mod = File(path)
                            val date = mod.lastModified()
                            var new = false
                            if (lastOpenedTime == null) {
                                lastOpenedTime = 0
                            }
                            if (lastOpenedTime != null && date > lastOpenedTime!!) {
                                new = true
                            }

                            videoDataClass.durationInMiliSec = timedur
                            videoDataClass.durationinMinSec = durationinminsec
                            videoDataClass.uri = content_uri
                            videoDataClass.name = title_of_audio
                            videoDataClass.size = sizefile
                            videoDataClass.data = path
                            videoDataClass.isNew = new
                            videoDataClass.isSelected = false
                        }
                        // A file with no matching row keeps its empty duration. The empty string
                        // is neither null nor "00:00", so that entry is still added.
                        if (videoDataClass.durationinMinSec != null && !"00:00".equals(videoDataClass.durationinMinSec, ignoreCase = false)) {
                            videoDataClassList.add(videoDataClass)
                        }
                    }
                }
            }
        }

        if (videoDataClassList.size > 0) Collections.sort(videoDataClassList, VideoSortCustomComparator())

        return videoDataClassList
    }


    /**
     * Runs on the background thread. select == 1 loads audio, and every other value loads video.
     */
    override fun doInBackground(vararg string: Void): List<Any> {
        val dataList: List<Any>
        dataList = if (select == 1) {
            audioFetch()

        } else {
            videoFetch()
        }

        return dataList
    }

    override fun onPostExecute(dataList: List<Any>?) {
        super.onPostExecute(dataList)
        // Stops before touching the dialog or the listener once the activity is destroyed.
        if (activity.isDestroyed) {
            return
        }
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        if (select == 1) {
            if (dataList != null && dataList.isNotEmpty()) {
                // A non-empty audio list is stored in SongsDataHolder before the listener is
                // called, so both see the same list object.
                SongsDataHolder.finalDataList = dataList as List<AudioDataClass>
                mDataFetcherListener.onAudioDataFetched(dataList as java.util.ArrayList<AudioDataClass>, tabType)
            } else {
                // An empty or null result reports an error, passing the stored failure callback or
                // a no-op lambda when none was given.
                mDataFetcherListener.onAudioDataError(onFailureListener ?: {})
            }
        } else {
            if (dataList != null && dataList.isNotEmpty()) {
                mDataFetcherListener.onVideoDataFetched(dataList as ArrayList<VideoDataClass>)
            } else {
                mDataFetcherListener.onVideoDataError(onFailureListener ?: {})
            }
        }

    }

    override fun onPreExecute() {
        super.onPreExecute()
        progressDialog.show()
    }

    /**
     * selectionArgs must name a folder. listFiles returns null when the path is not a directory or
     * cannot be read, and audioFetch then returns an empty list.
     */
    fun listofFile(): Array<File>? {
        val folder = File(selectionArgs)

        return folder.listFiles(AudioFileFilter())
    }

    fun videolistfiles(): Array<File>? {
        val folder = File(selectionArgs)

        return folder.listFiles(VideoFolderFetcher.VideoFileFilter())
    }


    /**
     * Runs after all property initialisers. It creates the dialog and copies the plain constructor
     * parameters into their same-named properties.
     */
    init {
        progressDialog = AppProgressDialog(mcontext)
        this.tabType = tabType
        this.onFailureListener = onFailureListener
        this.localMusic = localMusic
    }

}

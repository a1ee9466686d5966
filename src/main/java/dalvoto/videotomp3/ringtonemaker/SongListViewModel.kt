/*
 * Exposes the device's songs, albums and artists to the UI as LiveData, loading each one off the
 * main thread. Each get method starts a background task with this view model as its listener. The
 * task's callback then writes the result into a LiveData field. All-songs, album-detail and
 * artist-detail loads all write into downloadSongsData, so an observer sees whichever of those
 * loads finished last. Album and artist lists arrive separately through albumFetch and
 * artistFetch.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Application
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.tormedor.recording.DataClass.AudioDataClass
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherAsyncTask
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherListener
import dalvoto.videotomp3.ringtonemaker.DataClass.AlbumDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.ArtistDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass

class SongListViewModel(
    application: Application
) : AndroidViewModel(application),
    ArtistListner, DataFetcherListener {

    // ================= LIVE DATA =================
    var downloadSongsData: MutableLiveData<ArrayList<AudioDataClass>>? = MutableLiveData<ArrayList<AudioDataClass>>()
    var artistdatalist: MutableLiveData<ArrayList<ArtistDataClass>>? = MutableLiveData<ArrayList<ArtistDataClass>>()
    var albumDataClass: MutableLiveData<ArrayList<AlbumDataClass>>? = MutableLiveData<ArrayList<AlbumDataClass>>()
    var sortOrder: String = "title ASC"

    // ================= FETCH ALL SONGS =================
    fun getSongsData(context: Context) {
        // The cast throws ClassCastException unless the context is an AppCompatActivity. The track
        // list comes back through onAudioDataFetched or onAudioDataError.
        DataFetcherAsyncTask(
            context as AppCompatActivity,
            context,
            this,
            null,
            null,
            1,
            0L,
            1,
            null,
            true,
            QueryType.ALl_TRACK,
            0L
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // ================= FETCH ALBUMS =================
    fun getAlbumData(context: Context) {
        // Results arrive later through albumFetch on this view model.
        val task = AlbumAsynTask(context, this)
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // ================= FETCH ARTISTS =================
    fun getArtistData(context: Context) {
        // Results arrive later through artistFetch on this view model.
        val task = ArtistAsynTask(context, this)
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // ================= ALBUM DETAILS =================
    fun getAlbumDetails(context: Context, albumId: Long) {
        // This differs from getSongsData only in the query type and the album id. Its tracks
        // therefore replace whatever downloadSongsData held before.
        DataFetcherAsyncTask(
            context as AppCompatActivity,
            context,
            this,
            null,
            null,
            1,
            0L,
            1,
            null,
            true,
            QueryType.ALBUMS_DATA,
            albumId
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // ================= ARTIST DETAILS =================
    fun getArtistDetails(context: Context, artistId: Long) {
        DataFetcherAsyncTask(
            context as AppCompatActivity,
            context,
            this,
            null,
            null,
            1,
            0L,
            1,
            null,
            true,
            QueryType.ARTISTS_DATA,
            artistId
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // ================= CALLBACKS =================
    override fun artistFetch(list: ArrayList<ArtistDataClass>?) {
        // Assigning value is LiveData.setValue, which must run on the main thread, so these
        // callbacks have to be invoked there. A null list is passed straight through to observers.
        artistdatalist?.value = list
    }

    override fun albumFetch(list: ArrayList<AlbumDataClass>?) {
        albumDataClass?.value = list
    }

    override fun onAudioDataFetched(
        audioDataClassList: ArrayList<AudioDataClass>,
        position: Int
    ) {
        Log.d("dataget", "true dats")
        // The position argument is not used. The whole list replaces the previous value.
        downloadSongsData?.value = audioDataClassList
    }

    override fun onVideoDataFetched(videoDataClassList: ArrayList<VideoDataClass>) {
        Log.d("dataget", "true fetch")
    }

    override fun onAudioDataError(callback: (() -> Unit)?) {
        Log.d("dataget", "true audio Error")
        // Observers of downloadSongsData get null on failure, so they must handle a null list as
        // well as an empty one.
        downloadSongsData?.value = null
    }

    override fun onVideoDataError(callback: (() -> Unit)?) {
        Log.d("dataget", "true Error")
    }
}

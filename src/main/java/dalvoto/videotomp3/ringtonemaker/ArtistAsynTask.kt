/*
 * Loads the device's artist list from MediaStore on a background thread and hands it to an
 * ArtistListner on the main thread. getArtistData runs the query, and doInBackground reads each
 * row into an ArtistDataClass. onPostExecute then passes the list on with nulls removed. If the
 * query fails, returns no cursor or a column is missing, the listener receives null instead of a
 * list.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.AsyncTask
import android.provider.MediaStore

import com.google.android.gms.internal.ads.m5_2

import dalvoto.videotomp3.ringtonemaker.DataClass.ArtistDataClass

class ArtistAsynTask(
    val context: Context, val
    artistListner:
    ArtistListner?
) : AsyncTask<Void, Void, ArrayList<ArtistDataClass?>?>() {
    /**
     * doInBackground looks up all four of these columns with getColumnIndexOrThrow, so dropping
     * one makes the task throw and deliver null.
     */
    var mArtistscolsProjection = arrayOf(
        MediaStore.Audio.Artists._ID,
        MediaStore.Audio.Artists.ARTIST,
        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
        MediaStore.Audio.Artists.NUMBER_OF_TRACKS
    )

    /**
     * Results come sorted by ARTIST_KEY. An SQLiteException is swallowed here and surfaces as a
     * null cursor.
     */
    private fun getArtistData(): Cursor? {

        val mArtistUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI
        var returnCursor: Cursor? = null
        try {
            returnCursor = context.contentResolver.query(
                mArtistUri,
                mArtistscolsProjection, null, null,
                MediaStore.Audio.Artists.ARTIST_KEY
            )
        } catch (e: SQLiteException) {

        }

        return returnCursor
    }

    override fun doInBackground(vararg params: Void?): ArrayList<ArtistDataClass?>? {
        try {
            val musicCursor: Cursor? = getArtistData()
            val audioList: ArrayList<ArtistDataClass?> = ArrayList()
            // A null cursor skips this block and falls through to return null rather than an empty
            // list. use closes the cursor even if reading a row throws.
            if (musicCursor != null) musicCursor.use {
                val idColumn = musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID)
                val artistColumn = musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST)
                val albumColumn =
                    musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS)
                val trackColumn =
                    musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS)
                // add each artist to the list
                while (musicCursor.moveToNext()) {
                    val artistId = musicCursor.getLong(idColumn)
                    val artistName = musicCursor.getString(artistColumn)
                    val number_of_albums = musicCursor.getLong(albumColumn)
                    val number_of_track = musicCursor.getInt(trackColumn)
                    audioList.add(
                        ArtistDataClass(
                            name = artistName, id = artistId, album = number_of_albums,
                            track = number_of_track,

                            ) )
                }
                // Returning from inside use closes the cursor before the list leaves the method.
                return audioList
            }
        } catch (e: Throwable) {
            m5_2.j(e)
        }
        // Reached when the cursor was null or when any Throwable was caught above.
        return null
    }

    override fun onPostExecute(result: ArrayList<ArtistDataClass?>?) {
        super.onPostExecute(result)
        // A null result reaches the listener as null. Otherwise the listener gets a new list
        // holding only the non-null entries.
        artistListner?.artistFetch(result?.filterNotNullTo(ArrayList()))
    }
}

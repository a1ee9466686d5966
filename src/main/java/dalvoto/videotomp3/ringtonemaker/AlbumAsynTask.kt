/*
 * Queries MediaStore for albums on external storage off the main thread, turns each row into an
 * AlbumDataClass and hands the list to the listener in onPostExecute on the UI thread. The
 * listener receives null when the query yields no cursor and an empty list when there are no
 * albums.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.database.Cursor
import android.os.AsyncTask
import android.provider.MediaStore
import dalvoto.videotomp3.ringtonemaker.DataClass.AlbumDataClass

class AlbumAsynTask(val context: Context, val artistListner: ArtistListner?) : AsyncTask<Void, Void, ArrayList<AlbumDataClass>?>() {

    private fun getCursorLoader(): Cursor? {
        val projection = arrayOf(
            MediaStore.Audio.Albums._ID,
            MediaStore.Audio.AlbumColumns.ARTIST,
            MediaStore.Audio.AlbumColumns.ALBUM,
            MediaStore.Audio.AlbumColumns.ALBUM_ART,
            MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS
        )
        val uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
        // Null selection returns all albums, sorted by ALBUM_KEY.
        val cursor: Cursor? = context.contentResolver.query(uri , projection, null, null,  MediaStore.Audio.AlbumColumns.ALBUM_KEY)
        return cursor
    }


    override  fun doInBackground(vararg params: Void?): ArrayList<AlbumDataClass>? {
        var list:ArrayList<AlbumDataClass>? =ArrayList()
        val cursor: Cursor? = getCursorLoader()

        if (cursor != null) {
            // Column indices are resolved once before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException if a projected column is missing.
            val id: Int = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID)
            val artist :Int = cursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ARTIST)
            val album :Int = cursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM)
            val albumArt :Int = cursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM_ART)
            val songs :Int = cursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS)

            // The cursor starts before the first row, so the first moveToNext lands on row 0 and
            // the loop ends after the last row.
            while (cursor.moveToNext()){
                val aid = cursor.getString(id)
                val aalbum = cursor.getString(album)
                val aartist = cursor.getString(artist)
                val aartworkUri = cursor.getString(albumArt)
                val numberTracks : Int= cursor.getInt(songs)

                // Values are passed positionally: artist, id, album, artwork path, track count.
                val newItem =AlbumDataClass(aartist,aid,aalbum,aartworkUri,numberTracks)
                list?.add(newItem)
            }
            cursor.close()
            return list
        }
        else return null

    }

    override fun onPostExecute(result: ArrayList<AlbumDataClass>?) {
        super.onPostExecute(result)
        // Runs on the main thread; with a null listener the result is dropped.
        artistListner?.albumFetch(result)
    }

}

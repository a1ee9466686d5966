/*
 * Queries MediaStore for audio whose file path contains the recorder folder, newest first, and
 * turns each usable row into an AudioDataClass appended to audioDataClassList. Each row gets a
 * content URI from its id, an album art URI from its album id, a size string from Utils.format and
 * a time string from Utils.TimeConversionInMinsec. audioFetch runs the query on the calling thread
 * and returns nothing, so callers read audioDataClassList after it returns.
 */
package com.tormedor.recording.DataClass

import android.app.Application
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.tormedor.recording.Utils
import java.io.File

/**
 * Loads recordings from MediaStore into audioDataClassList. The list is cleared at the start of
 * each call, then rows are appended.
 */
class DownloadViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Nullable but starts non-null; if something sets it to null, audioFetch still clears nothing
     * and adds no rows.
     */
    var audioDataClassList: ArrayList<AudioDataClass>? = ArrayList()

    fun audioFetch(context: Context) {
        val localAudioDataList = ArrayList<AudioDataClass>()
        audioDataClassList?.clear()

        // Folder filter used with the LIKE query
        val value = "%AudioPlayerKotlin/Audio Recorder%"

        // Projection (columns we want to retrieve)
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATE_ADDED // Used for sorting by newest first
        )

        // Selection criteria: Match path using LIKE wildcard (%)
        val selection = MediaStore.Audio.Media.DATA + " like?"

        // Selection arguments
        val selectionArgs = arrayOf(value)

        try {
            // If the query returns null, the list stays empty after the clear above. Any exception
            // from the query or from reading rows is caught and ignored, keeping whatever rows
            // were already added.
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                MediaStore.Audio.Media.DATE_ADDED + " DESC"
            )

            if (cursor != null) {
                // Retrieve column indexes
                val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                // The OrThrow lookups throw for a missing column, which the catch below absorbs
                // before any row is read.
                val nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                val albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                val dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
                val durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)

                while (cursor.moveToNext()) {
                    val albumArtUri = Uri.parse("content://media/external/audio/albumart")

                    // Retrieve values from the cursor
                    val id = cursor.getLong(idIndex)
                    val name = cursor.getString(nameIndex)
                    val audioSize = cursor.getDouble(sizeIndex)
                    val path = cursor.getString(dataIndex)

                    // The row id is appended to the external audio URI; for example, id 42 gives
                    // that URI followed by /42.
                    val contentUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id
                    )
                    val imgUri = ContentUris.withAppendedId(
                        albumArtUri,
                        cursor.getLong(albumIdIndex)
                    )

                    val fileSize = Utils.format(audioSize, 1)

                    // Fetch duration from cursor
                    var duration = 0
                    // MediaStore stores DURATION in milliseconds, and the check below keeps only
                    // values above zero.
                    duration = cursor.getInt(durationIndex)


                    // Convert duration to readable format
                    val durationMatch = Utils.TimeConversionInMinsec(duration)

                    // Validate duration before adding to list
                    if (duration > 0 && durationMatch != null && durationMatch != "00:00")  {
                        // Copying the mutable property to a local lets the null check smart-cast
                        // it for the add below.
                        val audioList = audioDataClassList
                        if (audioList != null) {
                            val nowMillis = System.currentTimeMillis()
                            val file = File(path)
                            // java.io.File.lastModified returns 0 when the file at this path does
                            // not exist or cannot be read.
                            val fileLastModifiedMillis = file.lastModified()

                            // nowMillis is taken inside the loop, so each row records the moment
                            // it was read, not a single fetch time.
                            audioList.add(
                                AudioDataClass(
                                    name, durationMatch, contentUri, duration, imgUri, fileSize,
                                    false, false, path, false, nowMillis, fileLastModifiedMillis
                                )
                            )
                        }
                    }
                }
                cursor.close()
            }
        } catch (e: Exception) {
        }

        Log.d("START_RECORDING", "${localAudioDataList.size}")
    }
}

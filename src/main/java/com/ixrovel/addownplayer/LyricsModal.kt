/*
 * Room row of lyrics_Table keyed by path, so each path holds at most one lyrics entry;
 * Serializable lets an instance travel in an Intent or Bundle.
 */
package com.ixrovel.addownplayer

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Keep
@Entity(tableName = "lyrics_Table")
data class LyricsModal(
        @ColumnInfo(name = "lyrics") val lyricls: String?,
        @PrimaryKey @ColumnInfo(name = "path") val path: String,
        @ColumnInfo(name = "extra1") val extra1: String?,
        @ColumnInfo(name = "extra2") val extra2: String?
) : Serializable

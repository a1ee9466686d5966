/*
 * Room entity keyed by orignelUrl, so each URL has at most one row. It holds nullable female, male
 * and robot file paths, a mode and an image URL, and it is Serializable.
 */
package com.tormedor.recording.DataClass

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class VoiceDbModel(
    @PrimaryKey var orignelUrl: String,
    @ColumnInfo(name = "femaleFilePath") var femaleFilePath: String?,
    @ColumnInfo(name = "MaleFilePath") var maleFilePath: String?,
    @ColumnInfo(name = "RobotFilePath") var robotFilePath: String?,
    @ColumnInfo(name = "mode") var mode: String?,
    @ColumnInfo(name = "imageUrl") var imageUrl: String?
): Serializable

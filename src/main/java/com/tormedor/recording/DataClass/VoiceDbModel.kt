package com.tormedor.recording.DataClass

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * orignelUrl is the key, so there is one row per source. Column names are case-sensitive schema.
 */
@Entity
data class VoiceDbModel(
    @PrimaryKey var orignelUrl: String,
    @ColumnInfo("femaleFilePath") var femaleFilePath: String?,
    @ColumnInfo("MaleFilePath") var MaleFilePath: String?,
    @ColumnInfo("RobotFilePath") var RobotFilePath: String?,
    @ColumnInfo("mode") var mode: String?,
    @ColumnInfo("imageUrl") var imageUrl: String?
): Serializable

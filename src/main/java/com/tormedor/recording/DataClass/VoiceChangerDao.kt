package com.tormedor.recording.DataClass

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface VoiceChangerDao {
    /** Adds the row of a source file, or replaces it with the new voice paths. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRingtone(voiceDbModel: VoiceDbModel)

    /** The stored voices of [orignelUrl], or null when none were made yet. */
    @Query("SELECT * FROM VoiceDbModel WHERE orignelUrl = :orignelUrl LIMIT 1")
    fun ringtoneExists(orignelUrl: String): VoiceDbModel?
}

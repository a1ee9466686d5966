/*
 * Room database with one VoiceDbModel table, reached through voiceChangerDao. getInstance builds
 * voice_database once from the application context, then returns the cached instance.
 * Synchronization stops two threads from building it twice, and @Volatile makes the stored
 * instance visible to all threads.
 */
package com.tormedor.recording.DataClass

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [VoiceDbModel::class], version = 1)
abstract class VoiceConverterDb : RoomDatabase() {
    abstract val voiceChangerDao: VoiceChangerDao
    companion object {
        @Volatile
        private var INSTANCE: VoiceConverterDb? = null

        fun getInstance(context: Context): VoiceConverterDb {
            synchronized(this) {
                var instance = INSTANCE

                if (instance == null) {
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        VoiceConverterDb::class.java,
                        "voice_database"
                    ).build()
                    INSTANCE = instance
                }

                return instance
            }
        }
    }
}

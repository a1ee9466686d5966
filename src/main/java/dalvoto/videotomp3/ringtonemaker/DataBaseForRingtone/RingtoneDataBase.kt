/*
 * Provides one shared Room database for the ringtone table. It is created lazily with a volatile
 * field checked again under a lock, so concurrent first callers get the same instance. The
 * application context is used so that no activity is kept alive.
 */
package dalvoto.videotomp3.ringtonemaker.DataBaseForRingtone

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [RingtoneEntity::class], version = 1)
abstract class RingtoneDataBase : RoomDatabase() {
    abstract fun ringtoneDao():RingtoneDao
    companion object{
        @Volatile
        private var INSTANCE:RingtoneDataBase?=null
        fun getDatabases(context: Context):RingtoneDataBase{
            if(INSTANCE==null){
                synchronized(this){
                    if(INSTANCE==null) INSTANCE=Room.databaseBuilder(context.applicationContext,RingtoneDataBase::class.java,"ringtoneDB").build()

                }
            }
            return INSTANCE!!
        }

    }
}

/*
 * Holds the single Room database, stored in the file "ringtone_database", whose table of
 * RingtoneDbModel rows records downloaded ringtones. getInstance builds the database lazily while
 * holding a lock on the companion, so concurrent callers share one instance.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [RingtoneDbModel::class], version = 1, exportSchema = false)
abstract class DownloadedRingtoneDb : RoomDatabase(){

    abstract fun getRingtonesDao():RingtonesDao

    companion object{
        @Volatile
        private var INSTANCE: DownloadedRingtoneDb? = null
        fun getInstance(context: Context): DownloadedRingtoneDb {
            synchronized(this){
                var instance:DownloadedRingtoneDb? = INSTANCE
                if (instance == null){
                    // Passing the application context means the singleton never holds a reference
                    // to a service or activity.
                    instance = Room.databaseBuilder(context.applicationContext, DownloadedRingtoneDb::class.java,"ringtone_database").build()
                    INSTANCE = instance
                }

                return instance
            }
        }

    }
}

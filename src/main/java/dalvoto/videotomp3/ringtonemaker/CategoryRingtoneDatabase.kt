/*
 * Room database with a single table of RingtoneApiDataClass rows, reached through ringtoneDao.
 * getInstance builds it once from the application context under DATABASE_NAME and returns that
 * same object on every later call.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass

@Database(entities = [RingtoneApiDataClass::class], version = 1, exportSchema = false)
abstract class CategoryRingtoneDatabase : RoomDatabase() {

    abstract val ringtoneDao: CategoryRingtonesDao

    companion object {

        val DATABASE_NAME = "CategoryRingtoneDatabase"

        @Volatile
        private var INSTANCE: CategoryRingtoneDatabase? = null

        fun getInstance(context: Context): CategoryRingtoneDatabase {
            synchronized(this) {
                var instance = INSTANCE

                if (instance == null) {
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        CategoryRingtoneDatabase::class.java,
                        DATABASE_NAME
                    )
                        .build()
                    INSTANCE = instance
                }
                return instance
            }
        }
    }
}

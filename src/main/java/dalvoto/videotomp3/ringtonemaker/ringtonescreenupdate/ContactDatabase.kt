/*
 * Provides one process-wide Room database holding ContactDataClass rows, reached through
 * getInstance and its ContactDao.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [ContactDataClass::class], version = 1, exportSchema = false)
abstract class ContactDatabase : RoomDatabase() {

    abstract fun getContactDao(): ContactDao

    companion object {

        val DATABASE_NAME = "ContactDatabaseForMP3"


        @Volatile
        private var INSTANCE: ContactDatabase? = null

        fun getInstance(context: Context?): ContactDatabase? {
            if (context == null) {
                return null
            }
            // The lock makes the null check and build atomic, so concurrent first callers get one
            // instance, and @Volatile lets later reads see it.
            synchronized(this) {
                var instance = INSTANCE
                if (instance == null) {
                    // Built on the application context so the singleton does not hold on to an
                    // activity.
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        ContactDatabase::class.java,
                        DATABASE_NAME
                    ).build()

                    INSTANCE = instance
                }

                return instance
            }
        }
    }
}

/*
 * Provides one Room database that stores CategoryDataClass rows in a file named
 * notification_category_db and hands out its DAO. Callers get it through getInstance, which builds
 * it once and returns it afterward.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [CategoryDataClass::class],
    version = 1,
    exportSchema = false
)

abstract class RingtoneNotificationCategoryDb : RoomDatabase() {

    abstract fun getRingtonesDao(): RingtoneCategoryNotificationDao

    companion object {

        @Volatile
        private var INSTANCE: RingtoneNotificationCategoryDb? = null

        /**
         * Building inside synchronized, with a Volatile field, means concurrent first calls create
         * only one database. Using applicationContext keeps the database from holding a
         * shorter-lived context.
         */
        fun getInstance(context: Context): RingtoneNotificationCategoryDb {
            synchronized(this) {
                var instance = INSTANCE
                if (instance == null) {
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        RingtoneNotificationCategoryDb::class.java,
                        "notification_category_db"
                    ).build()
                    INSTANCE = instance
                }
                return instance
            }
        }
    }

}

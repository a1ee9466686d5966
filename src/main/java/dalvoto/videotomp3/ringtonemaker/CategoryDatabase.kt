/*
 * Room database holding only the category table, exposed as one lazily built instance shared
 * across the process.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Schema version 1; with exportSchema false, Room writes no schema JSON file.
 */
@Database(entities = [CategoryDataClass::class], version = 1, exportSchema = false)
abstract class CategoryDatabase : RoomDatabase() {

    /**
     * Room generates the implementation of this accessor.
     */
    abstract val categoryDao: CategoryDao

    companion object {
        val DATABASE_NAME = "CategoryDatabase"

        @Volatile
        private var INSTANCE: CategoryDatabase? = null

        fun getInstance(context: Context): CategoryDatabase {
            // The lock makes check-then-build atomic, so concurrent first calls build only one
            // database. @Volatile makes the stored instance visible to other threads.
            synchronized(this) {
                var instance = INSTANCE
                if (instance == null) {
                    // Uses the application context so the long-lived singleton does not hold an
                    // Activity.
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        CategoryDatabase::class.java,
                        DATABASE_NAME
                    ).build()
                    INSTANCE = instance
                }
                return instance
            }
        }
    }
}

/*
 * Implements a Room database whose only table is CATEGORY_TABLE. createOpenHelper supplies a
 * delegate that creates, drops, validates and opens schema version 1 of that table. The
 * invalidation tracker watches the same table. clearAllTables empties it and then compacts the
 * file. getRingtonesDao lazily builds a single DAO per database instance, and that DAO runs its
 * queries through this object.
 */
package dalvoto.videotomp3.ringtonemaker;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RingtoneNotificationCategoryDb_Impl extends RingtoneNotificationCategoryDb {
    /**
     * Declared volatile so that the double-checked locking in getRingtonesDao hands other threads
     * a fully constructed DAO.
     */
    private volatile RingtoneCategoryNotificationDao _ringtoneCategoryNotificationDao;

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // The delete and VACUUM below block on disk, so Room's check rejects a main-thread call
        // unless the configuration allows main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete goes through the RoomDatabase transaction wrappers rather than the raw
            // database, so endTransaction can refresh the invalidation tracker and observers of
            // CATEGORY_TABLE see the change.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `CATEGORY_TABLE`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This sits in finally, so it runs even when the delete throws. A FULL checkpoint
            // moves write-ahead-log pages into the main file so that VACUUM can reclaim the freed
            // space.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so compaction is skipped while an outer
            // transaction is still open.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables and no views, so CATEGORY_TABLE is the only name observers
        // can subscribe to.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> emptySets = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, emptySets, "CATEGORY_TABLE");
    }

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Passes schema version 1 to the delegate. A different stored version makes RoomOpenHelper
        // run migrations or, if allowed, call dropAllTables and then createAllTables.
        RoomOpenHelper helper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // This DDL and the expected TableInfo in onValidateSchema must describe the same
                // columns. A column change made in only one of them makes validation fail on open.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CATEGORY_TABLE` (`id` INTEGER NOT NULL, `name` TEXT, `thumbnailImg` TEXT, `premium` TEXT, `ringtoneCount` INTEGER, `updated` TEXT, `likes` INTEGER, `bannerImg` TEXT, PRIMARY KEY(`id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id 42 holds the identity hash. On open, RoomOpenHelper compares
                // this stored value with the hash passed to its constructor to detect a schema
                // mismatch.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9411387d395f1ec752e425c12b7099e3')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Used for destructive migration. After the drop, each registered callback is
                // told, so it can react before the tables are recreated.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `CATEGORY_TABLE`");
                if (RingtoneNotificationCategoryDb_Impl.this.mCallbacks != null) {
                    int size = RingtoneNotificationCategoryDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RingtoneNotificationCategoryDb_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (RingtoneNotificationCategoryDb_Impl.this.mCallbacks != null) {
                    int size = RingtoneNotificationCategoryDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RingtoneNotificationCategoryDb_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // mDatabase is assigned before the tracker is initialised and before callbacks
                // run, so both already see the opened database.
                RingtoneNotificationCategoryDb_Impl.this.mDatabase = supportSQLiteDatabase;
                RingtoneNotificationCategoryDb_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (RingtoneNotificationCategoryDb_Impl.this.mCallbacks != null) {
                    int size = RingtoneNotificationCategoryDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RingtoneNotificationCategoryDb_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes Room's FTS content-sync triggers before any migration alters tables.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Each column is given as name, type, notNull, primary-key position, default value
                // and creation source. Only id is NOT NULL, with key position 1. For example, a
                // table on disk declaring `name TEXT NOT NULL` fails equals, and the returned
                // message lists both the expected and the found layout.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(8);
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                columns.put("thumbnailImg", new TableInfo.Column("thumbnailImg", "TEXT", false, 0, null, 1));
                columns.put("premium", new TableInfo.Column("premium", "TEXT", false, 0, null, 1));
                columns.put("ringtoneCount", new TableInfo.Column("ringtoneCount", "INTEGER", false, 0, null, 1));
                columns.put("updated", new TableInfo.Column("updated", "TEXT", false, 0, null, 1));
                columns.put("likes", new TableInfo.Column("likes", "INTEGER", false, 0, null, 1));
                columns.put("bannerImg", new TableInfo.Column("bannerImg", "TEXT", false, 0, null, 1));
                HashSet foreignKeys = new HashSet(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo tableInfo = new TableInfo("CATEGORY_TABLE", columns, foreignKeys, indices);
                // Reads the live table layout from SQLite's metadata for comparison with the
                // expected one.
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "CATEGORY_TABLE");
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "CATEGORY_TABLE(dalvoto.videotomp3.ringtonemaker.CategoryDataClass).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9411387d395f1ec752e425c12b7099e3", "ec3c9921eb49d3a11e5c52449e39ff3b");
        // RoomOpenHelper is registered as the SQLite callback, so platform create, upgrade and
        // open events are routed to the delegate above.
        SupportSQLiteOpenHelper.Configuration sqliteConfiguration = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(helper).build();
        return databaseConfiguration.sqliteOpenHelperFactory.create(sqliteConfiguration);
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No automatic migrations are declared, so any version change must rely on migrations
        // given in the configuration or on destructive fallback.
        return Arrays.asList(new Migration[0]);
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // RoomDatabase uses this map to check that every type converter the DAO implementation
        // needs was supplied when the database was built.
        map.put(RingtoneCategoryNotificationDao.class, RingtoneCategoryNotificationDao_Impl.getRequiredConverters());
        return map;
    }

    @Override // dalvoto.videotomp3.ringtonemaker.RingtoneNotificationCategoryDb
    public RingtoneCategoryNotificationDao getRingtonesDao() {
        RingtoneCategoryNotificationDao ringtoneCategoryNotificationDao;
        // The fast path reads the volatile field without locking. The second null check inside
        // synchronized ensures that two racing callers still create only one DAO.
        if (this._ringtoneCategoryNotificationDao != null) {
            return this._ringtoneCategoryNotificationDao;
        }
        synchronized (this) {
            if (this._ringtoneCategoryNotificationDao == null) {
                this._ringtoneCategoryNotificationDao = new RingtoneCategoryNotificationDao_Impl(this);
            }
            ringtoneCategoryNotificationDao = this._ringtoneCategoryNotificationDao;
        }
        return ringtoneCategoryNotificationDao;
    }
}

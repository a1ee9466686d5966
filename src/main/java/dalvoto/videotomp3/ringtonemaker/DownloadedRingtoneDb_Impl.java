/*
 * Room database implementation for a single RingtoneDbModel table keyed by url. createOpenHelper
 * builds a RoomOpenHelper delegate that creates, drops, opens and validates that table at schema
 * version 1, then passes the helper to the configured SQLite open-helper factory. The DAO is
 * created lazily once and then shared. clearAllTables empties the table and compacts the file. The
 * invalidation tracker watches only RingtoneDbModel.
 */
package dalvoto.videotomp3.ringtonemaker;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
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

public final class DownloadedRingtoneDb_Impl extends DownloadedRingtoneDb {
    /**
     * volatile lets the unlocked first read in getRingtonesDao see a DAO fully published by
     * another thread.
     */
    private volatile RingtonesDao _ringtonesDao;

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The 1 is the schema version. The two trailing strings are the identity hash and the
        // legacy hash that RoomOpenHelper checks against room_master_table.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RingtoneDbModel` (`url` TEXT NOT NULL, `name` TEXT, `duration` INTEGER, `storagePath` TEXT, `mode` TEXT, `imageUrl` TEXT, `isFavourite` INTEGER NOT NULL, `updateTimeStamp` INTEGER NOT NULL, PRIMARY KEY(`url`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the identity hash so a later open can compare it with the hash given to
                // the helper and detect a schema mismatch.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b6e232f1f2eaeab4af4fa3381891eeb8')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `RingtoneDbModel`");
                // After the table is dropped, each registered callback is told of the destructive
                // migration. A null callback list means none are notified.
                int i = DownloadedRingtoneDb_Impl.this.mCallbacks != null ? DownloadedRingtoneDb_Impl.this.mCallbacks.size() : 0;
                for (int i2 = 0; i2 < i; i2++) {
                    DownloadedRingtoneDb_Impl.this.mCallbacks.get(i2).onDestructiveMigration(_db);
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase _db) {
                int i = DownloadedRingtoneDb_Impl.this.mCallbacks != null ? DownloadedRingtoneDb_Impl.this.mCallbacks.size() : 0;
                for (int i2 = 0; i2 < i; i2++) {
                    DownloadedRingtoneDb_Impl.this.mCallbacks.get(i2).onCreate(_db);
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database reference and invalidation tracker are set before the callbacks
                // run, so callbacks can already query through this database.
                DownloadedRingtoneDb_Impl.this.mDatabase = _db;
                DownloadedRingtoneDb_Impl.this.internalInitInvalidationTracker(_db);
                int i = DownloadedRingtoneDb_Impl.this.mCallbacks != null ? DownloadedRingtoneDb_Impl.this.mCallbacks.size() : 0;
                for (int i2 = 0; i2 < i; i2++) {
                    DownloadedRingtoneDb_Impl.this.mCallbacks.get(i2).onOpen(_db);
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops FTS sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected schema as Column(name, type, notNull, primaryKeyPosition,
                // defaultValue, ...). url is NOT NULL with key position 1, isFavourite and
                // updateTimeStamp are also NOT NULL, and the other five columns allow null.
                HashMap hashMap = new HashMap(8);
                hashMap.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));
                hashMap.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                hashMap.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, 1));
                hashMap.put("storagePath", new TableInfo.Column("storagePath", "TEXT", false, 0, null, 1));
                hashMap.put("mode", new TableInfo.Column("mode", "TEXT", false, 0, null, 1));
                hashMap.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                hashMap.put("isFavourite", new TableInfo.Column("isFavourite", "INTEGER", true, 0, null, 1));
                hashMap.put("updateTimeStamp", new TableInfo.Column("updateTimeStamp", "INTEGER", true, 0, null, 1));
                HashSet foreignKeys = new HashSet(0);
                HashSet indices = new HashSet(0);
                TableInfo tableInfo = new TableInfo("RingtoneDbModel", hashMap, foreignKeys, indices);
                TableInfo read = TableInfo.read(_db, "RingtoneDbModel");
                // Any difference from the on-disk table in columns, types, nullability, key,
                // foreign keys or indices fails validation, and the message shows both versions.
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "RingtoneDbModel(dalvoto.videotomp3.ringtonemaker.RingtoneDbModel).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b6e232f1f2eaeab4af4fa3381891eeb8", "6e9553fd8cfe161a7eb45fcfce9620d8");
        // Installs the Room helper as the low-level callback so creation, migration and validation
        // run when the database is opened.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name);
        builder.callback(roomOpenHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are declared, so the list is empty.
        return Arrays.asList(new Migration[0]);
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Reports the DAO's converter needs, as RingtonesDao_Impl lists them.
        hashMap.put(RingtonesDao.class, RingtonesDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // Observes only RingtoneDbModel. The two empty maps mean there are no shadow tables or
        // views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "RingtoneDbModel");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Must run off the main thread. The DELETE commits in its own transaction, then the
        // finally block checkpoints the WAL and runs VACUUM to shrink the file. VACUUM is skipped
        // while an outer transaction is still open, because SQLite refuses VACUUM inside a
        // transaction.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `RingtoneDbModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // dalvoto.videotomp3.ringtonemaker.DownloadedRingtoneDb
    public RingtonesDao getRingtonesDao() {
        RingtonesDao ringtonesDao;
        // Double-checked locking: the fast path avoids the lock once the DAO exists, and the
        // second null check inside the lock stops two threads from each building one.
        if (this._ringtonesDao != null) {
            return this._ringtonesDao;
        }
        synchronized (this) {
            if (this._ringtonesDao == null) {
                this._ringtonesDao = new RingtonesDao_Impl(this);
            }
            ringtonesDao = this._ringtonesDao;
        }
        return ringtonesDao;
    }
}

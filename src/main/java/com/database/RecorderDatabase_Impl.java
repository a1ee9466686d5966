/*
 * Gives Room what it needs to run the recorder database: an SQLite open helper, and the create,
 * drop and check steps for the single AudioRecords table. It also provides a way to clear that
 * table's rows. Room calls createOpenHelper with its configuration. The delegate's hooks then run
 * on create, open, migrate and validate, and the create, open and drop hooks forward to every
 * RoomDatabase callback held in mCallbacks. There are no auto-migrations and no migration specs,
 * so the schema stays at the version 1 declared on RecorderDatabase.
 */
package com.database;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import v0.RecorderTypeConverters;

public final class RecorderDatabase_Impl extends RecorderDatabase {
    // Accessors used by the open-helper delegate to reach the protected RoomDatabase fields.
    public static List getDropCallbacks(RecorderDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getDropCallbackList(RecorderDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getOpenCallbackItems(RecorderDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getDropCallbackItems(RecorderDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCreateCallbacks(RecorderDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCreateCallbackList(RecorderDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCreateCallbackItems(RecorderDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    /**
     * Stores the opened database in mDatabase; onOpen calls this before anything else so the rest
     * of the open steps see a live handle.
     */
    public static void setDatabase(RecorderDatabase_Impl impl, SupportSQLiteDatabase database) {
        impl.mDatabase = database;
    }

    public static List getOpenCallbacks(RecorderDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getOpenCallbackList(RecorderDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override // androidx.room.RoomDatabase
    public final InvalidationTracker createInvalidationTracker() {
        // Both the shadow-table map and the view-table map are empty, so AudioRecords is the only
        // table whose changes are tracked.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "AudioRecords");
    }

    @Override // androidx.room.RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The delegate is built for version 1. The two hash strings after it are compared by
        // RoomOpenHelper against the hash stored in the database, so they must match what
        // createAllTables writes.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Each row is keyed by path, so inserting the same path twice conflicts. The
                // timestamp is a required integer.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `AudioRecords` (`path` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`path`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single identity row even if table creation runs again.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'efb00882924345daaaf9d97c7b7a278b')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `AudioRecords`");
                // The table is dropped first, and then each callback is told about the destructive
                // migration.
                RecorderDatabase_Impl recorderDatabase_Impl = RecorderDatabase_Impl.this;
                // A null callback list means none were registered. The size is read once before
                // the loop.
                if (RecorderDatabase_Impl.getDropCallbacks(recorderDatabase_Impl) != null) {
                    int size = RecorderDatabase_Impl.getDropCallbackList(recorderDatabase_Impl).size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RecorderDatabase_Impl.getDropCallbackItems(recorderDatabase_Impl).get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                RecorderDatabase_Impl recorderDatabase_Impl = RecorderDatabase_Impl.this;
                // onCreate callbacks run only after Room has created the tables through
                // createAllTables.
                if (RecorderDatabase_Impl.getCreateCallbacks(recorderDatabase_Impl) != null) {
                    int size = RecorderDatabase_Impl.getCreateCallbackList(recorderDatabase_Impl).size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RecorderDatabase_Impl.getCreateCallbackItems(recorderDatabase_Impl).get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                RecorderDatabase_Impl recorderDatabase_Impl = RecorderDatabase_Impl.this;
                // mDatabase is set and the invalidation tracker is initialised before the open
                // callbacks run, so a callback that queries sees a ready database.
                RecorderDatabase_Impl.setDatabase(recorderDatabase_Impl, supportSQLiteDatabase);
                recorderDatabase_Impl.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (RecorderDatabase_Impl.getOpenCallbacks(recorderDatabase_Impl) != null) {
                    int size = RecorderDatabase_Impl.getOpenCallbackList(recorderDatabase_Impl).size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RecorderDatabase_Impl.getOpenCallbackItems(recorderDatabase_Impl).get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Triggers are cleared before migration steps run. onPostMigrate does nothing.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                HashMap hashMap = new HashMap(2);
                // The arguments are name, type, not-null, position in the primary key, default
                // value and origin. path is primary key position 1, while timestamp has 0, meaning
                // it is not part of the key.
                hashMap.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, 1));
                hashMap.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo = new TableInfo("AudioRecords", hashMap, new HashSet(0), new HashSet(0));
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "AudioRecords");
                // The expected table has no foreign keys and no indices, so an extra index or
                // column on disk makes the two differ and validation fails with both descriptions
                // shown.
                if (tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "AudioRecords(com.database.AudioRecoding).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
            }
        }, "efb00882924345daaaf9d97c7b7a278b", "0adceb54f452f1a1b871fd8591d4d2c5");
        // The database name and context come from Room's configuration, and the RoomOpenHelper
        // becomes the SQLite callback that drives the hooks above.
        SupportSQLiteOpenHelper.Configuration.Builder callback = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(roomOpenHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(callback.build());
    }

    @Override // androidx.room.RoomDatabase
    public final List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // Returns an empty list, so no automatic migrations apply.
        return Arrays.asList(new Migration[0]);
    }

    @Override // androidx.room.RoomDatabase
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // RecorderTypeConverters is listed with an empty list, so no converter classes are named
        // as required for it.
        hashMap.put(RecorderTypeConverters.class, Collections.emptyList());
        return hashMap;
    }

    @Override // androidx.room.RoomDatabase
    public final void clearAllTables() {
        // Throws if called on the main thread, because deleting and vacuuming block.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `AudioRecords`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction always ends, even if the delete throws; without
            // setTransactionSuccessful it rolls back.
            super.endTransaction();
            // A full WAL checkpoint writes the deleted pages back to the main file before any
            // VACUUM.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it runs only when no outer
            // transaction is still open.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Returns an empty set, matching the empty auto-migration list.
        return new HashSet();
    }
}

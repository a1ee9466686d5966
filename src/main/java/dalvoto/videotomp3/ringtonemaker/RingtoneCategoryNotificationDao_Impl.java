/*
 * Implements the category insert by binding the eight fields of a CategoryDataClass into a
 * prepared INSERT OR REPLACE on CATEGORY_TABLE and running it in a transaction. The constructor
 * builds one EntityInsertionAdapter that holds the SQL and the binder, and insertRingtone reuses
 * it on each call. Null fields become SQL NULL rather than being left out.
 */
package dalvoto.videotomp3.ringtonemaker;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class RingtoneCategoryNotificationDao_Impl implements RingtoneCategoryNotificationDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CategoryDataClass> __insertionAdapterOfCategoryDataClass;

    public RingtoneCategoryNotificationDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfCategoryDataClass = new EntityInsertionAdapter<CategoryDataClass>(database) {
            @Override
            public String createQuery() {
                // Placeholders are 1-based and follow the column list. Bind must fill index n with
                // the nth column, so adding a column means changing both places together.
                return "INSERT OR REPLACE INTO `CATEGORY_TABLE` (`id`,`name`,`thumbnailImg`,`premium`,`ringtoneCount`,`updated`,`likes`,`bannerImg`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CategoryDataClass entity) {
                // id is bound directly as a long; each of the other seven columns is checked for
                // null first.
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getThumbnailImg() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getThumbnailImg());
                }
                if (entity.getPremium() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getPremium());
                }
                if (entity.getRingtoneCount() == null) {
                    statement.bindNull(5);
                } else {
                    // The Integer is unboxed and then bound through bindLong, since statements
                    // bind integers only as long. For example, a count of 12 binds as 12L.
                    statement.bindLong(5, entity.getRingtoneCount().intValue());
                }
                if (entity.getUpdated() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getUpdated());
                }
                if (entity.getLikes() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getLikes().intValue());
                }
                if (entity.getBannerImg() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getBannerImg());
                }
            }
        };
    }

    /**
     * Returns an empty list: each bound field is a String or a number, so no type converter is
     * needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // dalvoto.videotomp3.ringtonemaker.RingtoneCategoryNotificationDao
    public void insertRingtone(CategoryDataClass item) {
        // Fails fast inside a suspending transaction. If insert throws, endTransaction runs
        // without setTransactionSuccessful and the insert rolls back.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfCategoryDataClass.insert(item);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}

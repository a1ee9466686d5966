/*
 * Room DAO declaring one insert of a CategoryDataClass into its table, implemented by
 * RingtoneCategoryNotificationDao_Impl.
 */
package dalvoto.videotomp3.ringtonemaker;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

@Dao
public interface RingtoneCategoryNotificationDao {
    /**
     * Inserting an existing id overwrites that row.
     */
    @Insert(
            entity = CategoryDataClass.class,
            onConflict = OnConflictStrategy.REPLACE
    )
    void insertRingtone(CategoryDataClass item);
}

package dalvoto.videotomp3.ringtonemaker;

import androidx.room.Dao;
import androidx.room.Insert;

@Dao
public interface RingtoneCategoryNotificationDao {
    /**
     * onConflict 1 is Room's REPLACE, so inserting an existing id overwrites that row.
     */
    @Insert(
            entity = CategoryDataClass.class,
            onConflict = 1
    )
    void insertRingtone(CategoryDataClass item);
}

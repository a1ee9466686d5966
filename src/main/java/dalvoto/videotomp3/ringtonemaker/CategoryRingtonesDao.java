/*
 * Declares the Room access interface for stored ringtones: one call saves a ringtone, the other
 * lists the rows whose categoryId equals the given number.
 */
package dalvoto.videotomp3.ringtonemaker;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass;

@Dao
public interface CategoryRingtonesDao {
    /**
     * A ringtone with the same complete URL replaces the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRingtone(RingtoneApiDataClass ringtone);

    /**
     * Rows with a null categoryId never match, because SQL equality with NULL is not true; an
     * unmatched id yields an empty list.
     */
    @Query("SELECT * FROM RingtoneApiDataClass WHERE categoryId = :categoryId")
    List<RingtoneApiDataClass> getAllRingtonesForCategory(int categoryId);
}

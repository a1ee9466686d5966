package dalvoto.videotomp3.ringtonemaker.DataBaseForRingtone;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import java.util.List;

/**
 * The stored ringtone catalogue; a ringtone with the same complete URL replaces the old row.
 */
@Dao
public interface RingtoneDao {
    @Query("SELECT * FROM ringtone")
    List<RingtoneEntity> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRingtones(RingtoneEntity ringtone);

    @Query("DELETE FROM ringtone")
    void deleteAll();
}

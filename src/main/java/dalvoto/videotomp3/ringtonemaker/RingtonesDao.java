/*
 * Room DAO over the RoomDbModel table, where url serves as the lookup key for the update, delete
 * and single-value queries. Rows are split by whether url begins with http, filtered by the
 * isFavourite flag, or ordered by updateTimeStamp.
 */
package dalvoto.videotomp3.ringtonemaker;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RingtonesDao {


    /**
     * SQLite LIKE is case-insensitive for ASCII, so a url starting with "HTTP" also counts as a
     * web entry. A row with a NULL url appears in neither this list nor getMusicFavourites.
     */
    @Query("SELECT * FROM RingtoneDbModel WHERE url NOT LIKE 'http%'")
    List<RingtoneDbModel> getRingFavourites();

    @Query("SELECT * FROM RingtoneDbModel WHERE url LIKE 'http%'")
    List<RingtoneDbModel> getMusicFavourites();

    @Query("select * from RingtoneDbModel where isFavourite = 1 ")
    List<RingtoneDbModel> getFavourites();

    /**
     * Runs the same query as getFavourites and returns the same rows.
     */
    @Query("select * from RingtoneDbModel where isFavourite = 1 ")
    List<RingtoneDbModel> getRingtoneFavourites();

    /**
     * REPLACE deletes any row that conflicts on a unique key and then inserts the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE, entity = RingtoneDbModel.class)
    public void insertRingtone(RingtoneDbModel ringtoneData);

    /**
     * Room fills each RingtoneDataModel by matching result column names to its fields.
     */
    @Query("select * from RingtoneDbModel")
    public List<RingtoneDataModel> getAll();

    /**
     * Returns the number of rows changed, which is 0 when no row has that url.
     */
    @Query("update RingtoneDbModel set isFavourite= :isFav , updateTimeStamp = :updateTime where url =:url")
    public int updateFavourite(String url, Long updateTime,boolean isFav);

    @Query("delete from RingtoneDbModel where url =:url")
    public void deleteFile(String url);

    /**
     * Returns null when no row has that url.
     */
    @Query("select isFavourite from RingtoneDbModel where url =:completeUrl")
    public Boolean getIsFavourite(String completeUrl);
    /**
     * Returns the stored path for that url, or null when no row matches.
     */
    @Query("select storagePath from RingtoneDbModel where url =:path")
    public String ringtoneExists(String path);

    /**
     * Newest updates first, since the sort on updateTimeStamp is descending.
     */
    @Query("select * from RingtoneDbModel  order by updateTimeStamp desc")
    public List<RingtoneDbModel> getAllFiles();
}

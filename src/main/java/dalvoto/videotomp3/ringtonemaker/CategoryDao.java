/*
 * Room data access for CATEGORY_TABLE: reads every row, inserts one category or a list with rows
 * of the same primary key replaced, and deletes all rows.
 */
package dalvoto.videotomp3.ringtonemaker;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CategoryDao {
    @Query("SELECT * FROM CATEGORY_TABLE")
    List<CategoryDataClass> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCategory(CategoryDataClass category);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<CategoryDataClass> categories);

    @Query("DELETE FROM CATEGORY_TABLE")
    void deleteAll();
}

/*
 * Room data access for the ContactDataClass table, which can insert or replace a row, read all
 * rows, or delete by contact name.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ContactDao {
    /** A contact set again replaces its earlier row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContact(contact: ContactDataClass)

    @Query("SELECT * FROM ContactDataClass")
    fun getContacts(): List<ContactDataClass>

    /**
     * Removes every row whose contactName matches, and an unknown name removes nothing.
     */
    @Query("DELETE FROM ContactDataClass WHERE contactName = :contactName")
    fun deleteContact(contactName: String)
}

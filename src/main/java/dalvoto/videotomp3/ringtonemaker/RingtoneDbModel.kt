/*
 * Defines a Room table row for a ringtone, keyed by its url, which is also Serializable.
 */
package dalvoto.videotomp3.ringtonemaker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Room names the table after the class, and because url is the primary key, no two rows can share
 * the same url.
 */
@Entity
data class RingtoneDbModel(

    @PrimaryKey
    var url: String,

    @ColumnInfo(name = "name")
    var name: String?,

    @ColumnInfo(name = "duration")
    var duration: Int?,

    @ColumnInfo(name = "storagePath")
    var storagePath: String?,

    @ColumnInfo(name = "mode")
    var mode: String?,

    @ColumnInfo(name = "imageUrl")
    var imageUrl: String?,

    @ColumnInfo(name = "isFavourite")
    var isFavourite: Boolean,

    @ColumnInfo(name = "updateTimeStamp")
    var updateTimeStamp: Long,

) : Serializable

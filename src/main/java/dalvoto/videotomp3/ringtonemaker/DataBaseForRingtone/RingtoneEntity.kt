/*
 * Room row for one ringtone in the "ringtone" table, keyed by its full download URL, so records
 * with the same completeUrl share one row. toRingtoneApiDataClass converts a row back to the API
 * model.
 */
package dalvoto.videotomp3.ringtonemaker.DataBaseForRingtone

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass

@Entity(tableName = "ringtone")
class RingtoneEntity : Serializable{
    /**
     * Primary key: the CDN base joined with url and name when FetchApiData stores the row.
     */
    @PrimaryKey
    var completeUrl: String

    var categoryId: Int?

    var id: Int

    var url: String

    var providedBy: String?

    var premium: String?

    var duration: Long?

    var likes: Int?

    var updated: String?

    var name: String?

    var items: String?


    constructor(
        completeUrl: String,
        categoryId: Int?,
        id: Int,
        url: String,
        providedBy: String?,
        premium: String?,
        duration: Long?,
        likes: Int?,
        updated: String?,
        name: String?,
        items: String?
    ) {
        this.completeUrl = completeUrl
        this.categoryId = categoryId
        this.id = id
        this.url = url
        this.providedBy = providedBy
        this.premium = premium
        this.duration = duration
        this.likes = likes
        this.updated = updated
        this.name = name
        this.items = items
    }

    fun toRingtoneApiDataClass():RingtoneApiDataClass{
        // Arguments are passed by position in the constructor's field order, so reordering either
        // side would swap same-typed values such as url and providedBy without any error.
        return RingtoneApiDataClass(completeUrl, categoryId, id, url, providedBy, premium, duration, likes, updated, name, items)
    }
}

/*
 * Holds one category's display fields and purchase flag, and is Serializable so lists of these
 * records can be written with Java object streams.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import java.io.Serializable

data class CategoryBoughtRingtoneDataClass(
    var id: Int,
    var name: String?,
    var thumbnailImg: String?,
    var premium: String?,
    var ringtoneCount: Int?,
    var updated: String?,
    var likes: Int?,
    var bannerImg: String?,
    var isBought: Boolean
)  :Serializable

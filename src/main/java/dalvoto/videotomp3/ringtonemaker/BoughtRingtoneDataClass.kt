/*
 * Serializable record of one ringtone, holding its full URL, catalogue metadata and a bought flag,
 * as kept in BoughtRingtones' saved list.
 */
package dalvoto.videotomp3.ringtonemaker

import java.io.Serializable

data class BoughtRingtoneDataClass(
    var completeUrl: String,
    var categoryId: Int?,
    var id: Int,
    var url: String,
    var providedBy: String?,
    var premium: String?,
    var duration: Long?,
    var likes: Int?,
    var updated: String?,
    var name: String?,
    var items: String?,
    var isBought: Boolean
) : Serializable

/*
 * Pairs game items with their download status entries; either list may be null.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import java.util.ArrayList

data class GameData(
    val ringtonesList: ArrayList<GameApiDataClass>?,
    val ringtoneDownloadStatusList: ArrayList<GameItemStatusInfo>?
)

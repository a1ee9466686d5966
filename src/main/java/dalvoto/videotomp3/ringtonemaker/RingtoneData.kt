/*
 * Pairs a list of ringtone API entries with a matching list of status entries; either may be null.
 */
package dalvoto.videotomp3.ringtonemaker

import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo

data class RingtoneData(
    val ringtonesList: ArrayList<RingtoneApiDataClass>?,
    val ringtoneDownloadStatusList: ArrayList<RingtoneItemStatusInfo>?
)

package dalvoto.videotomp3.ringtonemaker.DataClass

import java.io.Serializable

/**
 * The "data" part of a [RingtoneModel] response.
 */
class RingtonesDataModel : Serializable

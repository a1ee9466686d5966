/*
 * Serializable holder for one ringtone item's file path, playback flags, duration and purchase
 * flag.
 */
package dalvoto.videotomp3.ringtonemaker

import java.io.Serializable

data class CategorytemStatusInfo(
    var filePath: String?,
    var isPlaying: Boolean,
    var maxDuration: Int?,
    var isPaused: Boolean,
    var isBought: Boolean?
) : Serializable

/*
 * Holds the mutable UI state of one ringtone item: selection, download progress and stored path,
 * favourite and purchase flags, and playback position, length and pause state.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import java.io.Serializable

data class RingtoneItemStatusInfo(
    var progress: Int?,
    var isSelected: Boolean,
    var isDownloading: Boolean,
    var fileLength: Long,
    var isDownloaded: Boolean,
    var isFav: Boolean,
    var filePath: String?,
    var isPlaying: Boolean,
    var playingProgress: Int?,
    var maxDuration: Int?,
    var isPaused: Boolean,
    var isBought: Boolean?,
) : Serializable

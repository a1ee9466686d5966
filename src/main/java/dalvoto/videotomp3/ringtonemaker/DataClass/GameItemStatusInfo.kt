package dalvoto.videotomp3.ringtonemaker.DataClass

import java.io.Serializable

/**
 * Per-item UI state of a game music entry, alongside the entry itself.
 */
data class GameItemStatusInfo(
    var shimmerVisibilityState: Int,
    var progressBar: Boolean,
    var isPlaying: Boolean,
    var actualFileSize: Long,
    var downloaded: Boolean,
    var isFav: Boolean,
    var storagePath: String?,
    var ComingFromApi: Boolean,
    var selection: Int,
    var maxSelections: Int,
    var isMultiSelect: Boolean,
    var isBought: Boolean
) : Serializable

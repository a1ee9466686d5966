/*
 * Answers questions about the device's encoders by rereading MediaCodecList's regular codecs on
 * every call; nothing is cached. The maximum size comes from the first encoder that supports
 * video/avc. When setContext has been called, that size is capped by the screen size; with no
 * context, only the encoder limit applies. maxSupportedHeight reads maxSupportedWidth first,
 * because the allowed heights depend on the width.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList

/**
 * What the device's encoders support, read from MediaCodecList.
 */
class HBRecorderCodecInfo {
    private var context: Context? = null

    fun setContext(context: Context) {
        this.context = context
    }

    private fun encoders(): List<MediaCodecInfo> =
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.filter { it.isEncoder }

    private fun videoCapabilities(mimeType: String = "video/avc") =
        encoders().firstOrNull { it.supportedTypes.contains(mimeType) }?.getCapabilitiesForType(mimeType)?.videoCapabilities

    val maxSupportedWidth: Int
        get() {
            // With no AVC encoder, upper is 0 and the result is 0 whatever the screen. For
            // example, an encoder limit of 1920 with a 1080-pixel screen gives 1080.
            val upper = videoCapabilities()?.supportedWidths?.upper ?: 0
            val screen = context?.resources?.displayMetrics?.widthPixels ?: upper
            return minOf(upper, screen)
        }

    val maxSupportedHeight: Int
        get() {
            val caps = videoCapabilities() ?: return 0
            // Asks for the heights allowed at the capped width. If the encoder rejects that width,
            // it falls back to the encoder's overall height range.
            val upper = try { caps.getSupportedHeightsFor(maxSupportedWidth).upper } catch (e: IllegalArgumentException) { caps.supportedHeights.upper }
            val screen = context?.resources?.displayMetrics?.heightPixels ?: upper
            return minOf(upper, screen)
        }

    fun isMimeTypeSupported(mimeType: String): Boolean = encoders().any { it.supportedTypes.contains(mimeType) }

    fun getDefaultVideoEncoderName(mimeType: String): String? =
        encoders().firstOrNull { it.supportedTypes.contains(mimeType) }?.name

    fun isSizeAndFramerateSupported(width: Int, height: Int, fps: Int, mimeType: String, orientation: Int): Boolean {
        val caps = videoCapabilities(mimeType) ?: return false
        // Orientation 1 checks width and height as given; any other value swaps them. For example,
        // 1080x1920 with orientation 2 is checked as 1920x1080.
        return if (orientation == 1) caps.areSizeAndRateSupported(width, height, fps.toDouble())
        else caps.areSizeAndRateSupported(height, width, fps.toDouble())
    }

    fun getSupportedVideoMimeTypes(): Map<String, String> = supportedTypes("video/")

    fun getSupportedAudioMimeTypes(): Map<String, String> = supportedTypes("audio/")

    private fun supportedTypes(prefix: String): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        // The map is keyed by encoder name, so an encoder with several matching types keeps only
        // the last one listed. Entries keep MediaCodecList order.
        for (info in encoders()) for (type in info.supportedTypes) if (type.startsWith(prefix)) map[info.name] = type
        return map
    }
}

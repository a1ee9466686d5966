/*
 * Checks on an IO-dispatcher coroutine whether the media at path reports an audio track, then
 * passes the result to callback on the main dispatcher. The callback runs even when opening or
 * reading the file throws; it then receives false.
 */
package dalvoto.videotomp3.ringtonemaker

import android.media.MediaMetadataRetriever
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun isVideoHaveAudioTrack(path: String, callback: (Boolean) -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        var audioTrack = false
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            val hasAudio =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
            // A null result, meaning the key is absent, also yields false.
            audioTrack = hasAudio == "yes"
        } catch (e: Exception) {
            // Ignore
        } finally {
            retriever.release()
        }
        // Report the result on the main thread
        CoroutineScope(Dispatchers.Main).launch {
            callback(audioTrack)
        }
    }
}

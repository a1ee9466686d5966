/*
 * Turns an audio file into a loudness envelope. MediaExtractor feeds the compressed samples of the
 * first audio track to a MediaCodec decoder. Each decoded buffer is read as little-endian 16-bit
 * values, and every 1024 absolute values collapse into their maximum. Each point therefore lies in
 * 0..32768, and because channels are not separated, a stereo point covers 512 frames.
 */
package com.tormedor.recording

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.nio.ByteOrder
import kotlin.math.abs
import kotlin.math.max

object DecodeAudio {
    private const val SAMPLES_PER_POINT = 1024

    /** Decodes the audio at [path] and gives the peak of every 1024 16-bit PCM samples, for the graph. */
    fun secondApproach(path: String): List<Int> {
        val points = ArrayList<Int>()
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return points
            val format = extractor.getTrackFormat(track)
            extractor.selectTrack(track)
            val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            try {
            codec.configure(format, null, null, 0)
            codec.start()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            var peak = 0
            var count = 0
            while (true) {
                if (!inputDone) {
                    // Waits up to 10 ms (10000 µs) for a free input buffer. On timeout the loop
                    // still drains output, so feeding and draining alternate.
                    val inIndex = codec.dequeueInputBuffer(10000)
                    if (inIndex >= 0) {
                        val size = extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
                        // A negative size means the extractor has run out of samples. An empty
                        // buffer flagged end-of-stream tells the decoder to flush.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                // Negative results, such as a timeout or a format change, are skipped and the loop
                // tries again.
                val outIndex = codec.dequeueOutputBuffer(info, 10000)
                if (outIndex >= 0) {
                    val pcm = codec.getOutputBuffer(outIndex)!!.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                    while (pcm.hasRemaining()) {
                        peak = max(peak, abs(pcm.get().toInt()))
                        // For example, 2500 samples yield points after 1024 and 2048, and the last
                        // 452 are added after the loop as one partial group.
                        if (++count == SAMPLES_PER_POINT) {
                            points.add(peak)
                            peak = 0
                            count = 0
                        }
                    }
                    codec.releaseOutputBuffer(outIndex, false)
                    // The loop ends only on the output end-of-stream flag, after the samples of
                    // that buffer have been counted.
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                }
            }
            if (count > 0) points.add(peak)
            codec.stop()
            } finally {
                // Frees the decoder even when configuring or decoding throws.
                codec.release()
            }
        } finally {
            extractor.release()
        }
        return points
    }
}

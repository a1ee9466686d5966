package com.tormedor.recording

/**
 * Bytes of the opened file, one per slot as 0..255, that the format screen draws as its wave.
 */
class AudioData(val bytes: IntArray?)

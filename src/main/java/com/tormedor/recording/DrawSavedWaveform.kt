/*
 * Draws the loaded waveform array into the saved waveform view; a null array or any thrown error,
 * including out-of-memory, is swallowed and nothing is drawn.
 */
package com.tormedor.recording

import dalvoto.videotomp3.ringtonemaker.AudioWaveForm
import kotlin.jvm.internal.Ref

internal fun NewRecorderActivity.drawSavedWaveform(intArray: Ref.ObjectRef<IntArray?>) = try {
    findViewById<AudioWaveForm>(R.id.saved_audioWaveFormView)?.drawWaveform(intArray.element!!)
} catch (e: OutOfMemoryError) {

} catch (e: Exception) {

}

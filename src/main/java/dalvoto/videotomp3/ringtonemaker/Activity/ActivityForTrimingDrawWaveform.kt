/*
 * Draws the waveform of the loaded file bytes into the trimming screen's AudioWaveForm view, and
 * does nothing once the view reports it is already drawn.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import kotlin.jvm.internal.Ref
import dalvoto.videotomp3.ringtonemaker.AudioWaveForm
import dalvoto.videotomp3.ringtonemaker.R

fun ActivityForTriming.drawWaveformIfReady(mFileBytes: Ref.ObjectRef<IntArray>) {
    try {
        if (!findViewById<AudioWaveForm>(R.id.audioWaveFormView).isWaveDrawn) {
            if (mFileBytes.element != null && mFileBytes.element!!.isNotEmpty()) {
                findViewById<AudioWaveForm>(R.id.audioWaveFormView).drawWaveform(mFileBytes.element!!)
            } else {
                // With no bytes, the view is still marked as drawn, so later calls take the skip
                // path above.
                findViewById<AudioWaveForm>(R.id.audioWaveFormView).setWaveDrawn(true)
            }
        }
    } catch (e: OutOfMemoryError) {
        //silently ignore
    } catch (ignored: Exception) {
        //silently ignore
    }
}

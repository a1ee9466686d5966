// Stand-in for SoundTouch's Android JNI wrapper: the pitch, tempo and rate change are done by Debian's ffmpeg.
package net.surina.soundtouch

import java.io.File
import kotlin.math.pow
import kotlin.math.roundToInt

class SoundTouch {
    private var tempo = 1f
    private var semiTones = 0f
    private var speed = 1f

    /** Sets the tempo ratio (1 = unchanged). */
    fun setTempo(tempo: Float) {
        this.tempo = tempo
    }

    /** Sets the pitch change in semitones. */
    fun setPitchSemiTones(semiTones: Float) {
        this.semiTones = semiTones
    }

    /** Sets the rate ratio, which changes tempo and pitch together. */
    fun setSpeed(speed: Float) {
        this.speed = speed
    }

    /** Writes [outFile] as WAV from [inFile] with the settings applied; 0 on success, -1 with the error kept for [getErrorString]. */
    fun processFile(inFile: String, outFile: String): Int {
        try {
            val rate = run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                "stream=sample_rate", "-of", "csv=p=0", inFile).trim().toInt()
            val shift = 2.0.pow(semiTones / 12.0)
            val filters = mutableListOf("asetrate=${(rate * shift * speed).roundToInt()}", "aresample=$rate")
            var t = tempo / shift
            while (t < 0.5) {
                filters += "atempo=0.5"
                t /= 0.5
            }
            filters += "atempo=$t"
            run("ffmpeg", "-y", "-i", inFile, "-af", filters.joinToString(","), "-f", "wav", outFile)
            return 0
        } catch (e: Exception) {
            error = e.message ?: e.toString()
            return -1
        }
    }

    private fun run(vararg command: String): String {
        val p = ProcessBuilder(*command).redirectInput(File("/dev/null")).redirectErrorStream(true).start()
        val out = p.inputStream.bufferedReader().readText()
        if (p.waitFor() != 0) throw IllegalStateException(out.lines().lastOrNull { it.isNotBlank() } ?: "${command[0]} failed")
        return out
    }

    companion object {
        private var error = ""

        @JvmStatic
        fun getErrorString(): String = error
    }
}

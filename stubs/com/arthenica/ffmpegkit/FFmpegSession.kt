// Stand-in for ffmpeg-kit's FFmpegSession, its callbacks, Log, Statistics and ReturnCode: runs Debian's ffmpeg.
package com.arthenica.ffmpegkit

import java.io.File
import java.util.concurrent.atomic.AtomicLong

fun interface FFmpegSessionCompleteCallback { fun apply(session: FFmpegSession) }
fun interface LogCallback { fun apply(log: Log) }
fun interface StatisticsCallback { fun apply(statistics: Statistics) }

class Log(val message: String)

/** [time] is the position reached in the output, in milliseconds. */
class Statistics(val time: Long)

class ReturnCode(val value: Int)

class FFmpegSession(
    private val arguments: Array<out String?>,
    private val completeCallback: FFmpegSessionCompleteCallback?,
    private val logCallback: LogCallback?,
    private val statisticsCallback: StatisticsCallback?,
) {
    internal val sessionId = ids.incrementAndGet()
    @Volatile
    var state = SessionState.CREATED
        private set
    lateinit var returnCode: ReturnCode
        private set
    private var process: Process? = null
    private var cancelled = false

    internal fun execute() {
        state = SessionState.RUNNING
        try {
            // Unlike ffmpeg-kit, which runs its bundled FFmpeg libraries inside the app's process,
            // this starts the ffmpeg executable found on the PATH, with empty input and discarded
            // standard output. If that executable is missing, the session ends FAILED with return
            // code 1.
            val p = ProcessBuilder(listOf("ffmpeg") + arguments.map { it.toString() })
                .redirectInput(File("/dev/null"))
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start()
            started(p)
            val reader = p.errorStream.bufferedReader()
            val line = StringBuilder()
            while (true) {
                val c = reader.read()
                if (c == -1 || c == '\n'.code || c == '\r'.code) {
                    if (line.isNotBlank()) deliver(line.toString())
                    line.setLength(0)
                    if (c == -1) break
                } else {
                    line.append(c.toChar())
                }
            }
            returnCode = ReturnCode(p.waitFor())
            state = SessionState.COMPLETED
        } catch (e: Exception) {
            logCallback?.apply(Log(e.toString()))
            returnCode = ReturnCode(1)
            state = SessionState.FAILED
        }
        FFmpegKitConfig.sessions.remove(sessionId)
        completeCallback?.apply(this)
    }

    private fun deliver(line: String) {
        logCallback?.apply(Log(line))
        val t = TIME.find(line) ?: return
        val (sign, h, m, s, frac) = t.destructured
        val ms = ((h.toLong() * 60 + m.toLong()) * 60 + s.toLong()) * 1000 + (frac + "00").take(3).toLong()
        statisticsCallback?.apply(Statistics(if (sign == "-") -ms else ms))
    }

    @Synchronized
    private fun started(p: Process) {
        process = p
        if (cancelled) interrupt(p)
    }

    /** Sends ffmpeg SIGINT, as ffmpeg-kit's cancel does: it stops, logs the signal and returns 255. */
    @Synchronized
    internal fun cancel() {
        cancelled = true
        process?.let { interrupt(it) }
    }

    private fun interrupt(p: Process) {
        if (p.isAlive) ProcessBuilder("kill", "-INT", p.pid().toString()).start().waitFor()
    }

    private companion object {
        val ids = AtomicLong()
        val TIME = Regex("time=(-?)(\\d+):(\\d+):(\\d+)\\.(\\d+)")
    }
}

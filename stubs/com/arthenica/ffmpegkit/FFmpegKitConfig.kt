// Stand-in for ffmpeg-kit's FFmpegKitConfig: starts sessions on worker threads and cancels them.
package com.arthenica.ffmpegkit

import java.util.concurrent.ConcurrentHashMap

object FFmpegKitConfig {
    internal val sessions = ConcurrentHashMap<Long, FFmpegSession>()

    @JvmStatic
    fun asyncFFmpegExecute(session: FFmpegSession) {
        sessions[session.sessionId] = session
        Thread(session::execute, "ffmpeg-session-${session.sessionId}").start()
    }

    /** Interrupts the session with this id, or every session when the id is 0. */
    @JvmStatic
    fun nativeFFmpegCancel(sessionId: Long) {
        sessions.values.filter { sessionId == 0L || it.sessionId == sessionId }.forEach { it.cancel() }
    }
}

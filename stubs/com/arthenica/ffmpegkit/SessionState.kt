// Stand-in for ffmpeg-kit's SessionState (com.arthenica:ffmpeg-kit, withdrawn from Maven).
package com.arthenica.ffmpegkit

enum class SessionState { CREATED, RUNNING, FAILED, COMPLETED }

package com.tormedor.recording.Services;

/**
 * Holds only the log tag; changing it splits log filtering.
 */
public final class MobileFFmpegKt {

    /**
     * Tag for log output
     */
    public static final String TAG = "ffmpeg_test_kit";
}

/*
 * Static constants for the background service: keys naming format and trim modes, plus the audio
 * cutter's type value.
 */
package com.tormedor.recording.Services;

public final class RecordingBackgroundSeviceKt {

    public static final String IS_IN_FORMAT_MODE_EXTRA = "isInFormatMode";
    /**
     * Type value for the audio cutter
     */
    public static final int TYPE_AUDIO_CUTTER = 2;
    public static final String IS_IN_TRIM_MODE_EXTRA = "isInTrimMode";
}

/*
 * Holds one shared TAG string constant, ffmpeg_test_kit.
 */
package com.tormedor.recording;

public final class FFMpegCallbackKt {

    public static final String TAG = "ffmpeg_test_kit";
}
